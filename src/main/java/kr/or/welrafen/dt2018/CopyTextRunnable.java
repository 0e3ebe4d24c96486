/*
 * Copies text to the system clipboard, shows a short toast, then reports success to the viewer
 * fragment's callback with an empty "response" object.
 */
package kr.or.welrafen.dt2018;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public
class CopyTextRunnable implements Runnable {
    public final ViewerFragment2 fragment;

    public final String text;

    public final String callbackId;


    public CopyTextRunnable(ViewerFragment2 viewerFragment2, String text, String callbackId) {
        super();
        this.fragment = viewerFragment2;
        this.text = text;
        this.callbackId = callbackId;
        return;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is a fixed prefix followed by the text; only the second argument is the
        // content that is copied.
        ClipData clip = ClipData.newPlainText("사이버학습-" + this.text, this.text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this.fragment.getActivity(), "클립보드에 복사하였습니다.", Toast.LENGTH_SHORT).show();
        try {
            JSONObject result = new JSONObject();
            // The callback receives the string {"response":{}}; the clipboard and toast steps
            // above have already run even if building this reply fails.
            result.put("response", new JSONObject());
            this.fragment.onResult(this.callbackId, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
