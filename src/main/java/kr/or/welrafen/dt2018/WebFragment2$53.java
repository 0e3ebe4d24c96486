/*
 * Sends a request built from the strings SUI and /dtp/api/userInfo through RequestTask on the
 * fragment's mCustomThreadPoolExecutor. The reply, along with val$callbackId, is left to
 * WebFragment2$53$1.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.download.RequestTask;

    public class WebFragment2$53 implements Runnable {
        public final WebFragment2 fragment;
        public final String val$callbackId;

        public WebFragment2$53(WebFragment2 fragment, String str) {
            this.fragment = fragment;
            this.val$callbackId = str;
        }

        @Override
        public void run() {
            RequestTask.DTextRequest content = new RequestTask.DTextRequest("SUI", "/dtp/api/userInfo");
            new RequestTask(this.fragment.getActivity(), content, new WebFragment2$53$1(this)).executeOnExecutor(this.fragment.mCustomThreadPoolExecutor, new Void[0]);
        }
    }
