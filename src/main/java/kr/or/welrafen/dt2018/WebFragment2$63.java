/*
 * Starts a FullBookListTask on the fragment's executor, with the book code as its only argument.
 * It does so only while the AppManager for the application context reports it is not initialized.
 * Once it is initialized, run does nothing and no result is sent here for val$callbackId.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.download.FullBookListTask;

    public class WebFragment2$63 implements Runnable {
        public final WebFragment2 fragment;
        public final String val$bookCode;
        public final String val$callbackId;

        public WebFragment2$63(WebFragment2 fragment, String str, String str2) {
            this.fragment = fragment;
            this.val$callbackId = str;
            this.val$bookCode = str2;
        }

        @Override
        public void run() {
            if (!AppManager.getInstance(this.fragment.getActivity().getApplicationContext()).isInitialized()) {
                new FullBookListTask(this.fragment.getActivity(), new WebFragment2$63$1(this)).executeOnExecutor(this.fragment.mCustomThreadPoolExecutor, new String[]{this.val$bookCode});
            }
        }
    }
