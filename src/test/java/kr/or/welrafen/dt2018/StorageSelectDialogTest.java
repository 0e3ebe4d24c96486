/*
 * Shows StorageSelectDialog in a bare FragmentActivity with sizes and a listener set, then checks
 * its labels and the choices it reports. Each listener call appends to answers, so the order of
 * all three reports is checked at once at the end.
 */
package kr.or.welrafen.dt2018;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StorageSelectDialogTest {

    /**
     * Shared by every dialog that show creates in a test, kept in call order.
     */
    private final List<String> answers = new ArrayList<>();

    private StorageSelectDialog show(FragmentActivity activity) {
        StorageSelectDialog dialog = StorageSelectDialog.newInstance("다운로드할 저장소 선택");
        // Sizes are bytes shown in 1024-based units: 2048 becomes 2KB, and 3 × 1024 × 1024 =
        // 3,145,728 becomes 3MB.
        dialog.setInternalSize(2048);
        dialog.setExternalSize(3L * 1024 * 1024);
        dialog.setListener(new StorageSelectDialog.StorageSelectListener() {
            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onConfirm(boolean isExternalMemory) {
                answers.add("external=" + isExternalMemory);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "storage");
        // Idling lets the fragment transaction run, so the dialog and its views exist before they
        // are looked up.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void choiceOfStorageIsReportedAndTheDialogCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StorageSelectDialog dialog = show(activity);
        TextView title = dialog.getDialog().findViewById(R.id.tv_select_storage_title);
        assertEquals("다운로드할 저장소 선택", title.getText().toString());
        assertEquals("2KB 사용 가능", ((TextView) dialog.getDialog().findViewById(R.id.tv_available_in)).getText().toString());
        assertEquals("3MB 사용 가능", ((TextView) dialog.getDialog().findViewById(R.id.tv_available_sd)).getText().toString());

        // Internal is preselected; the SD card once tapped is reported on confirm.
        dialog.getDialog().findViewById(R.id.b_external_memory).performClick();
        dialog.getDialog().findViewById(R.id.b_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming removes the dialog fragment from the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("storage"));

        // A fresh dialog starts on internal storage again, so confirming at once reports false.
        // The third dialog is cancelled instead.
        show(activity).getDialog().findViewById(R.id.b_dialog_confirm).performClick();
        show(activity).getDialog().findViewById(R.id.b_dialog_cancel).performClick();
        assertEquals(List.of("external=true", "external=false", "cancel"), answers);
    }
}
