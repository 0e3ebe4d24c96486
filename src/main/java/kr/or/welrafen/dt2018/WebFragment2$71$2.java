/*
 * Click handler that starts the same TaskRequestDownload as WebFragment2$71$1 with the values held
 * by WebFragment2$71, but leaves the files in val$downloadedFiles in place.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.download.TaskRequestDownload;

    public class WebFragment2$71$2 implements DialogInterface.OnClickListener {
        public final WebFragment2$71 this$1;

        public WebFragment2$71$2(WebFragment2$71 webFragment2$71) {
            this.this$1 = webFragment2$71;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            new TaskRequestDownload(this.this$1.fragment.getActivity(), this.this$1.val$bookKey, this.this$1.val$bookName, this.this$1.val$bookList, this.this$1.val$bookInfo, this.this$1.val$itemList, this.this$1.fragment.mCallback, this.this$1.val$callbackId).executeOnExecutor(this.this$1.fragment.mCustomThreadPoolExecutor, new Integer[0]);
        }
    }
