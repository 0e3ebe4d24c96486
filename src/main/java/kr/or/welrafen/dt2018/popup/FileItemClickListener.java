/*
 * Handles a tap on a shared file row by redrawing the file list and starting a download of that
 * file, unless its extension is epub or pdf.
 */
package kr.or.welrafen.dt2018.popup;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import kr.or.welrafen.dt2018.io.message.CmntMsgShareFileList;

public class FileItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final WedorangShareFragment owner;

    public FileItemClickListener(WedorangShareFragment wedorangShareFragment) {
        owner = wedorangShareFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        CmntMsgShareFileList.FileEl selFile = owner.fileList.get(i);
        // Lowercased only for the check, so PDF or Epub files are skipped too; the download still
        // receives the extension as stored.
        String ext = selFile.getFileExts().toLowerCase();

        // epub and pdf files are not downloaded here.
        if (!"epub".equals(ext) && !"pdf".equals(ext)) {
            owner.fileAdapter.notifyDataSetChanged();
            // THREAD_POOL_EXECUTOR lets several downloads run at once instead of queueing behind
            // other AsyncTasks on the serial default executor.
            owner.new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    selFile.getFileExts(), selFile.getFilePath(), selFile.getOriginalFileName(), "no");

        }
    }
}
