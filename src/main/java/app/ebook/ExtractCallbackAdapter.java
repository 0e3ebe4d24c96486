/*
 * Passes unzip progress callbacks into ZipExtractor, reaching its handler, listener and
 * post-extract notice through ZipExtractor's static accessors.
 */
package app.ebook;

import android.os.Message;

import kr.or.welrafen.dt2018.ApacheCommonsCompress;

/**
 * 압축해제 진행을 수신하는 {@link ApacheCommonsCompress.ProgressListener}를 {@link ZipExtractor}로 전달하는 Adapter
 */
public class ExtractCallbackAdapter implements ApacheCommonsCompress.ProgressListener {
    public final ZipExtractor extractor;

    public ExtractCallbackAdapter(ZipExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public void onProgress(int percent) {
        // Every overall progress report, whatever its percent, is passed on as a post-extract with
        // RESULT_OK.
        ZipExtractor.dispatchPostExtract(extractor, ZipExtractor.RESULT_OK);
    }

    @Override
    public void onFileProgress(String fileName, int percent) {
        // Routes the same way as ZipExtractor's own progress notice: with no handler the listener
        // is called directly; otherwise an MSG_PROGRESS message carries the percent in arg1 and
        // the file name in obj.
        if (ZipExtractor.getHandler(extractor) == null) {
            if (ZipExtractor.getListener(extractor) != null) {
                ZipExtractor.getListener(extractor).onProgressUpdate(fileName, percent);
            }

        } else {
            Message msg = ZipExtractor.getHandler(extractor).obtainMessage(ZipExtractor.MSG_PROGRESS);
            msg.arg1 = percent;
            msg.obj = fileName;
            ZipExtractor.getHandler(extractor).sendMessage(msg);
        }
    }
}
