/*
 * Asks the user to confirm removing previously downloaded files before a book download starts. On
 * confirm it deletes the file for each entry of list, then installs secondList as the fragment's
 * downloading items and calls downloadBook with the stored flags and message; cancel leaves the
 * files alone and starts no download.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

/**
 * 기존에 다운로드 되어 있는 파일들을 삭제할지 확인하는 작업
 */
public class RemoveDownloadedFileTask implements Runnable {
    public final WebFragment2 fragment;
    public final ArrayList list;
    public final boolean flag;
    public final ArrayList secondList;
    public final LinkedTreeMap map;
    public final DtextBook.BookItem item;
    /**
     * Not shown in the dialog, which uses a string resource; it is only passed on to downloadBook.
     */
    public final String message;
    public final boolean secondFlag;

    public RemoveDownloadedFileTask(WebFragment2 fragment, ArrayList list, boolean flag, ArrayList secondList, LinkedTreeMap map, DtextBook.BookItem item, String message, boolean secondFlag) {
        this.fragment = fragment;
        this.list = list;
        this.flag = flag;
        this.secondList = secondList;
        this.map = map;
        this.item = item;
        this.message = message;
        this.secondFlag = secondFlag;
    }

    @Override
    public void run() {
        ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(fragment.getActivity());
        builder.setMessage(fragment.getActivity().getString(R.string.view_dialog_message_remove_downloaded_file2_continue));
        builder.setNegativeButton(fragment.getActivity().getString(R.string.txt_cancel), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton(fragment.getActivity().getString(R.string.txt_ok), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With no map nothing is deleted, but the download still starts. Each element of
                // list must be a DownloadItemEle whose downloadKey is a key of map, because the
                // mapped value's toString gives the file name that getFullFilePath turns into a
                // path.
                if (map != null) {
                    // map에서 이전 파일을 삭제한다.
                    for (int j = 0; j < list.size(); ++j) {
                        fragment.removeFile(fragment.getFullFilePath(map.get(((DtextBook.DownloadItemEle) list.get(j)).downloadKey).toString()));
                    }
                }

                // The old files are removed before the new item list is installed and downloadBook
                // runs.
                fragment.m_downloadingItems = secondList;
                fragment.downloadBook(item, flag, message, secondFlag);
            }
        });
        builder.build().show();
    }
}
