/*
 * Deletes the given path with FileUtil.deleteAll on a thread of its own, started by
 * MaterialDownloadTask when the server reports NoExistDeviceID; exceptions are printed and
 * dropped.
 */
package kr.or.welrafen.dt2018.download;

import app.util.FileUtil;

public class PartialFileDeleter implements Runnable {
    public final MaterialDownloadTask task;
    public final String path;
    public PartialFileDeleter(MaterialDownloadTask task, String path) {
        this.task = task;
        this.path = path;
    }
    @Override
    public void run() {
        try {
            FileUtil.deleteAll(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
