package app.setting;

import android.view.View;
import android.widget.CheckBox;

import kr.or.welrafen.dt2018.R;

/**
 * 주석 목록 전체 선택 클릭 처리를 담당한다.
 */
public class CheckAllClickListener implements View.OnClickListener {

    public final MemoFragment fragment;
    public final View view;

    /**
     * 주석 목록의 전체의 선택된 상태를 정의한다.
     *
     * @param fragment MemoFragment
     * @param view 선택한 View
     */
    public CheckAllClickListener(MemoFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Toggles the checkbox found in the view given at construction, not in the clicked view.
        CheckBox checkAll = (CheckBox) view.findViewById(R.id.checkbox_all);
        checkAll.setChecked(!checkAll.isChecked());
    }
}
