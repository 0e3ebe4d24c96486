package app.ebook;

import android.os.Handler;

import app.async.WorkerThread;

import java.security.InvalidParameterException;

/*
    libmp3lame wrapper class.
    
    Use this class convert Wav data to MP3 data.
 */
public class Mp3Recorder {
    // The native library "lame" is not loaded: LameMp3Encorder hands its work to a Java encoder.

    /**
     * Codes sent to the handler by RecordThread. START and FINISHED mark the start and end of a
     * session; the rest report where it failed.
     */
    public static final int MSG_START = 0;
    public static final int MSG_FINISHED = 1;
    public static final int MSG_BUFFER_ERROR = 2;
    public static final int MSG_FILE_ERROR = 3;
    public static final int MSG_RECORD_ERROR = 4;
    public static final int MSG_READ_ERROR = 5;
    public static final int MSG_ENCODE_ERROR = 6;
    public static final int MSG_WRITE_ERROR = 7;
    public static final int MSG_CLOSE_ERROR = 8;
	
    public WorkerThread worker;
    public String outputPath;
    public Handler handler;
    public int sampleRate;
    public volatile boolean recording;
    
    /**
     * 생성자
     * 
     * @param outputPath
     * @param sampleRate
     */
    public Mp3Recorder(String outputPath, int sampleRate) {
        // Rejects zero or negative rates, since the rate also sizes the capture and MP3 buffers.
        if (sampleRate <= 0) {
            throw new InvalidParameterException("Invalid sample rate specified.");
        }
        this.outputPath = outputPath;
        this.sampleRate = sampleRate;
    }
    
    /**
     * 샘플레이트정보 리턴
     * 
     * @param recorder
     * @return
     */
    public static int getSampleRate(Mp3Recorder recorder) {
    	return recorder.sampleRate;
    }
    
    /**
     * 녹음상태 설정
     * 
     * @param recorder
     * @param status
     * @return
     */
    public static boolean setRecording(Mp3Recorder recorder, boolean status) {
    	recorder.recording = status;
    	return status;
    }

    /**
     * 핸들러 리턴
     * 
     * @param recorder
     * @return
     */
    public static Handler getHandler(Mp3Recorder recorder) {
    	return recorder.handler;
    }
    
    /**
     * 파일경로정보 리턴
     * 
     * @param recorder
     * @return
     */
    public static String getOutputPath(Mp3Recorder recorder) {
    	return recorder.outputPath;
    }

    /**
     * 녹음상태정보 리턴
     * 
     * @param recorder
     * @return
     */
    public static boolean isRecording(Mp3Recorder recorder) {
    	return recorder.recording;
    }
    
    /**
     * 핸들러 설정
     * 
     * @param handler
     */
    public void setHandler(Handler handler) {
    	this.handler = handler;
    }
    

    /**
     * 녹음상태 리턴
     */
    public boolean isRecording() {
    	return this.recording;
    }

    /**
     * 녹음 시작
     */
    public void startRecording() 
    {
        // No second record thread is started while the current session is flagged as recording.
        if (this.recording) {
            return;
        }
        new RecordThread(this).start();
    }

    /**
     * worker 쓰레드 동작
     */
    public void startWorker() {
    	// The worker gets the handler set at this moment. A later setHandler does not reach a
    	// running worker.
    	worker = new WorkerThread(handler);
		worker.start();
    }

    /**
     * 녹음중지
     */
    public void stopRecording() {
        // The record loop ends after its current read, then flushes and closes the file.
        recording = false;
        stopWorker();
    }

    /**
     * worker 쓰레드 동작중지
     */
    public void stopWorker() {
    	// A local copy keeps the check and the stop on one reference. Clearing the field makes
    	// repeat calls do nothing.
    	WorkerThread worker = this.worker;
    	if (worker != null) {
    		worker.stopThread();
        	this.worker = null;	
    	}
    }
    
}
