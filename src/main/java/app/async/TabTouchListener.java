/*
 * Switches the server-book tab when a touch on it ends. Every event is consumed, but only
 * ACTION_UP stores the tab's type in the shared static selectedType, refreshes the owner and
 * passes the user id and the type's code to its host.
 */
package app.async;

import android.view.MotionEvent;
import android.view.View;

import kr.or.welrafen.smartedu.vc.task.ServerBookTabCtrl;

public class TabTouchListener implements View.OnTouchListener {

    public final ServerBookTabCtrl.TabView listener;

    public TabTouchListener(ServerBookTabCtrl.TabView tabView) {
        listener = tabView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if ( event.getAction() != MotionEvent.ACTION_UP ) {
            return true;
        }

        ServerBookTabCtrl.selectedType = listener.type;
        ServerBookTabCtrl.refresh(listener.owner);

        listener.owner.host.onTabSelected(listener.owner.settings.getRawUserId(), listener.type.getCode());

        return true;
    }
};
