/*
 * Holds the arguments for one material download. When run, it starts a MaterialDownloadTask on the
 * fragment's own thread pool executor, passing source path, target path and book id in that order.
 * Results return through MaterialDownloadListener, which reads fragment and callbackId from this
 * object.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.download.MaterialDownloadTask;

public class MaterialDownloadRunnable implements Runnable {

    public final WebFragment2 fragment;
    /**
     * Passed straight to the task.
     */
    public final boolean overwrite;
    public final String callbackId;
    public final String sourcePath;
    public final String targetPath;
    public final String bookId;

    public MaterialDownloadRunnable(WebFragment2 fragment, boolean overwrite, String callbackId, String sourcePath, String targetPath,
                                    String bookId) {

        this.fragment = fragment;
        this.overwrite = overwrite;
        this.callbackId = callbackId;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        // A new task is built on each run, since an AsyncTask instance can be executed only once.
        MaterialDownloadTask task = new MaterialDownloadTask(fragment.getContext(), fragment.getFileManager(), overwrite, new MaterialDownloadListener(this));
        task.executeOnExecutor(fragment.mCustomThreadPoolExecutor, sourcePath, targetPath, bookId);
    }
}
