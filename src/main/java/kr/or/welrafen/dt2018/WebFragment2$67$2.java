/*
 * Click handler for the OK button of the dialog built by WebFragment2$67. It starts the same
 * FullBookDownloadTask as the cancel handler, without deleting val$mbookzip first.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.download.FullBookDownloadTask;

    public class WebFragment2$67$2 implements DialogInterface.OnClickListener {
        public final WebFragment2$67 this$1;

        public WebFragment2$67$2(WebFragment2$67 webFragment2$67) {
            this.this$1 = webFragment2$67;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            new FullBookDownloadTask(this.this$1.fragment.getActivity(), this.this$1.val$bookId, this.this$1.val$bookName, this.this$1.val$buffer.toString(), this.this$1.val$listener).executeOnExecutor(this.this$1.fragment.mCustomThreadPoolExecutor, new Integer[0]);
        }
    }
