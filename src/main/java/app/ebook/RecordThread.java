/*
 * Records mono 16-bit PCM from the microphone at the recorder's sample rate and writes it as MP3
 * to the recorder's output path through LameMp3Encorder. Progress and failures go to the
 * recorder's handler as Mp3Recorder MSG_ codes, each send skipped when no handler is set. The loop
 * runs while the recorder's volatile recording flag stays true, so stopRecording ends it from
 * another thread; afterwards the encoder is flushed, the file closed, the worker and AudioRecord
 * stopped, the encoder closed and the flag cleared.
 */
package app.ebook;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.or.welrafen.smartedu.vc.app.LameMp3Encorder;

/**
 * 녹음 쓰레드
 *
 */
public class RecordThread extends Thread {
    public final Mp3Recorder encoder;

    /**
     * 생성자
     */
    public RecordThread(Mp3Recorder encoder) {
        this.encoder = encoder;
    }

    /**
     * 쓰레드 구현
     */
    @Override
    public void run() {
    	synchronized (this) {    		
    		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            final int minBufferSize = AudioRecord.getMinBufferSize(
            		Mp3Recorder.getSampleRate(encoder), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // A negative value is an error code for an unsupported rate or format; the thread
            // sends MSG_BUFFER_ERROR and ends before anything is opened.
            if (minBufferSize < 0) {
            	if (Mp3Recorder.getHandler(encoder) != null)
            		Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_BUFFER_ERROR);
                return;
            }
            int numChannels = 1;
            final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Mp3Recorder.getSampleRate(encoder),
            		AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
            // At 44100 Hz this is 44100 * 2 * 1 * 5 = 441000 shorts, and mp3buffer below gets
            // 441000 * 2 * 1.25 + 7200 = 1109700 bytes, though each read asks for only
            // minBufferSize samples.
            final short[] buffer = new short[Mp3Recorder.getSampleRate(encoder) * 2 * numChannels * 5];
            // mp3 버퍼 크기: 1.25 * 샘플 바이트 수 + 7200
            final byte[] mp3buffer = new byte[(int) (buffer.length * 2 * 1.25 + 7200.0)];
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(new File(Mp3Recorder.getOutputPath(encoder)));
            } catch (FileNotFoundException e) {
            	if (Mp3Recorder.getHandler(encoder) != null)
            		Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_FILE_ERROR);
            	audioRecord.release();
                return;
            }
            // Input and output rates are both the sample rate with one channel; from here on,
            // every path reaches LameMp3Encorder.close in the outer finally.
            LameMp3Encorder.init(Mp3Recorder.getSampleRate(encoder), numChannels, Mp3Recorder.getSampleRate(encoder), 32, 7);
            Mp3Recorder.setRecording(encoder, true);
            try {
                try {
                    encoder.startWorker();
                    // If recording cannot start, the worker is stopped, the file closed and
                    // MSG_RECORD_ERROR sent; the return still runs the outer finally but skips
                    // MSG_FINISHED.
                    audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    encoder.stopWorker();
                    if (Mp3Recorder.getHandler(encoder) != null)
                    	Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_RECORD_ERROR);
                    try {
                    	os.close();
                    } catch (IOException ignored) {
                    }
                    audioRecord.release();
                	return;
                }

                try {
                	if (Mp3Recorder.getHandler(encoder) != null)
                		Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_START);
                    while (Mp3Recorder.isRecording(encoder)) {
                        // A negative count is an error code that ends the loop; zero just reads
                        // again.
                        final int bytesRead = audioRecord.read(buffer, 0, minBufferSize);
                        if (bytesRead < 0) {
                        	if (Mp3Recorder.getHandler(encoder) != null)
                        		Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_READ_ERROR);
                            break;
                        } else if (bytesRead == 0) {
                            continue;
                        }
                        // The mono buffer is passed as both channel inputs; a negative result ends
                        // the loop with MSG_ENCODE_ERROR, and zero means no MP3 bytes for this
                        // chunk.
                        final int bytesEncoded = LameMp3Encorder.encode(buffer, buffer, bytesRead, mp3buffer);
                        if (bytesEncoded < 0) {
                        	if (Mp3Recorder.getHandler(encoder) != null)
                        		Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_ENCODE_ERROR);
                            break;
                        } else if (bytesEncoded == 0) {
                            continue;
                        }
                        try {
							// A failed write stops the worker, sends MSG_WRITE_ERROR and leaves
							// the loop, but the flush and close below still run.
							os.write(mp3buffer, 0, bytesEncoded);
						} catch (IOException e) {
							encoder.stopWorker();
							if (Mp3Recorder.getHandler(encoder) != null)
								Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_WRITE_ERROR);
							break;
						}
                    }
                    // Runs however the loop ended; a negative count sends MSG_ENCODE_ERROR and
                    // nothing more is written.
                    final int bytesEncoded = LameMp3Encorder.flush(mp3buffer);
                    if (bytesEncoded < 0)  {
                    	if (Mp3Recorder.getHandler(encoder) != null)
                    		Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_ENCODE_ERROR);
	                }
                    if (bytesEncoded > 0) {
	                    try {
							os.write(mp3buffer, 0, bytesEncoded);
						} catch (IOException e) {
							encoder.stopWorker();
							if (Mp3Recorder.getHandler(encoder) != null)
								Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_WRITE_ERROR);
						}
                    }
                    try {
                    	os.close();
                    } catch (IOException e) {
                    	encoder.stopWorker();
                    	if (Mp3Recorder.getHandler(encoder) != null)
	                        Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_CLOSE_ERROR);
                    }
                } finally {
            		// Also runs after an exception in the loop, so the AudioRecord is stopped and
            		// released once recording has started.
            		encoder.stopWorker();
                    audioRecord.stop();
                    audioRecord.release();
                }
			} finally {
        		// Clears the flag on every path after init, including the MSG_RECORD_ERROR return,
        		// so startRecording's guard lets a new recording begin.
        		LameMp3Encorder.close();
                Mp3Recorder.setRecording(encoder, false);
			}
        	// Reached after read, encode, write or close errors too, but not after the early
        	// returns above.
        	if (Mp3Recorder.getHandler(encoder) != null)
        		Mp3Recorder.getHandler(encoder).sendEmptyMessage(Mp3Recorder.MSG_FINISHED);
		}
    }
}
