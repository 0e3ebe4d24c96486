package app.setting;

import android.widget.CompoundButton;

import app.annotation.view.AnnotationAdapter2;

/**
 * 주석 목록 전체 선택 버튼 클릭 처리를 위한 listener 구현.
 */
public class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

    public final MemoFragment fragment;

    /**
     * {@link #SelectAllListener}객체를 생성한다.
     *
     * @param fragment MemoFragment
     */
    public SelectAllListener(MemoFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener
     * #onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking selects every annotation in the memo list, and unchecking clears them. The list
        // adapter must be an AnnotationAdapter2.
        AnnotationAdapter2 adapter = (AnnotationAdapter2) MemoFragment.getMemoList(fragment).getAdapter();
        if (isChecked) {
            adapter.selectAll();
        } else {
            adapter.clearAnnotations();
        }
    }
}
