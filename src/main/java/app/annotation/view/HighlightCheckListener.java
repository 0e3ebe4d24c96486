/*
 * Turns a row's checkbox into a play and stop switch for the row's voice annotation. Checking
 * first stops whatever plays when a selected position is set, then builds the audio path from the
 * book's contents directory and the item's annotation file name, plays it with a
 * LifecycleListener, and records this row's position as selected. Unchecking stops playback
 * without touching the position; LifecycleListener clears it on pause.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import java.io.File;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class HighlightCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final AnnotationItem item;

	public final AnnotationListAdapter.ViewHolder callback;

	public final AnnotationListAdapter adapter;

	public final int position;

	public HighlightCheckListener(AnnotationListAdapter adapter, AnnotationItem item, AnnotationListAdapter.ViewHolder callback, int position) {
		this.adapter = adapter;
		this.item = item;
		this.callback = callback;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(isChecked) {

            if(AnnotationListAdapter.getSelectedPosition(adapter) != -1) {
                AnnotationListAdapter.getSelectionModel(adapter).stop();
			}

			File container = AppManager.getInstance(adapter.getContext()).getStorage().getContentsDir(AnnotationListAdapter.getBookId(adapter));

			File voiceFile = new File(container, item.getAnnoFile());

            AnnotationListAdapter.getSelectionModel(adapter).play(new LifecycleListener(this), voiceFile.getAbsolutePath());

            AnnotationListAdapter.setSelectedPosition(adapter, this.position);

		} else {
			// audio stop
            AnnotationListAdapter.getSelectionModel(adapter).stop();

		}
	}

}
