/*
 * Puts memo popups into a ToolbarContainer, drives their buttons, and records each save or delete
 * callback as a colon-joined string. The first popup has an empty title, so saving it must show a
 * dialog, keep the popup in the container and report nothing. The second popup starts with a title
 * and text and is saved through the slide button, which must report once and remove it.
 */
package app.annotation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoPopupViewTest {

    @Test
    public void memoIsSavedFromThePopupAndAnEmptyTitleIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolbarContainer frame = new ToolbarContainer(activity);
        activity.setContentView(frame);
        List<String> saved = new ArrayList<>();
        MemoPopupView memo = new MemoPopupView(activity, "", "");
        memo.setOnMemoEventListener(new MemoPopupView.MemoEventListener() {
            public void onSave(boolean existing, String title, String contents, boolean slide) { saved.add(existing + ":" + title + ":" + contents + ":" + slide); }
            public void onDelete() { saved.add("deleted"); }
        });
        // Adding it with the tag "memo" registers it as a popup of the container, and
        // hasPopupViews and findViewWithTag check it later.
        frame.addViewAligned(memo, Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL, "memo");

        // Only the contents are filled in, and the title stays empty, so the save is refused.
        memo.contentsEdit.setText("cells divide");
        memo.findViewById(R.id.button_save).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(frame.hasPopupViews());
        assertEquals(0, saved.size());
        // Closes the refused popup before the second one is added under the same tag.
        memo.findViewById(R.id.button_close).performClick();

        MemoPopupView second = new MemoPopupView(activity, "Biology", "cells divide");
        // Reuses the first popup's listener so both popups write to the same saved list.
        second.setOnMemoEventListener(memo.memoListener);
        frame.addViewAligned(second, Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL, "memo");
        second.findViewById(R.id.button_slide).performClick();
        // For a popup opened with a title and text and saved through the slide button, the record
        // must read existing and slide as true.
        assertEquals("true:Biology:cells divide:true", saved.get(0));
        // After the save, no view tagged memo is left in the container.
        assertNull(frame.findViewWithTag("memo"));
    }
}
