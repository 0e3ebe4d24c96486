/*
 * On an Enter key release, adds a web link to the share editor's attachment list. The typed title
 * and URL become a new attachment with an empty local path. The list is then refreshed, both
 * inputs are cleared and the save state is updated. A blank URL shows an alert instead.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;

/**
 *
 * 공유 에디터 바로가기 URL 키 리스너
 *
 */
public class ShortcutUrlKeyListener implements View.OnKeyListener
{
    public final LinkDataView editor;

    public ShortcutUrlKeyListener(LinkDataView editor)
    {
        this.editor = editor;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the press and the release of Enter return true, so the key is consumed, but the
        // work runs only on release, once per keystroke.
        if(keyCode == KeyEvent.KEYCODE_ENTER)
        {
            if(event.getAction() == KeyEvent.ACTION_UP)
            {
                String title = LinkDataView.getTitleInput(this.editor).getText().toString();
                String url = LinkDataView.getUrlInput(this.editor).getText().toString();
                // A URL made only of spaces counts as blank.
                if(!url.trim().isEmpty())
                {
                    if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
                    {
                        url = "https://" + url;
                    }
                    UserDataAnnotation.AttachedFileV2 attachedLink = new UserDataAnnotation.AttachedFileV2(title, url, "");
                    LinkDataView.getAttachedFiles(this.editor).add(attachedLink);
                    LinkDataView.getAttachmentAdapter(this.editor).notifyDataSetChanged();
                    LinkDataView.getUrlInput(this.editor).setText("");
                    LinkDataView.getTitleInput(this.editor).setText("");
                    LinkDataView.refreshSaveState(editor);
                }
                else
                {
                    Context context = this.editor.getContext();
                    final ViewerAlertDialog alert = new ViewerAlertDialog(context, null);
                    alert.setMessage(this.editor.getContext().getString(R.string.view_dialog_message_empty_shortcut_url));
                    ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
                    // Same button styling as the upload result alert: full-width blue when there
                    // is no negative button, otherwise right and left halves.
                    if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE)
                    {
                        ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
                    }
                    else
                    {
                        ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                        ViewerAlertDialog.getNegativeButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_left);
                    }
                    ViewerAlertDialog.setPositiveListener(alert, null);
                    alert.show();
                }
            }
            return true;
        }

        // Other keys are not consumed and go on to the view's default handling.
        return false;
    }
}
