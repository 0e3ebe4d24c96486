/*
 * Forwards a save click for one file to the FileListAdapter's listener. The listener is looked up
 * at click time, so one set later still applies, and with none set nothing happens.
 */
package app.annotation.view;

import android.view.View;

import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;

public class FileSelectListener implements View.OnClickListener {
    public final FileListAdapter owner;
    public final CmntMsgDataList.FileEle file;

    public FileSelectListener(FileListAdapter owner, CmntMsgDataList.FileEle file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        if (FileListAdapter.getListener(owner) != null) {
            FileListAdapter.getListener(owner).onFileSave(file);
        }
    }
}
