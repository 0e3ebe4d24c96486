/*
 * Keeps two check boxes of EasySettingFragment mutually exclusive, so one of them stays checked
 * after a click. Clicking the checked box cannot uncheck it; clicking the other box checks it and
 * unchecks its partner.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;
import android.widget.CheckBox;

import kr.or.welrafen.dt2018.R;

/**
 * 00) CheckBoxToggleListener 설명: 두 설정 CheckBox 중 하나만 선택되도록 한다.
 * <p>
 */

public class CheckBoxToggleListener implements View.OnClickListener {

    public final EasySettingFragment owner;

    public CheckBoxToggleListener(EasySettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cb_simple_easy_setting: {
                if (!owner.simpleModeCheck.isChecked()) {
                    // The box has already toggled when onClick runs. An unchecked state here means
                    // a checked box was clicked, so it is set back to checked and the partner is
                    // left alone.
                    owner.simpleModeCheck.setChecked(!owner.simpleModeCheck.isChecked());
                    return;
                } else {
                    owner.customModeCheck.setChecked(!owner.simpleModeCheck.isChecked());
                }
            }
            break;

            // Every id other than the simple box is treated as the custom box.
            default: {
                if (!owner.customModeCheck.isChecked()) {
                    owner.customModeCheck.setChecked(!owner.customModeCheck.isChecked());
                    return;
                } else {
                    owner.simpleModeCheck.setChecked(!owner.customModeCheck.isChecked());
                }
            }
            break;
        }
    }
}
