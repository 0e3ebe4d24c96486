/*
 * Handles the result of BookDownloadListTask. A success with a non-empty DTextBookDownloadList is
 * turned into JSON with Gson and opens DownloadListFragment over the activity content, with the
 * title and the JSON as arguments. An empty or null list prepares an alert with the empty-list
 * message, and a failed result prepares one with the failure message. A success whose object is
 * not a DTextBookDownloadList is ignored.
 */
package app.setting;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import java.util.List;

import app.async.BookDownloadListTask;
import app.util.AppLog;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.model.DTextBookDownloadList;

public class DownloadListCallback implements BookDownloadListTask.BookDownloadListCallback {

  public final SettingFragment owner;
  public final String title;
  
  public DownloadListCallback(SettingFragment owner, String title) {
    this.owner  = owner;
    this.title  = title;
  }
  
  /////////////// Overriding Methods
  @Override
  public void onResult(DTextMsg.DTextMsgResult result) {
    if (result.isSuccess == true) {
      // object
      Object object   = result.object;
      // instanceof is false for null as well, so a null object returns here with no alert.
      if (object instanceof DTextBookDownloadList != true) {

        // Object 없는경우
        return;
      }
      
      DTextBookDownloadList dTextBookDownloadList = (DTextBookDownloadList) object;
      List<DTextBookDownloadList.DTextBookItem> dtextBookList = dTextBookDownloadList.getDTextBookItems();
      // A null list and an empty list both lead to the empty-list alert instead of the fragment.
      if (dtextBookList == null || dtextBookList.isEmpty() == true) {
        FragmentActivity activity = owner.getActivity();
        ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
        dialog.setMessage(owner.getString(R.string.view_dialog_message_empty_download_list));
        ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
        // button backgrounds depend on whether the negative button is shown
        if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() != View.GONE) {
          // With the negative button visible, the button returned by applyBackgroundAndGetButton
          // gets the bottom-left background; when it is GONE, the lone positive button gets the
          // blue bottom background.
          Button button = StringUtils.applyBackgroundAndGetButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
          StringUtils.applyButtonBackground(button, R.drawable.bt_popup_bottom_left, dialog, null);
        } else {
          StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dialog), R.drawable.bt_popup_bottom_blue, dialog, null);
        }
        // Returning here keeps the download list fragment from opening.
        return;
      }
      
      try {
        // convert to message
        String message = new Gson().toJson(dTextBookDownloadList);
        // 다운로드 리스트 프래그먼트
        Bundle bundle = new Bundle();
        // The arguments carry the title and the JSON under these literal keys; renaming a key
        // changes what the fragment receives.
        bundle.putString("SmartEduViewer:Key:Title", title);
        bundle.putString("download_list", message);
        // An existing fragment under this tag is reused and only gets new arguments. A new one is
        // made when the lookup finds none, or finds one still added; that one is then removed.
        Fragment fragment = owner.getFragmentManager().findFragmentByTag(owner.getString(R.string.tag_fragment_dtextbook_download_list));
        Fragment previous = (fragment != null && fragment.isAdded()) ? fragment : null;
        if (fragment == null || previous != null) {
          fragment = new DownloadListFragment();
        }
        fragment.setArguments(bundle);
        FragmentTransaction ft = owner.getFragmentManager().beginTransaction();
        // The four animations cover enter, exit, pop enter and pop exit, so the fade plays both
        // when the fragment is added and when it is popped with Back.
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,android.R.anim.fade_in,android.R.anim.fade_out);
        if (previous != null) {
          ft.remove(previous);
        }
        ft.add(android.R.id.content, fragment, owner.getString(R.string.tag_fragment_dtextbook_download_list));
        // A null back stack name still lets Back undo the whole transaction, including the removal
        // of the previous fragment.
        ft.addToBackStack(null);
        // commit only schedules the transaction; it runs later on the main thread.
        ft.commit();
      } catch (Exception e) {
        // Any exception while building or committing is logged under the tag devuser and
        // swallowed, so the user sees no error.
        AppLog.logErrorException("devuser", e.getMessage(), e);
      }
      
    } else {
      // 다운로드 목록을 조회 할 수 없음
      AppLog.debugTagged("devuser", "내려받은 디지톨교과서 조회 할 수 없음 ");
      
      // The failure branch prepares the same dialog and button backgrounds as the empty-list case,
      // with a different message.
      FragmentActivity activity = owner.getActivity();
      ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
      dialog.setMessage(owner.getString(R.string.fail_dtextbook_download_list));
      ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
      if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() != View.GONE) {
        Button button = StringUtils.applyBackgroundAndGetButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
        StringUtils.applyButtonBackground(button, R.drawable.bt_popup_bottom_left, dialog, null);
      } else {
        StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dialog), R.drawable.bt_popup_bottom_blue, dialog, null);
      }
    }
    
  }

}
