/*
 * Dialog fragment where the user picks quick-menu entries from two fixed columns of six.
 * onCreateView reads the saved selection, falling back to MenuState's defaults, and builds each
 * column's MenuState list with selection flags taken from it. It then binds both lists to adapters
 * that share one item listener. Saving is handled by a separate listener that is given the
 * preferences, and dismissing notifies an optional ChangeListener. The item lists stay null until
 * onCreateView has run, so the static getters return null before then.
 */
package kr.or.welrafen.dt2018.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.adapter2.EasyMenuSettingAdapter;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.model.MenuState;

/**
 * 간편메뉴 설정팝업 Fragment
 */
@Deprecated
public class EasyMenuSettingFragment extends DialogFragment implements View.OnClickListener {
    public final int maxItemCount = 5;

    /**
     * Optional; when it is null, dismiss() only closes the dialog.
     */
    public ChangeListener changeListener = null;
    public interface ChangeListener {
        void onDismiss();
    }
    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Each tag is given to its column's adapter, while both adapters report to the same
     * itemListener.
     */
    public final String leftTag = "tag_adapter_left_easy_menu";
    public final String rightTag = "tag_adapter_right_easy_menu";

    public ListView leftListView;
    public ListView rightListView;
    public EasyMenuSettingAdapter leftAdapter;
    public EasyMenuSettingAdapter rightAdapter;

    /**
     * Rebuilt on each onCreateView and null before the first call.
     */
    public ArrayList<MenuState> leftItems;
    public ArrayList<MenuState> rightItems;

    public static ArrayList<MenuState> getLeftItems(EasyMenuSettingFragment fragment) {
        return fragment.leftItems;
    }

    public static ArrayList<MenuState> getRightItems(EasyMenuSettingFragment fragment) {
        return fragment.rightItems;
    }

    /*****
     * 좌측 메뉴아이템 초기화
     * @param checkedSet - 사용자 편집된 즐겨찾기 메뉴리스트
     */
    private void buildLeftItems(Set<String> checkedSet) {
        // A fresh list replaces any earlier one, so repeated calls never duplicate entries.
        leftItems = new ArrayList<>();
        MenuState myLibrary = new MenuState();
        myLibrary.setLabel("my_library");
        // The index field carries the drawable resource shown for the entry.
        myLibrary.setIndex(R.drawable.easy_menu_setting_my_library);
        // Selection is by label match: with a saved set of {"toc", "sync"}, only toc and sync
        // start selected in this column. The labels must stay equal to the strings stored in
        // preferences.
        myLibrary.setSelected(checkedSet.contains(myLibrary.getLabel()));

        MenuState toc = new MenuState();
        toc.setLabel("toc");
        toc.setIndex(R.drawable.easy_menu_setting_toc);
        toc.setSelected(checkedSet.contains(toc.getLabel()));

        MenuState databox = new MenuState();
        databox.setLabel("databox");
        databox.setIndex(R.drawable.easy_menu_setting_databox);
        databox.setSelected(checkedSet.contains(databox.getLabel()));

        MenuState sync = new MenuState();
        sync.setLabel("sync");
        sync.setIndex(R.drawable.easy_menu_setting_sync);
        sync.setSelected(checkedSet.contains(sync.getLabel()));

        MenuState zoomin = new MenuState();
        zoomin.setLabel("zoom_in");
        zoomin.setIndex(R.drawable.easy_menu_setting_zoomin);
        zoomin.setSelected(checkedSet.contains(zoomin.getLabel()));

        MenuState zoomout = new MenuState();
        zoomout.setLabel("zoom_out");
        zoomout.setIndex(R.drawable.easy_menu_setting_zoomout);
        zoomout.setSelected(checkedSet.contains(zoomout.getLabel()));

        // Insertion order is the on-screen order of the six entries.
        leftItems.add(myLibrary);
        leftItems.add(toc);
        leftItems.add(databox);
        leftItems.add(sync);
        leftItems.add(zoomin);
        leftItems.add(zoomout);
    }

    /*******
     * 우측 메뉴아이템 초기화
     * @param checkedSet - 사용자 편집된 즐겨찾기 목록
     */
    private void buildRightItems(Set<String> checkedSet) {
        // Same pattern as the left column: six entries, each selected when its label appears in
        // checkedSet.
        rightItems = new ArrayList<>();
        MenuState help = new MenuState();
        help.setLabel("help");
        help.setIndex(R.drawable.easy_menu_setting_help);
        help.setSelected(checkedSet.contains(help.getLabel()));

        MenuState naver_search = new MenuState();
        naver_search.setLabel("naverdic_search");
        naver_search.setIndex(R.drawable.easy_menu_setting_naver_search);
        naver_search.setSelected(checkedSet.contains(naver_search.getLabel()));

        MenuState edunet_search = new MenuState();
        edunet_search.setLabel("edunet_search");
        edunet_search.setIndex(R.drawable.easy_menu_setting_edunet_search);
        edunet_search.setSelected(checkedSet.contains(edunet_search.getLabel()));

        MenuState search = new MenuState();
        search.setLabel("search");
        search.setIndex(R.drawable.easy_menu_setting_search);
        search.setSelected(checkedSet.contains(search.getLabel()));

        MenuState community = new MenuState();
        community.setLabel("community");
        community.setIndex(R.drawable.easy_menu_setting_comm);
        community.setSelected(checkedSet.contains(community.getLabel()));

        MenuState drawing = new MenuState();
        drawing.setLabel("drawing");
        drawing.setIndex(R.drawable.easy_menu_setting_drawing);
        drawing.setSelected(checkedSet.contains(drawing.getLabel()));

        // Added in this fixed order, which is the order the right list shows them.
        rightItems.add(help);
        rightItems.add(naver_search);
        rightItems.add(edunet_search);
        rightItems.add(search);
        rightItems.add(community);
        rightItems.add(drawing);
    }

    /**
     * Created along with the fragment itself and shared by both adapters.
     */
    public EasyMenuSettingAdapter.EasyMenuItemClickListener itemListener = new EasyMenuItemClickListener(this);

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, so this call
        // stays at the top of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Back presses and outside touches no longer close the dialog, so its buttons are the way
        // out.
        setCancelable(false);

        View view = inflater.inflate(R.layout.fragment_cem_easymenu_setting, container);

        ImageButton ibClose = (ImageButton) view.findViewById(R.id.ib_easymenu_setting_close);
        ibClose.setOnClickListener(this);

        final AppPreferences ps = AppManager.getInstance(getActivity()).getPreferences();
        leftListView = (ListView) view.findViewById(R.id.lv_left_easymenu);
        rightListView = (ListView) view.findViewById(R.id.lv_right_easymenu);

        // The save listener gets the same preferences object that the selection is read from
        // below.
        view.findViewById(R.id.ib_easymenu_setting_save).setOnClickListener(new EasyMenuSaveClickListener(this, ps));

        // 체크여부 디폴트값 산정
        Set<String> checkedSet = new HashSet<>();
        // Every id in MenuState.DEFAULT_MENU_IDS goes into this set, which is handed to
        // getStringSet as the fallback for the saved selection.
        for (int i = 0; i < MenuState.DEFAULT_MENU_IDS.length; i++) {
            checkedSet.add(MenuState.DEFAULT_MENU_IDS[i]);
        }

        // 사용자 저장 체크여부 가져오기
        Set<String> storedChecks = ps.getStringSet("SmartEduViewer:Pref:EasyMenuItemList", checkedSet);
        // Both columns are built from the same set; a label only affects the column that defines
        // it.
        buildLeftItems(storedChecks);
        buildRightItems(storedChecks);

        // The adapters are created only after the lists exist, because they are constructed over
        // those list objects.
        leftAdapter = new EasyMenuSettingAdapter(getActivity(), R.layout.view_listitem_easymenu_setting, leftItems, leftTag);
        rightAdapter = new EasyMenuSettingAdapter(getActivity(), R.layout.view_listitem_easymenu_setting, rightItems, rightTag);
        leftAdapter.setListener(itemListener);
        rightAdapter.setListener(itemListener);
        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
        return view;
    }

    @Override
    public void dismiss() {
        // The change listener is told only after super.dismiss() has run.
        super.dismiss();
        if (changeListener != null) {
            changeListener.onDismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is routed here; the save button has its own listener and other ids
        // fall through.
        switch (view.getId()) {
            case R.id.ib_easymenu_setting_close:
                dismiss();
                break;
            default:
        }
    }
}
