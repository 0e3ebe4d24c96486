/*
 * Reacts to area spinner selections for the share fragment: when the chosen index differs from the
 * one given at construction, it hides the fragment's area input text and reloads the class list
 * for that index.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;
import android.widget.AdapterView;

public class AreaSpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    public final WedorangShareFragment owner;
    public final int position;

    public AreaSpinnerSelectListener(WedorangShareFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        if (this.position != position) {
            owner.areaInputText.setVisibility(View.GONE);
            WedorangShareFragment.reloadClassList(owner, position);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { // nothing
    }

}
