/*
 * Unzips an archive through ApacheCommonsCompress and reports pre-extract, start, progress and
 * post-extract events to an ExtractListener. It calls the listener directly, or, when a Handler is
 * set, sends Messages that handleMessage turns back into listener calls. getInstance hands out one
 * shared instance, and extractZip stores the caller's listener on it before unzipping.
 * ExtractCallbackAdapter receives the unzip callbacks and forwards them here through the static
 * accessors at the end.
 */
package app.ebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import kr.or.welrafen.dt2018.ApacheCommonsCompress;

/**
 * Zip 파일 압축해제 유틸
 * <p>진행상황은 Handler 또는 {@link ExtractListener}로 전달된다.</p>
 */
public class ZipExtractor implements Handler.Callback {
    /**
     * Success is zero and every error code is negative, so a result below RESULT_OK means failure.
     */
    public static final int RESULT_OK = 0;

    public static final int ERROR_CODE_1 = -1;
    public static final int ERROR_CODE_2 = -2;
    public static final int ERROR_CODE_3 = -3;
    public static final int ERROR_CODE_4 = -4;
    public static final int ERROR_CODE_5 = -5;
    public static final int ERROR_CODE_6 = -6;
    public static final int ERROR_CODE_7 = -7;
    public static final int ERROR_CODE_8 = -8;

    /**
     * Message what codes 0 to 3; handleMessage matches each one in its switch.
     */
    public static final int MSG_PRE_EXTRACT = 0;
    public static final int MSG_POST_EXTRACT = 1;
    public static final int MSG_START = 2;
    public static final int MSG_PROGRESS = 3;

    /**
     * Bundle key for the archive size sent with MSG_START; arg1 already holds the result, and a
     * long does not fit in an int arg.
     */
    public static final String EXTRA_ZIP_SIZE = "ZipExtract:Size";

    /**
     * 압축해제 수신 리스너
     */
    public static class ExtractListener {
        /**
         * 압축해제 전
         *
         * @param fileName String
         */
        public void onPreExtract(String fileName) {
        }

        /**
         * 압축해제 시작
         *
         * @param result int
         * @param size long
         */
        public void onStart(int result, long size) {
        }


        /**
         * 압축해제 프로그래스바 업데이트
         *
         * @param fileName String
         * @param percent int
         */
        public void onProgressUpdate(String fileName, int percent) {
        }

        /**
         * 압축해제 후 콜백
         *
         * @param result int
         */
        public void onPostExtract(int result) {
        }
    }

    /**
     * extractZip sets this to null, so notifications during that call go straight to the listener
     * rather than through a Message.
     */
    public Handler handler;
    public ExtractListener listener;

    /**
     * Shared by every caller of getInstance, which creates it on the first request.
     */
    public static ZipExtractor instance = null;

    /**
     * @return ZipExtractor
     */
    public static ZipExtractor getInstance() {
        if (instance == null) {
            instance = new ZipExtractor();
        }
        return instance;
    }

    /**
     * 이미 생성된 인스턴스를 리턴한다. 생성되지 않았으면 null.
     *
     * @param handler Handler
     * @return ZipExtractor
     */
    public static ZipExtractor getInstanceForHandler(Handler handler) {
        return instance;
    }

    /**
     * @param source String
     * @param target String
     * @param callback {@link ExtractListener}
     */
    public void extractZip(String source, String target, int mode, ExtractListener callback) {
        // The listener is stored on the shared instance, so a later extractZip call replaces the
        // listener of an earlier one.
        listener = callback;
        handler = null;

        // 압축해제 전.
        notifyPreExtract(source);

        // onPreExtract has already fired with the source path by this point, so the listener hears
        // it even if the unzip below fails.
        File zip = new File(source);
        File dir = new File(target);
        try {
            // 압축해제수행. 콜백 추가
            ApacheCommonsCompress.unzip(zip, dir, new ExtractCallbackAdapter(this));
        } catch (IOException e) {
            e.printStackTrace();
            // A failed unzip ends with ERROR_CODE_1; on success, the post-extract notice comes
            // only through ExtractCallbackAdapter.onProgress.
            notifyPostExtract(ERROR_CODE_1);
        }
    }

    /**
     * @param msg Message
     * @return 처리여부 boolean
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Return immediately if the clients have not set a listener
        if (listener == null) {
            // Returning false lets the Handler run its own handleMessage as well, as
            // Handler.Callback defines.
            return false;
        }

        switch (msg.what) {
            case MSG_PRE_EXTRACT:
                listener.onPreExtract(String.valueOf(msg.obj));
                break;

            case MSG_PROGRESS:
                listener.onProgressUpdate(String.valueOf(msg.obj), msg.arg1);
                break;

            case MSG_START:
                // Bundle.getLong returns 0 when the size key is missing.
                listener.onStart(msg.arg1, msg.getData().getLong(ZipExtractor.EXTRA_ZIP_SIZE));
                break;

            case MSG_POST_EXTRACT:
                listener.onPostExtract(msg.arg1);
                break;

            default:
                return false;
        }

        // Also false after a handled message, so the Handler's own handleMessage still runs.
        return false;
    }

    /**
     * 압축해제 시작.
     *
     * @param result int
     */
    private void notifyStart(int result, long zipFileSize) {
        if (handler == null) {
            if (listener != null) {
                listener.onStart(result, zipFileSize);
            }
        } else {
            // obtainMessage takes a pooled Message already targeted at this handler; arg1 holds
            // the result and the size travels in a Bundle.
            Message msg = handler.obtainMessage(MSG_START);
            msg.arg1 = result;

            Bundle bundle = new Bundle();
            bundle.putLong(EXTRA_ZIP_SIZE, zipFileSize);

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * 압축해제 전.
     *
     * @param fileName String
     */
    private void notifyPreExtract(String fileName) {
        if (handler == null) {
            if (listener != null) {
                listener.onPreExtract(fileName);
            }
        } else {
            Message msg = handler.obtainMessage(MSG_PRE_EXTRACT);
            msg.obj = fileName;
            handler.sendMessage(msg);
        }
    }

    /**
     * 압축해제 프로그래스
     *
     * @param fileName String
     * @param percent  int
     */
    private void notifyProgressUpdate(String fileName, int percent) {
        if (handler == null) {
            if (listener != null) {
                listener.onProgressUpdate(fileName, percent);
            }
        } else {
            Message msg = handler.obtainMessage(MSG_PROGRESS);
            msg.arg1 = percent;
            msg.obj = fileName;
            handler.sendMessage(msg);
        }
    }

    /**
     * 압축해제 완료.
     *
     * @param result int
     */
    private void notifyPostExtract(int result) {
        if (handler == null) {
            if (listener != null) {
                listener.onPostExtract(result);
            }
        } else {
            Message msg = handler.obtainMessage(MSG_POST_EXTRACT);
            msg.arg1 = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * These static accessors let ExtractCallbackAdapter reach the handler, the listener and the
     * private notifyPostExtract.
     */
    public static Handler getHandler(ZipExtractor extractor) {
        return extractor.handler;
    }

    public static void dispatchPostExtract(ZipExtractor extractor, int result) {
        extractor.notifyPostExtract(result);
    }

    public static ExtractListener getListener(ZipExtractor extractor) {
        return extractor.listener;
    }
}
