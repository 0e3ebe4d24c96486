/*
 * Opens the content of one link data slide page when it is tapped. Web addresses are opened
 * through an ACTION_VIEW intent. Any other entry opens the local file at originPath in a viewer,
 * but only if that file existed when the page was built.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.or.welrafen.dt2018.url.AppLaunchUtil;

/**
 *
 * 링크 데이터 열어보기 클릭 리스너
 * 
 */
public class LinkDataOpenClickListener implements View.OnClickListener {

    public final LinkDataSlideDialog.LinkDataSlideAdapter adapter;

    public final String originPath;

    public final String url;

    /**
     * Value taken when the page was built and not checked again at click time.
     */
    public final boolean isFileExists;

    public LinkDataOpenClickListener(LinkDataSlideDialog.LinkDataSlideAdapter adapter, String url, boolean isFileExists, String originPath) {
        this.adapter = adapter;
        this.url = url;
        this.isFileExists = isFileExists;
        this.originPath = originPath;
    }

    @Override
    public void onClick(View view) {

        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            this.adapter.dialog.startActivity(it);
        } else {
            // 첨부 파일
            if (this.isFileExists) {
                AppLaunchUtil.openFileWithViewer(this.adapter.dialog.getActivity(), originPath);
            }
        }
    }
}
