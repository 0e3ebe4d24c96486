/*
 * Import callback that moves each event onto the fragment's m_handler by posting a Runnable. The
 * start, progress, completion and error handlers therefore run on the handler's thread, not on
 * whatever thread BookFileManager calls back on.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.file.BookFileManager;

    public class WebFragment2$51$1 implements BookFileManager.OnImportCallback {
        public final WebFragment2$51 this$1;

        public WebFragment2$51$1(WebFragment2$51 webFragment2$51) {
            this.this$1 = webFragment2$51;
        }

        @Override
        public void onStart() {
            this.this$1.fragment.m_handler.post(new WebFragment2$51$1$1(this));
        }

        @Override
        public void onProgress(final int progress) {
            this.this$1.fragment.m_handler.post(new WebFragment2$51$1$2(this, progress));
        }

        @Override
        public void onComplete(int succeedCount) {
            // succeedCount is not passed on; the completion runnable reads the content list
            // itself.
            this.this$1.fragment.m_handler.post(new WebFragment2$51$1$4(this));
        }

        @Override
        public void onError(int errorCode) {
            this.this$1.fragment.m_handler.post(new WebFragment2$51$1$3(this, errorCode));
        }
    }
