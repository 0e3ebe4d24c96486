/*
 * Reloads the file list of the currently selected folder whenever the radio choice changes; the
 * checked id itself is not read.
 */
package kr.or.welrafen.dt2018.popup;

import android.widget.RadioGroup;

public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final WedorangShareFragment owner;

    public RadioCheckListener(WedorangShareFragment wedorangShareFragment) {
        owner = wedorangShareFragment;
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        WedorangShareFragment.loadFileList(owner, owner.selectedFolderIndex, "1");
    }
}
