/*
 * Routes open and save actions from the data list's file entries: opening hands the file URL to
 * the viewer fragment, saving downloads it with the list fragment's download task.
 */
package app.setting;

import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;

public class ViewerFileActionListener implements DataListFragment.FileActionListener{
    public final DataListFragment fragment;

    public ViewerFileActionListener(DataListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileOpen(CmntMsgDataList.FileEle item) {
        // The viewer is found by its fragment tag; if it is not attached, the open request is
        // ignored.
        final ViewerFragment viewerFragment = (ViewerFragment)fragment.getFragmentManager().findFragmentByTag(fragment.getActivity().getString(R.string.tag_fragment_viewer));

        if (viewerFragment != null) {
            viewerFragment.returnUrl(item.getFileUrl());
        }
    }

    @Override
    public void onFileSave(CmntMsgDataList.FileEle item) {
        DataListFragment.FileDownloadTask task = fragment.new FileDownloadTask();
        // The task receives extension, name and URL in that order as its varargs parameters and
        // runs on the thread pool.
        String[] file = new String[]{item.getFileExt(), item.getFileName(), item.getFileUrl()};
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
    }
}
