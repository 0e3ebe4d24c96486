/*
 * Robolectric tests for the recording popup view, driven through its public play and save buttons
 * while it sits in a parent FrameLayout. The first test grants the microphone, feeds
 * ShadowAudioRecord a sine wave, records for a short real-time span, titles the recording and
 * saves it, then checks the listener's JSON reply, the annotation that BookFileManager reads back
 * for the book and timestamp, and a non-empty mp3 under the user's annotation folder. The second
 * saves with nothing recorded and an empty title and expects an alert while the view stays in its
 * parent.
 */
package kr.or.welrafen.dt2018.control;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CEMRecordViewTest {

    @Test
    public void recordingIsSavedAsAnAnnotationWithItsMp3AndEncodedTitle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Recording needs both the RECORD_AUDIO permission and the microphone feature, so both are
        // set before the view is made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter lives in the source, so successive reads continue one wave
            // instead of restarting at zero.
            int t;
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Each sample is 6000 times the sine of 0.05 radians per sample; for example
                // sample 10 gives 6000 × sin(0.5), about 2876.
                for (int i = 0; i < size; i++, t++) data[offset + i] = (short) (6000 * Math.sin(t * 0.05));
                return size;
            }
        });
        // Sets up the app's storage through AppManager with this activity before BookFileManager
        // is used.
        AppManager.getInstance(activity).getStorage();
        BookFileManager books = BookFileManager.getInstance();
        // Annotations for this test are kept under user4, which the mp3 path below repeats.
        books.init("user4");

        UserDataAnnotation.AnnotationParam ann = new UserDataAnnotation.AnnotationParam();
        ann.annotationType = "recordData";
        ann.recordData = new UserDataAnnotation.RecordData();
        ann.recordData.subBookId = "book1";
        ann.recordData.timestamp = "r1";
        ann.recordData.pageNumber = "12";
        ann.recordData.selectionText = "";
        CEMRecordView view = new CEMRecordView(activity, ann);
        List<String> responses = new ArrayList<>();
        view.setOnRecordEventListener(new CEMRecordView.RecordEventListener() {
            @Override public void onResponse(String param) { responses.add(param); }
            @Override public void onRecordShared(String recordPath, String msg) { }
        });
        FrameLayout popups = new FrameLayout(activity);
        popups.addView(view);

        // The first click on the play button starts recording rather than playback.
        view.playButton.performClick();
        assertEquals(CEMRecordView.RecordMode.RecordingMode, view.mode);
        // Real time passes so the recorder reads samples from the source before being stopped.
        Thread.sleep(800);
        // The second click stops recording.
        view.playButton.performClick();
        Thread.sleep(500);
        // Runs whatever the stop step posted to the main thread before the title is entered.
        shadowOf(Looper.getMainLooper()).idle();
        view.selectionEdit.setText("녹음 1");
        view.saveButton.performClick();

        assertEquals("save", new JSONObject(responses.get(0)).getJSONObject("response").getString("result"));
        // Initializing user4 again makes the lookup below read the saved record back.
        books.init("user4");
        UserDataAnnotation.RecordData stored = books.getRecordData("book1", "r1");
        // The title is stored percent-encoded as UTF-8, with the space written as %20.
        assertEquals("%EB%85%B9%EC%9D%8C%201", stored.selectionText);
        // The mp3 lives under the storage's DTBook folder, in the user's Annotation folder for the
        // book, named by the stored annotationFile.
        File mp3 = new File(AppManager.requireInstance().getStorage().getDtBookDir(),
                "/DTBook/UserData/user4/Annotation/book1/" + stored.annotationFile);
        assertTrue(mp3.length() > 0);
    }

    @Test
    public void savingWithoutATitleShowsAnAlertAndKeepsThePopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getInstance(activity).getStorage();
        BookFileManager.getInstance().init("user4");
        UserDataAnnotation.AnnotationParam ann = new UserDataAnnotation.AnnotationParam();
        ann.annotationType = "recordData";
        ann.recordData = new UserDataAnnotation.RecordData();
        ann.recordData.subBookId = "book1";
        ann.recordData.timestamp = "r2";
        ann.recordData.selectionText = "";
        CEMRecordView view = new CEMRecordView(activity, ann);
        FrameLayout popups = new FrameLayout(activity);
        popups.addView(view);

        // Nothing was recorded and the title is empty when save is clicked.
        view.saveButton.performClick();
        ViewerAlertDialog alert = (ViewerAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert's message is the text_none_record_title string.
        assertEquals(activity.getString(R.string.text_none_record_title), alert.messageView.getText().toString());
        // The view is still attached to the same parent, so the popup was not closed.
        assertSame(popups, view.getParent());
    }
}
