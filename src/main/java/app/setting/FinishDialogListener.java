/*
 * Finishes the login fragment's activity when any button of the dialog it is attached to is
 * pressed.
 */
package app.setting;

public class FinishDialogListener implements android.content.DialogInterface.OnClickListener {

    public final LoginFragment owner;
    public FinishDialogListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        owner.getActivity().finish();
    }
}
