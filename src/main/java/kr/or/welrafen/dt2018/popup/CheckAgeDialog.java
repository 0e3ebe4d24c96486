/*
 * Shows a dialog where the user types a birth date as eight digits (year, month, day) and decides
 * whether that person is at least 14 full years old today. The Enter key and both buttons go
 * through separate listener classes, which call back into the dialog through its static accessors.
 * Validation messages and the final result go to a CheckAgeCallback. That callback must be set
 * before any check, because without it the check returns false and reports nothing.
 */
package kr.or.welrafen.dt2018.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import kr.or.welrafen.dt2018.R;

public class CheckAgeDialog extends Dialog {

    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public EditText ageInput;
    public Context context = null;
    /**
     * Age threshold in whole years; the comparison in checkAge counts the birthday itself as
     * reaching it.
     */
    public final int minAgeYears = 14;

    public CheckAgeCallback callback;

    public CheckAgeDialog(Context context) {
        super(context, R.style.ViewerDialog);
        this.context = context;

        this.initViews();
    }

    /**
     * Checks run in a fixed order: empty, length, callback present, year range, not in the future,
     * month range, day range, days per month. The first failure goes to callback.showError and
     * returns false. Only input that passes every step reaches callback.onResult.
     */
    private boolean checkAge(){
        String ageString = ageInput.getText().toString();
        boolean isOverAge = false;

        if(ageString==null || ageString.length() == 0){
            if(callback == null) return false;
            callback.showError(this.getContext().getResources().getString(R.string.view_alert_check_age_empty));
            return false;
        }

        // Counts characters, so a seven-character entry stops here; eight characters are split
        // below as four, two and two.
        if(ageString.length() != 8){
            if(callback == null) return false;
            callback.showError(this.getContext().getResources().getString(R.string.view_alert_check_age_wrong_length));
            return false;
        }

        // Checked before parsing, so with no callback a well-formed date is never evaluated and
        // onResult never fires.
        if(callback == null) return false;

        int ageYear = Integer.parseInt(ageString.substring(0, 4));
        int ageMonth = Integer.parseInt(ageString.substring(4, 6));
        int ageDay = Integer.parseInt(ageString.substring(6));

        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0; adding 1 puts it on the same 1 to 12 scale as the typed
        // month.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);

        // ex. 장난으로 3000 이런 식으로 연도 넣은 경우, 오류 처리
        if(ageYear < 1900 || ageYear > curYear) {
            callback.showError(this.getContext().getResources().getString(R.string.view_alert_check_age_wrong_date));
            return false;
        }
        // ex. 올해 11월 인데 12월을 넣은 경우
        if(ageYear == curYear && ageMonth > curMonth){
            callback.showError(this.getContext().getResources().getString(R.string.view_alert_check_age_wrong_date));
            return false;
        }
        // 이번 달인데 오늘 이후의 날짜를 넣은 경우
        if(ageYear == curYear && ageMonth == curMonth && ageDay > curDay){
            callback.showError(this.getContext().getResources().getString(R.string.view_alert_check_age_wrong_date));
            return false;
        }
        // ex. 2018.13.19 등 월이 13 이상인 경우
        if(ageMonth < 1 || ageMonth > 12) {
            callback.showError(this.getContext().getResources().getString(R.string.view_alert_check_age_wrong_date));
            return false;
        }
        if(ageDay < 1 || ageDay > 31) {
            callback.showError(this.getContext().getResources().getString(R.string.view_alert_check_age_wrong_date));
            return false;
        }
        // ex. 2016.4.31 등
        if((ageMonth == 4 || ageMonth == 6 || ageMonth == 9 || ageMonth == 11) && ageDay > 30) {
            callback.showError(this.getContext().getResources().getString(R.string.view_alert_check_age_wrong_date));
            return false;
        }
        // ex. 2016.2.30 등
        if(ageMonth == 2 && ageDay > 29) {
            callback.showError(this.getContext().getResources().getString(R.string.view_alert_check_age_wrong_date));
            return false;
        }

        // 만 14세 이상인지 확인
        if(curYear - minAgeYears >= ageYear){
            if(curYear - ageYear == minAgeYears){
                if(ageMonth < curMonth || ageMonth == curMonth && ageDay <= curDay){
                    isOverAge = true;
                }
            }
            else{
                isOverAge = true;
            }
        }

        // Reached for both outcomes, so a false here means a completed check, unlike the
        // validation failures above, which only call showError.
        callback.onResult(isOverAge);
        return isOverAge;
    }

    /**
     * Lets the Enter-key and positive-button listeners run the private check.
     */
    public static boolean checkAgeOf(CheckAgeDialog dialog) {
        return dialog.checkAge();
    }

    public static DialogInterface.OnClickListener getPositiveListener(CheckAgeDialog dialog) {
        return dialog.positiveListener;
    }

    public static DialogInterface.OnClickListener getNegativeListener(CheckAgeDialog dialog) {
        return dialog.negativeListener;
    }

    /**
     * Each listener created here holds this dialog, so they all act on the same input field and
     * callback.
     */
    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dtp_dialog_check_age, null);
        messageView = (TextView) contentView.findViewById(R.id.textview_message);
        positiveButton = (Button) contentView.findViewById(R.id.button_positive);
        negativeButton = (Button) contentView.findViewById(R.id.button_negative);
        ageInput = (EditText)contentView.findViewById(R.id.edittext_age);

        EnterKeyListener enterKeyListenerInner = new EnterKeyListener(this);
        ageInput.setOnKeyListener(enterKeyListenerInner);

        positiveButton.setOnClickListener(new PositiveClickListener(this));
        negativeButton.setOnClickListener(new NegativeClickListener(this));

        setContentView(contentView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCallback(CheckAgeCallback callback){
        this.callback = callback;
    }

    public static class Builder {
        public CheckAgeDialog dialog;

        public Builder(Context context) {
            dialog = new CheckAgeDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean flag) {
            dialog.setCancelable(flag);
            return this;
        }

        /**
         * Returns the dialog made in the Builder constructor, so every call gives the same
         * instance.
         */
        public CheckAgeDialog create() {
            return dialog;
        }

        /**
         * Returns void, so it cannot be chained; it still works after create(), since it targets
         * the same dialog.
         */
        public void setCallback(CheckAgeCallback callback){
            this.dialog.setCallback(callback);
        }
    }

    public interface CheckAgeCallback{
        public void showError(String err);
        public void onResult(boolean result);
    }
}
