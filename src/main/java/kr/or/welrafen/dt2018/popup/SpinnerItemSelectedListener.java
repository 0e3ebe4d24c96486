/*
 * Reacts to a class-list spinner choice by hiding the dialog's area text and asking
 * ClassListDialog to load the list for the newly chosen index.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final ClassListDialog panel;
    /**
     * Index captured at construction; a selection equal to it triggers nothing.
     */
    public final int position;

    public SpinnerItemSelectedListener(final ClassListDialog panel, final int position) {
        this.panel = panel;
        this.position = position;
    }

	@Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Filters out a callback for the stored index, such as the one a spinner delivers for its
        // current selection when first laid out, so no request is made for that index.
        if (this.position != position) {
            ClassListDialog.getAreaText(this.panel).setVisibility(View.GONE);
            ClassListDialog.requestClassList(this.panel, position);
        }
    }

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// NOT USED
	}
}
