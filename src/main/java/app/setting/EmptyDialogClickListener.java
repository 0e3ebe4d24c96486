/*
 * Dialog button listener with an empty onClick, for buttons that need a listener but no action of
 * their own.
 */
package app.setting;

public class EmptyDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final LoginFragment owner;
    public EmptyDialogClickListener(LoginFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
