/*
 * Posted to the fragment's handler by WebFragment2$69 once the disk space check passes. It
 * dismisses the progress dialog and calls requestServerSubBookDownload. The call passes the
 * callback id, book key, common flag and check flag from that listener, plus the base URL, volume
 * array and contents sequence carried here, with false passed in the middle.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

import org.json.JSONArray;

    public class WebFragment2$69$1 implements Runnable {
        public final WebFragment2$69 this$1;
        public final String val$baseUrl;
        public final String val$contentsSeq;
        public final JSONArray val$jsonArray;

        public WebFragment2$69$1(WebFragment2$69 webFragment2$69, String str, JSONArray jSONArray, String str2) {
            this.this$1 = webFragment2$69;
            this.val$baseUrl = str;
            this.val$jsonArray = jSONArray;
            this.val$contentsSeq = str2;
        }

        @Override
        public void run() {
            ViewerProgressDialog.dismissProgress();
            WebFragment2$69 webFragment2$69 = this.this$1;
            webFragment2$69.fragment.requestServerSubBookDownload(webFragment2$69.val$callbackId, webFragment2$69.val$bookKey, this.val$baseUrl, this.val$jsonArray, this.val$contentsSeq, false, webFragment2$69.val$commonFlag, webFragment2$69.val$checkFlag);
        }
    }
