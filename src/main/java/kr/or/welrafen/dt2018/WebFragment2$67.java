/*
 * Shows a two-button ViewerAlertDialog about the file val$mbookzip. Both buttons end in the same
 * FullBookDownloadTask on the fragment's executor and differ only in whether that file is deleted
 * first. The object holds what both click handlers read: the file, book id, book name, a
 * StringBuffer turned into text when a button is pressed, and the result listener.
 */
package kr.or.welrafen.dt2018;

import java.io.File;

import kr.or.welrafen.dt2018.download.FullBookDownloadTask;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

    public class WebFragment2$67 implements Runnable {
        public final WebFragment2 fragment;
        public final String val$bookId;
        public final String val$bookName;
        public final StringBuffer val$buffer;
        public final FullBookDownloadTask.ResultListener val$listener;
        public final File val$mbookzip;

        /**
         * The file comes before the two strings: str is the book id and str2 the book name.
         */
        public WebFragment2$67(WebFragment2 fragment, File file, String str, String str2, StringBuffer stringBuffer, FullBookDownloadTask.ResultListener resultListener) {
            this.fragment = fragment;
            this.val$mbookzip = file;
            this.val$bookId = str;
            this.val$bookName = str2;
            // The buffer is kept by reference, so text appended after construction is included
            // when a button is clicked.
            this.val$buffer = stringBuffer;
            this.val$listener = resultListener;
        }

        @Override
        public void run() {
            ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(this.fragment.getActivity());
            builder.setMessage(this.fragment.getActivity().getString(R.string.view_dialog_message_remove_downloaded_file2_continue));
            // Cancel deletes the partial file and downloads from scratch; OK resumes the download
            builder.setNegativeButton(this.fragment.getActivity().getString(R.string.txt_cancel), -1, new WebFragment2$67$1(this));
            builder.setPositiveButton(this.fragment.getActivity().getString(R.string.txt_ok), -1, new WebFragment2$67$2(this));
            builder.build().show();
        }
    }
