/*
 * Handles a tap on a class list row: it clears the fragment's class selection, marks the tapped
 * class selected, redraws the class list and loads that class's folders into the same share
 * fragment.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;
import android.widget.AdapterView;

import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

public class ClassItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final WedorangShareFragment owner;

    public ClassItemClickListener(WedorangShareFragment wedorangShareFragment) {
        owner = wedorangShareFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        CmntMsgClassList.ClassEle selClass = owner.classList.get(i);
        WedorangShareFragment.clearClassSelection(owner);
        selClass.setSelected(true);
        owner.classAdapter.notifyDataSetChanged();

        WedorangShareFragment.loadFolderList(owner, selClass.getClassId());

    }
}
