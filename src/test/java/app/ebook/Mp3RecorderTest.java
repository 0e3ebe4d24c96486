package app.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Mp3RecorderTest {

    @Test
    public void recordingWritesMp3Frames() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) data[offset + i] = (short) (8000 * Math.sin(t * 0.06));
                return size;
            }
        });
        File out = File.createTempFile("voice", ".mp3");
        int[] last = {-1};
        Mp3Recorder recorder = new Mp3Recorder(out.getPath(), 44100);
        recorder.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) { if (msg.what < 100) last[0] = msg.what; }
        });
        recorder.startRecording();
        Thread.sleep(1500);
        recorder.stopRecording();
        for (int i = 0; i < 50 && last[0] != Mp3Recorder.MSG_FINISHED; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Mp3Recorder.MSG_FINISHED, last[0]);
        byte[] mp3 = Files.readAllBytes(out.toPath());
        assertTrue(mp3.length > 1000);
        // an MPEG audio frame header: 11 sync bits, layer III
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xE2, mp3[1] & 0xE6);
    }
}
