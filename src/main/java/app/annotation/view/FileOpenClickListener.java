package app.annotation.view;

import android.view.View;

import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;

public class FileOpenClickListener implements View.OnClickListener {
	public final CmntMsgDataList.FileEle file;
	public final FileListAdapter owner;

	public FileOpenClickListener(FileListAdapter adapter, CmntMsgDataList.FileEle file) {
		owner = adapter;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		// Does nothing when the adapter has no listener. When one is set, the tap is reported as
		// onFileOpen.
		if (FileListAdapter.getListener(owner) != null) {
			FileListAdapter.getListener(owner).onFileOpen(file);
		}
	}
}
