package kr.or.welrafen.dt2018.download;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.internal.LinkedTreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskRequestDownloadTest {

    @Test
    public void cancellingAsksToRemoveTheDownloadedFilesAndRemovesThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        TaskRequestDownload.ResultListener listener = new TaskRequestDownload.ResultListener() {
            public void onDownloadFinished(int resultCode, ArrayList<LinkedTreeMap<String, Object>> itemList, String fullBookId, HashMap<String, String> resultMap) { events.add("finished"); }
            public void onBookDownloaded(String bookId) { }
            public void onSectionDownloaded(String bookId, String sectionId) { }
            public void onResultCode(int resultCode) { }
            public void onFinished() { }
            public void onTaskCancelled() { events.add("cancelled"); }
        };
        File book = Files.createTempFile("section01", ".zip").toFile();
        TaskRequestDownload task = new TaskRequestDownload(activity, false, new ArrayList<>(), null, null,
                book.getParent(), listener, false);
        task.downloadedFiles.add(task.new DownloadedFile(book.getPath(), false, false));

        task.onCancelled();
        ViewerAlertDialog ask = (ViewerAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.view_dialog_message_remove_downloaded_file2), ask.messageView.getText().toString());
        ViewerAlertDialog.getPositiveButton(ask).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(book.exists());
        assertEquals(List.of("cancelled"), events);
    }
}
