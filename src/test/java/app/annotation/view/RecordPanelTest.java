/*
 * Drives the recording panel through recording, saving and closing. The first test feeds the
 * recorder a sine wave through Robolectric's AudioRecord shadow, records for about 2.5 seconds,
 * then saves. It checks the callback text and the first byte of the MP3 file. The second test
 * prepares a take file, saves with no title, and checks that both the file and the panel remain.
 * The third checks that a panel built from the context alone shows the record switch and closes.
 */
package app.annotation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.or.welrafen.dt2018.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecordPanelTest {

    @Test
    public void voiceNoteIsRecordedAsMp3AndSaved() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter survives between reads, so the wave continues without jumps
            // across buffers.
            int t;
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // An amplitude of 6000 within the 16-bit range and a phase step of 0.2 radians per
                // sample give the encoder a steady, non-silent tone, and each call reports the
                // full requested size as read.
                for (int i = 0; i < size; i++, t++) data[offset + i] = (short) (6000 * Math.sin(t * 0.2));
                return size;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File voice = new File(Files.createTempDirectory("voice").toFile(), "note.mp3");
        // The path passed here is where the recorded MP3 is written, as the file assertions show,
        // and the title starts empty.
        RecordPanel panel = new RecordPanel(activity, "", voice.getPath(), "");
        List<String> saved = new ArrayList<>();
        panel.setOnRecordEventListener(new RecordPanel.RecordEventListener() {
            public void onSaved(boolean modified, String title, String path, String time) { saved.add(modified + " " + title + " " + path + " " + time); }
            public void onFinish(boolean ok) {}
            public void onDelete() {}
        });
        activity.setContentView(panel);
        ((EditText) panel.findViewById(R.id.edittext_title)).setText("Lecture");

        ((CheckBox) panel.findViewById(R.id.checkbox_record)).setChecked(true);
        // The test thread sleeps while recording runs, and the main looper is drained every 100 ms
        // so work posted back to it can run. 25 rounds make about 2.5 s.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ((CheckBox) panel.findViewById(R.id.checkbox_record)).setChecked(false);
        // Gives the recorder time to stop and finish writing the file before save is tapped.
        Thread.sleep(500);
        panel.findViewById(R.id.button_save).performClick();

        assertEquals(1, saved.size());
        // modified is expected as false for this new take. The time must read 00:01 to 00:09,
        // which gives the roughly 2.5 s take some slack.
        assertTrue(saved.get(0), saved.get(0).matches("false Lecture " + voice.getPath() + " 00:0[1-9]"));
        byte[] mp3 = Files.readAllBytes(voice.toPath());
        // 0xFF is the first byte of an MPEG audio frame sync, so the file is expected to begin
        // directly with a frame.
        assertEquals(0xFF, mp3[0] & 0xFF);
    }

    @Test
    public void aTakeSavedWithoutATitleIsKeptAndThePanelStaysOpen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File voice = new File(Files.createTempDirectory("voice").toFile(), "note.mp3");
        RecordPanel panel = new RecordPanel(activity, "", voice.getPath(), "");
        activity.setContentView(panel);
        // the finished take, as the recorder leaves it
        Files.write(voice.toPath(), new byte[] {(byte) 0xFF, (byte) 0xFB, 1, 2});

        // The title field is still empty when save is tapped.
        panel.findViewById(R.id.button_save).performClick();

        assertTrue(voice.exists());
        // The panel still has a parent, so saving without a title does not close it.
        assertNotNull(panel.getParent());
    }

    @Test
    public void aPanelMadeFromTheContextAloneOpensForRecordingAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordPanel panel = new RecordPanel(activity);
        activity.setContentView(panel);

        // The one-argument constructor must leave the record switch visible so recording can
        // start.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.checkbox_record).getVisibility());
        panel.findViewById(R.id.button_close).performClick();
        assertNull(panel.getParent());
    }
}
