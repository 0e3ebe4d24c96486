/*
 * Dialog that lists configured shortcut menu items in a ShortcutMenuAdapter and shows how many are
 * selected out of maxCount. Item names and an extra count come in through arguments built by
 * newInstance. On recreation they come from saved state, because the arguments are cleared once
 * the view is built. FloatingCountListener updates selectedCount and the adapter's editable flag
 * as items change. The OK button passes the adapter's added and fixed-checked names to the confirm
 * listener, then both buttons dismiss the dialog.
 */
package app.viewer.dialog;

import android.support.v4.app.DialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.FloatingMenuItem;
import app.annotation.view.ShortcutMenuAdapter;
import app.ebook.FloatingMenuConfig;

public class FloatingShortcutDialog extends DialogFragment implements View.OnClickListener {

  public interface OnConfirmListener{
    void onConfirm(List<String> addedItems, List<String> deletedItems);
  }

  public interface OnCountChangedListener {
    void onCountChanged(boolean fixedChecked);
  }

  /**
   * This is the selection limit shown in the count text; at or above it the adapter is made
   * non-editable.
   */
  int maxCount = 4;
  /**
   * This is added to the item count when working out the starting selection; it is saved and
   * restored under the count key.
   */
  int extraCount = 0;
  /**
   * It is set to the same starting value as selectedCount, and is not changed later in this class.
   */
  int initialCount = 0;
  int selectedCount = 0; // 초기값 기본 선택된 값벟호
  /**
   * These names come from the arguments or the saved state, and are written back in
   * onSaveInstanceState.
   */
  String[] itemNames;

  TextView countView;
  ListView listView;
  Button okButton;

  /**
   * The listener is set only through newInstance; it is not kept in the bundle, so a dialog
   * recreated by the system has it null, and OK then only dismisses.
   */
  OnConfirmListener listener;

  private void setListener(OnConfirmListener listener){
    this.listener = listener;
  }

  /**
   * 다이얼로그 생성
   */
  public static FloatingShortcutDialog newInstance(Context context
      , List<String> data
      , int extraCount
      , OnConfirmListener onConfirmListener){
    final Bundle bundle = new Bundle();
    bundle.putInt("SmartEduViewer:Key:Count", extraCount);
    // The list is copied into a String array so it fits the bundle. The same key is read back in
    // onViewCreated.
    bundle.putStringArray("SmartEduViewer:Key:ParamData", data.toArray(new String[data.size()]));

    FloatingShortcutDialog dialog = new FloatingShortcutDialog();
    dialog.setListener(onConfirmListener);
    dialog.setArguments(bundle);
    return dialog;
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Both values are saved because onViewCreated clears the arguments. On recreation this bundle
    // is the only source of the item names and extra count.
    outState.putStringArray("SmartEduViewer:Key:ParamData", itemNames);
    outState.putInt("SmartEduViewer:Key:Count", extraCount);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onClick(View v) {
    ShortcutMenuAdapter adapter = (ShortcutMenuAdapter)listView.getAdapter();
    switch (v.getId()) {
      case R.id.button_ok: {
        if(listener != null){
          // The fixed-checked names are passed as the second argument, deletedItems.
          listener.onConfirm(adapter.getAddedNames(), adapter.getFixedCheckedNames());
        }
      } // fall through - to dismiss the dialog.
      case R.id.button_close:
        dismiss();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Removes the dialog title while keeping the current theme.
    setStyle(STYLE_NO_TITLE, getTheme());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_floating_shortcut, container, false);
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    // Back presses and outside touches do not close the dialog, so only the two buttons dismiss
    // it.
    setCancelable(false);

    countView= (TextView)v.findViewById(R.id.textview_count);
    listView = (ListView)v.findViewById(android.R.id.list);

    // 설정된 전체 단축 아이템을 가져온다.
    List<FloatingMenuItem> onItems = FloatingMenuConfig.getMenuItems();
    // 현재 사용하지 않는 메뉴를 제거한다.
    onItems.remove(3);
    // Each removal acts on the list as it stands after the removals before it, so the order of
    // these calls decides which items are dropped. The remove(7) call needs at least twelve
    // entries at the start.
    onItems.remove(2);
    onItems.remove(1);
    onItems.remove(0);
    onItems.remove(7);
    onItems.remove(2);

    // Saved state is used only when it holds the data key; otherwise the fragment arguments are
    // read.
    Bundle args = (savedInstanceState != null && savedInstanceState.containsKey("SmartEduViewer:Key:ParamData"))
        ? savedInstanceState : getArguments();
    String[] itemNames = args.getStringArray("SmartEduViewer:Key:ParamData");
    extraCount = args.getInt("SmartEduViewer:Key:Count", 0);
    this.itemNames = itemNames;
    // For example, 6 names and an extraCount of 1 give 6 - 4 + 1 = 3 as the starting selected
    // count.
    int defaultCount = itemNames.length - 4 + extraCount;
    selectedCount = defaultCount; // 기본체크된 갯수를 저장한다.
    initialCount = defaultCount; // 기본체크된 갯수를 저장한다.
    countView.setText(getString(R.string.view_dialog_title_floating_count, selectedCount, maxCount));
    listView.setAdapter(new ShortcutMenuAdapter(getActivity(), onItems, itemNames, new FloatingCountListener(this)));
    // When the starting count already meets the limit, editing is locked before the user changes
    // anything.
    if (selectedCount >= maxCount) {
      ShortcutMenuAdapter adapter = (ShortcutMenuAdapter)listView.getAdapter();
      adapter.setEditable(false);
    }

    v.findViewById(R.id.button_close).setOnClickListener(this);
    okButton = (Button)v.findViewById(R.id.button_ok);
    okButton.setOnClickListener(this);
    // Arguments are emptied after use, so later rebuilds rely on the keys written in
    // onSaveInstanceState.
    getArguments().clear();
  }
}
