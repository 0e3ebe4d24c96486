/*
 * Alert dialog with a message, an optional error-code line and up to two bottom buttons, both
 * hidden until configured. Builder creates the dialog up front, and each setter changes it
 * directly, so build just returns that instance. The button setters make a button visible, store
 * its DialogInterface listener and choose backgrounds based on whether the other button is already
 * visible, so the order of calls decides the final look. Clicks go to ButtonClickListener and
 * NegativeButtonListener, which read the stored listeners through the static accessors.
 */
package kr.or.welrafen.dt2018.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

public class ViewerAlertDialog
  extends Dialog {
    public TextView messageView;
    public TextView errorCodeView;
    public Button positiveButton;
    public Button negativeButton;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    private void initViews() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View layout = layoutInflater.inflate(R.layout.dtp_dialog_alert, null);
        this.messageView = ((TextView)layout.findViewById(R.id.textview_message));
        this.errorCodeView = ((TextView)layout.findViewById(R.id.textview_errorcode));
        this.positiveButton = ((Button)layout.findViewById(R.id.button_positive));
        this.negativeButton = ((Button)layout.findViewById(R.id.button_negative));

        // Both buttons start hidden, so a dialog with no button setter calls shows text only.
        this.positiveButton.setVisibility(View.GONE);
        this.negativeButton.setVisibility(View.GONE);

        // The click handlers hold this dialog and look up its listener at click time, so listeners
        // assigned after construction are still used.
        this.positiveButton.setOnClickListener(new ButtonClickListener(this));
        this.negativeButton.setOnClickListener(new NegativeButtonListener(this));

        setContentView(layout);
    }

    /**
     * A null or empty code clears the line. Otherwise the code is wrapped between the prefix and
     * suffix string resources, so code E12 shows as the prefix, then E12, then the suffix.
     */
    public void setErrorCode(final String errorCode) {
        if ((errorCode != null) && (errorCode.length() > 0)) {
            this.errorCodeView.setText(getContext().getResources().getString(R.string.view_alert_error_login_errorcode_prefix) + errorCode + getContext().getResources().getString(R.string.view_alert_error_login_errorcode_suffix));
        } else {
            this.errorCodeView.setText("");
        }
    }

    public void setMessage(final String message) {
        this.messageView.setText(message);
    }

    /**
     * Static accessors used by the click handlers and the Builder to reach the stored listeners
     * and buttons.
     */
    public static DialogInterface.OnClickListener getNegativeListener(final ViewerAlertDialog dialog) {
        return dialog.negativeListener;
    }

    public static DialogInterface.OnClickListener getPositiveListener(final ViewerAlertDialog dialog) {
        return dialog.positiveListener;
    }

    /**
     * Returns the listener just assigned, which may be null.
     */
    public static DialogInterface.OnClickListener setNegativeListener(final ViewerAlertDialog dialog, final DialogInterface.OnClickListener listener) {
        return dialog.negativeListener = listener;
    }

    public static DialogInterface.OnClickListener setPositiveListener(final ViewerAlertDialog dialog, final DialogInterface.OnClickListener listener) {
        return dialog.positiveListener = listener;
    }

    public static Button getPositiveButton(final ViewerAlertDialog dialog) {
        return dialog.positiveButton;
    }

    public static Button getNegativeButton(final ViewerAlertDialog dialog) {
        return dialog.negativeButton;
    }

    public ViewerAlertDialog(final Context context) {
        super(context, R.style.ViewerDialog);
        initViews();
    }

	public ViewerAlertDialog(final Context context, final ButtonClickListener listener) {
        super(context, R.style.ViewerDialog);
        initViews();
    }

    /**
     * Each setter returns this for chaining, except setOnDismissListener, which returns void.
     */
    public static class Builder {
        public ViewerAlertDialog dialog;

        public Builder(final Context context) {
            this.dialog = new ViewerAlertDialog(context, null);
        }

        public Builder setTitle(final String title) {
            this.dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(final String message) {
            this.dialog.setMessage(message);
            return this;
        }

		/**
		 * A width above zero replaces the layout width in pixels; zero or less keeps the layout's
		 * value. Only the positive button's background is changed here, and only if that button is
		 * already visible.
		 */
		public Builder setNegativeButton(final String text, final int width, final DialogInterface.OnClickListener listener) {
            getNegativeButton(this.dialog).setText(text);
            if (width > 0) {
                final ViewGroup.LayoutParams layoutParams = getNegativeButton(this.dialog).getLayoutParams();
                layoutParams.width = width;
                getNegativeButton(this.dialog).setLayoutParams(layoutParams);
            }
            
            getNegativeButton(this.dialog).setVisibility(View.VISIBLE);
            setNegativeListener(this.dialog, listener);
            if (getPositiveButton(this.dialog).getVisibility() == View.VISIBLE) {
                getPositiveButton(this.dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
            }
            return this;
        }

        public Builder setErrorCode(final String errorCode) {
            this.dialog.setErrorCode(errorCode);
            return this;
        }

		/**
		 * The background depends on what is visible at call time. Alone, the negative button gets
		 * the gray style; next to a visible positive button, both take the left and right pair.
		 */
		public Builder setNegativeButton(final DialogInterface.OnClickListener listener) {
            getNegativeButton(this.dialog).setVisibility(View.VISIBLE);
            if (getPositiveButton(this.dialog).getVisibility() == View.GONE) {
                getNegativeButton(this.dialog).setBackgroundResource(R.drawable.bt_popup_bottom_gray);
            } else {
                getNegativeButton(this.dialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
                getPositiveButton(this.dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
            }
            setNegativeListener(this.dialog, listener);

            return this;
        }

        /**
         * Leaves the backgrounds unchanged, so the layout's defaults or earlier styling remain.
         */
        public Builder setNegativeButton(final int textResourceID, final DialogInterface.OnClickListener listener) {
            getNegativeButton(this.dialog).setText(this.dialog.getContext().getString(textResourceID));
            getNegativeButton(this.dialog).setVisibility(View.VISIBLE);
            setNegativeListener(this.dialog, listener);
            return this;
        }

		/**
		 * Alone, the positive button gets the blue style; with a visible negative button, both
		 * take the right and left pair.
		 */
		public Builder setPositiveButton(final DialogInterface.OnClickListener listener) {
            getPositiveButton(this.dialog).setVisibility(View.VISIBLE);
            if (getNegativeButton(this.dialog).getVisibility() == View.GONE) {
                getPositiveButton(this.dialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
            } else {
                getPositiveButton(this.dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                getNegativeButton(this.dialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
            }
            setPositiveListener(this.dialog, listener);
            return this;
        }

        /**
         * Restyles the buttons only when the negative button is already visible; otherwise the
         * positive button keeps its current background.
         */
        public Builder setPositiveButton(final int textResourceID, final DialogInterface.OnClickListener listener) {
            getPositiveButton(this.dialog).setText(this.dialog.getContext().getString(textResourceID));
            getPositiveButton(this.dialog).setVisibility(View.VISIBLE);
            if (getNegativeButton(this.dialog).getVisibility() == View.VISIBLE) {
                getPositiveButton(this.dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                getNegativeButton(this.dialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
            }
            setPositiveListener(this.dialog, listener);
            return this;
        }

		/**
		 * Follows the same width rule as the String negative variant and leaves all backgrounds as
		 * they are.
		 */
		public Builder setPositiveButton(final String text, final int width, final DialogInterface.OnClickListener listener) {
            getPositiveButton(this.dialog).setText(text);
            if (width > 0) {
                final ViewGroup.LayoutParams layoutParams = getPositiveButton(this.dialog).getLayoutParams();
                layoutParams.width = width;
                getPositiveButton(this.dialog).setLayoutParams(layoutParams);
            }
            getPositiveButton(this.dialog).setVisibility(View.VISIBLE);
            setPositiveListener(this.dialog, listener);
            return this;
        }

        /**
         * Returns the instance created in the constructor, so calling build twice yields the same
         * dialog.
         */
        public ViewerAlertDialog build() {
            return this.dialog;
        }

        public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
            this.dialog.setOnDismissListener(listener);
        }

        public Builder setCancelable(final boolean cancelable) {
            this.dialog.setCancelable(cancelable);
            return this;
        }
    }
}
