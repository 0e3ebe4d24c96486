/*
 * Empties both text areas of the owning log view, the request log and the result log, when its
 * button is clicked.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

public class ClearButtonListener implements View.OnClickListener {

    public final InterfaceLogView owner;

    public ClearButtonListener(InterfaceLogView interfaceLogView) {
        owner = interfaceLogView;
    }

    @Override
    public void onClick(View v) {
        InterfaceLogView.getLogView(owner).setText("");
        InterfaceLogView.getResultLogView(owner).setText("");
    }
}
