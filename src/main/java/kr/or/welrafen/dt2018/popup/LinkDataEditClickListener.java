package kr.or.welrafen.dt2018.popup;

import android.view.View;

/**
 *
 * 링크 데이터 수정 클릭 리스너
 * 
 */
public class LinkDataEditClickListener implements View.OnClickListener {

    public final LinkDataSlideDialog.LinkDataSlideAdapter adapter;

    public LinkDataEditClickListener(LinkDataSlideDialog.LinkDataSlideAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The callback, sub book id and timestamp are passed only when a listener is set. dismiss() runs in
     * either case.
     */
    @Override
    public void onClick(View view) {
        // 리스너로 링크 데이터 정보 전달 후 팝업 종료
        if (LinkDataSlideDialog.getListener(this.adapter.dialog) != null) {
            LinkDataSlideDialog.getListener(this.adapter.dialog).onSelected(
                    LinkDataSlideDialog.getCallBack(this.adapter.dialog),
                    LinkDataSlideDialog.getSubBookId(this.adapter.dialog),
                    LinkDataSlideDialog.getTimestamp(this.adapter.dialog)
            );
        }
        this.adapter.dialog.dismiss();
    }
}
