/*
 * When the easy-menu settings popup is confirmed, this reloads the easy menu item list, applies
 * the viewer settings and then requests sending the easy menu info, in that fixed order.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.popup.EasySettingFragment;

public class EasyMenuListener implements EasySettingFragment.ConfirmListener {
    public final ViewerFragment2 fragment;

    public EasyMenuListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.loadEasyMenuItemList();
        fragment.applyViewerSetting();
        fragment.requestSendEasyMenuInfo();
    }
}
