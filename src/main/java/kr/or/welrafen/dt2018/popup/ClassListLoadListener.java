/*
 * Receives the result of a class list load. With at least one class it marks the first selected,
 * appends all of them to the fragment's class list, redraws it and loads the first class's
 * folders; a null or empty result loads folders for the id "-1" instead.
 */
package kr.or.welrafen.dt2018.popup;

import java.util.ArrayList;
import java.util.List;

import app.async.ClassListTask;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

public class ClassListLoadListener implements ClassListTask.ClassListCallback {

    public final WedorangShareFragment owner;

    public ClassListLoadListener(WedorangShareFragment wedorangShareFragment) {
        owner = wedorangShareFragment;
    }

    @Override
    public void onResult(List<CmntMsgClassList.ClassEle> classEleList) {
        if ((classEleList != null) && classEleList.size() > 0) {
            List<CmntMsgClassList.ClassEle> classList = new ArrayList<>(classEleList);

            // The copy holds the same element objects, so this also marks the first class in the
            // list the callback received.
            classList.get(0).setSelected(true);
            owner.classList.addAll(classList);

            owner.classAdapter.notifyDataSetChanged();

            WedorangShareFragment.loadFolderList(owner, classEleList.get(0).getClassId());

        } else {
            WedorangShareFragment.loadFolderList(owner, "-1");
        }
    }
}
