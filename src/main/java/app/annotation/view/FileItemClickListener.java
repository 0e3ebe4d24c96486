/*
 * Handles a click on a file entry: epub and pdf files reveal a container that hides again when
 * tapped, and every other type goes to the FileListAdapter's listener to be opened.
 */
package app.annotation.view;

import android.view.View;
import android.view.ViewGroup;

import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;

public class FileItemClickListener implements View.OnClickListener {
    public final CmntMsgDataList.FileEle file;
    public final ViewGroup container;
    public final FileListAdapter owner;

    public FileItemClickListener(FileListAdapter owner, CmntMsgDataList.FileEle file,
                                      ViewGroup container) {
        this.owner = owner;
        this.file = file;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        // The comparison ignores case, so "PDF" matches; getFileExt() must not return null.
        String ext = file.getFileExt().toLowerCase();
        if (ext.equals("epub") || ext.equals("pdf")) {
            container.setVisibility(View.VISIBLE);
            // Each click sets a new HideOnClickListener, so a tap on the container hides it again.
            container.setOnClickListener(new HideOnClickListener(FileItemClickListener.this));

        } else {
            // The listener is read at click time; if none is set, the click does nothing.
            if (FileListAdapter.getListener(owner) != null) {
                FileListAdapter.getListener(owner).onFileOpen(file);
            }
        }
    }
}
