/*
 * Shows a two-tab settings dialog. One tab holds viewer checkboxes; the other holds a grid of menu
 * items the user can pick as shortcuts, capped at six counted slots. The caller passes the items
 * through setItems before the view is built. onCreateView then binds the widgets, loadItems marks
 * each item expanded if its name is in the stored set and fills the grid, and the checkbox states
 * are read from preferences. Grid taps go to EasySettingItemClickListener, which flips an item's
 * expanded flag and refreshes the count label through the static helpers. Confirm writes the
 * expanded names and checkbox values back, notifies the ConfirmListener and closes; cancel and
 * close only dismiss.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.adapter2.EasySettingAdapter;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.model.MenuNode;

public class EasySettingFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    public final int maxCount = 6;
    public Context appContext;
    public Button closeButton;
    public Button viewerSettingButton;
    public Button easySettingButton;
    public Button cancelButton;
    public Button confirmButton;
    public RelativeLayout viewerSettingLayout;
    public LinearLayout easySettingLayout;
    public GridView gridView;
    public TextView countView;

    public CheckBox touchSwipeCheck;
    public CheckBox flipSoundCheck;
    public CheckBox pageLineCheck;
    public CheckBox leftRightPageLineCheck;
    public CheckBox simpleModeCheck;
    public CheckBox customModeCheck;
    public View.OnClickListener checkListener;

    /**
     * Menu entries shown in the grid, where a node's expanded flag serves as its selected state;
     * the same list is shared with the adapter and the item click listener.
     */
    public ArrayList<MenuNode> items;
    public EasySettingAdapter adapter;
    public ConfirmListener confirmListener;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Called after confirm has issued its preference writes and before the dialog is dismissed.
     */
    public interface ConfirmListener {
        void onConfirm();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Static bridges that let EasySettingItemClickListener reach the private count and label
     * logic.
     */
    public static int getSelectedCount(EasySettingFragment fragment) {
        return fragment.countSelected();
    }

    public static void updateSelectedCount(EasySettingFragment fragment, int count) {
        fragment.showSelectedCount(count);
    }

    /**
     * Counts the slots used by selected items: an expanded node with children uses one slot per
     * child, and a leaf uses one. For example, one selected leaf plus a selected node with 3
     * children gives 4. The items list must already be set, or the loop throws.
     */
    private int countSelected() {
        int count = 0;
        for (MenuNode node : items) {
            if (node.isExpanded()) {
                if(node.getChildren() != null) {
                    count += node.getChildren().size();
                } else {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * Builds label text such as "바로가기 (4/6)" and colors fixed character ranges of it. The offsets
     * index into that exact string, so changing the prefix or the count's width shifts which
     * characters get colored.
     */
    private void showSelectedCount(int count) {
        int numberColor = android.support.v4.content.ContextCompat.getColor(appContext, R.color.text_color_dtp_middle);
        int backgroundColor = android.support.v4.content.ContextCompat.getColor(appContext, R.color.bg_easy_setting_tab_on);

        String readyStr = "바로가기";
        Spannable span = new SpannableString(readyStr + " (" + count + "/6)");
        span.setSpan(new ForegroundColorSpan(numberColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(numberColor), 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(numberColor), 8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(span);
    }

    /**
     * The arguments bundle is empty, so items and the confirm listener must be supplied through
     * the setters, and items must be set before onCreateView runs.
     */
    public static EasySettingFragment newInstance() {
        EasySettingFragment fragment = new EasySettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs items to be set and gridView and countView to be bound, so it may only run after the
     * findViewById calls in onCreateView.
     */
    private void loadItems() {
        AppPreferences pref = AppManager.getInstance(getActivity()).getPreferences();

        // This default is used only when nothing is stored under the key, so a first run starts
        // with that single item selected.
        Set<String> defaultValue = new HashSet<String>();
        defaultValue.add("contents_arvr");
        Set<String> selectedItems = pref.getStringSet("SmartEduViewer:Pref:EasyMenuItemList", defaultValue);
        for(MenuNode node : items) {
            boolean selected = selectedItems.contains(node.getName());
            node.setExpanded(selected);
        }
        // The label is refreshed from the restored flags before the adapter draws them.
        showSelectedCount(countSelected());

        // The adapter receives the same list object, so flag changes made by the click listener
        // appear after notifyDataSetChanged.
        adapter = new EasySettingAdapter(getContext(), R.layout.dtp_listitem_easy_setting, items, new EasySettingItemClickListener(this));
        gridView.setAdapter(adapter);
    }

    /**
     * Keeps the tab buttons' selected state and the two layouts' visibility in step, so exactly
     * one tab's content is shown.
     */
    private void showEasySettingTab() {
        viewerSettingButton.setSelected(false);
        easySettingButton.setSelected(true);
        viewerSettingLayout.setVisibility(View.GONE);
        easySettingLayout.setVisibility(View.VISIBLE);
    }

    private void showViewerSettingTab() {
        viewerSettingButton.setSelected(true);
        easySettingButton.setSelected(false);
        viewerSettingLayout.setVisibility(View.VISIBLE);
        easySettingLayout.setVisibility(View.GONE);
    }

    public void setItems(ArrayList<MenuNode> items) {
        this.items = items;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        // The tab buttons ignore taps on the tab that is already showing.
        switch (v.getId()) {
            case R.id.b_viewer_setting:
                if (!viewerSettingButton.isSelected()) {
                    showViewerSettingTab();
                }
                break;
            case R.id.b_easy_setting:
                if (!easySettingButton.isSelected()) {
                    showEasySettingTab();
                }
                break;
            case R.id.b_easy_setting_popup_confirm: {
            	// Only expanded item names are stored, so deselected items drop out of the saved
            	// set. The custom mode box is not written; on load it is set to the opposite of
            	// the stored simple mode flag.
            	Set<String> selectedItems = new HashSet<String>();
            	for(MenuNode item : items) {
            		if(item.isExpanded()) {
            			selectedItems.add(item.getName());
            		}
            	}

            	AppPreferences pref = AppManager.getInstance(getActivity()).getPreferences();
            	pref.putStringSet2("SmartEduViewer:Pref:EasyMenuItemList", selectedItems);
            	pref.putBoolean2("SmartEduViewer:Pref:ViewerSettingTouchSwipe", touchSwipeCheck.isChecked());
            	pref.putBoolean2("SmartEduViewer:Pref:ViewerSettingFlipSound", flipSoundCheck.isChecked());
            	pref.putBoolean2("SmartEduViewer:Pref:ViewerSettingPageLine", pageLineCheck.isChecked());
            	pref.putBoolean2("SmartEduViewer:Pref:ViewerSettingLeftRightPageLine", leftRightPageLineCheck.isChecked());
            	pref.putBoolean2("SmartEduViewer:Pref:ViewerSettingSimpleMode", simpleModeCheck.isChecked());

            	// Runs only after all preference writes have been issued.
            	if(confirmListener != null) {
            		confirmListener.onConfirm();
            	}
            }
            // after saving, falls through to close the dialog
            case R.id.b_easy_setting_popup_cancel:
            case R.id.b_setting_viewer_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.ViewerDialog);

        // The application context outlives this fragment and is used here only to resolve colors.
        appContext = getContext().getApplicationContext();
        getArguments();
    }

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not dismiss the dialog, so the close, cancel and
        // confirm buttons are the only exits.
        setCancelable(false);
        View rootView = inflater.inflate(R.layout.dtp_dialog_fragment_easy_setting, container);

        closeButton = rootView.findViewById(R.id.b_setting_viewer_close);
        viewerSettingButton = rootView.findViewById(R.id.b_viewer_setting);
        easySettingButton = rootView.findViewById(R.id.b_easy_setting);

        viewerSettingLayout = rootView.findViewById(R.id.rl_viewer_setting);
        easySettingLayout = rootView.findViewById(R.id.frame_easy_setting);
        gridView = rootView.findViewById(R.id.gv_easy_setting);
        countView = rootView.findViewById(R.id.tv_easy_setting_selected_count);

        cancelButton = rootView.findViewById(R.id.b_easy_setting_popup_cancel);
        confirmButton = rootView.findViewById(R.id.b_easy_setting_popup_confirm);

        closeButton.setOnClickListener(this);
        viewerSettingButton.setOnClickListener(this);
        easySettingButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        touchSwipeCheck = rootView.findViewById(R.id.cb_setting_touch_swipe);
        flipSoundCheck = rootView.findViewById(R.id.cb_setting_flip_sound);
        pageLineCheck = rootView.findViewById(R.id.cb_setting_page_line);
        leftRightPageLineCheck = rootView.findViewById(R.id.cb_setting_left_right_page_line);
        simpleModeCheck = rootView.findViewById(R.id.cb_simple_easy_setting);
        customModeCheck = rootView.findViewById(R.id.cb_custom_easy_setting);
        // Both mode checkboxes share one listener instance that holds this fragment.
        checkListener = new CheckBoxToggleListener(this);
        simpleModeCheck.setOnClickListener(checkListener);
        customModeCheck.setOnClickListener(checkListener);


        // This must run after the grid and count label are bound, because loadItems uses them. The
        // dialog then opens on the viewer tab.
        loadItems();
        showViewerSettingTab();
        
        AppPreferences pref = AppManager.getInstance(getActivity()).getPreferences();
		// These defaults apply when a key is absent: swipe and both page-line options are on, and
		// flip sound and simple mode are off.
		boolean isTouchSwipe = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingTouchSwipe", true);
		boolean isFlipSound = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingFlipSound", false);
		boolean isPageLine = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingPageLine", true);
		boolean isLeftRightPageLine = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingLeftRightPageLine", true);
		boolean isSimpleMode = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingSimpleMode", false);
		
		touchSwipeCheck.setChecked(isTouchSwipe);
		flipSoundCheck.setChecked(isFlipSound);
		pageLineCheck.setChecked(isPageLine);
		leftRightPageLineCheck.setChecked(isLeftRightPageLine);
		simpleModeCheck.setChecked(isSimpleMode);
		customModeCheck.setChecked(!isSimpleMode);

        return rootView;
    }
}
