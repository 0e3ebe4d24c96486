/*
 * Background task that runs one content import through the BookFileManager singleton. It uses the
 * fragment's activity and the key, title, file, overwrite flag and zip password captured at
 * construction. Results never come from the task's return value, which is always null. They arrive
 * through the WebFragment2$51$1 callback, which also reads val$callbackId from this object.
 */
package kr.or.welrafen.dt2018;

import android.os.AsyncTask;

import java.io.File;

import kr.or.welrafen.dt2018.file.BookFileManager;

    public class WebFragment2$51 extends AsyncTask<Void, Void, Void> {
        public final WebFragment2 fragment;
        public final String val$callbackId;
        public final String val$contentKey;
        public final boolean val$overwrite;
        public final File val$path;
        public final String val$title;
        public final String val$zipPassword;

        /**
         * Parameters are stored in a different order than they arrive: str is the content key,
         * str2 the title, str3 the zip password and str4 the callback id.
         */
        public WebFragment2$51(WebFragment2 fragment, String str, String str2, File file, boolean z, String str3, String str4) {
            this.fragment = fragment;
            this.val$contentKey = str;
            this.val$title = str2;
            this.val$path = file;
            this.val$overwrite = z;
            this.val$zipPassword = str3;
            this.val$callbackId = str4;
        }

        @Override
        public Void doInBackground(Void... params) {
            BookFileManager.getInstance().importContent(this.fragment.getActivity(), this.val$contentKey, this.val$title, this.val$path, this.val$overwrite, this.val$zipPassword, new WebFragment2$51$1(this));

            return null;
        }
    }
