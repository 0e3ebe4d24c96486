/*
 * Turns MaterialDownloadTask outcomes into replies for the web page's callbackId through
 * WebFragment2. Failure sends an error with the download-failed text, and cancel sends
 * spaceResponseResult. Success sends a small JSON reply, and retry asks the ViewerEventListener to
 * show the logout request message.
 */
package kr.or.welrafen.dt2018;

import org.json.JSONObject;

import kr.or.welrafen.dt2018.download.MaterialDownloadTask;

public class MaterialDownloadListener implements MaterialDownloadTask.MaterialListener {

    public final MaterialDownloadRunnable parent;

    public MaterialDownloadListener(MaterialDownloadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onRetry() {
        // When the fragment has no event listener, a retry does nothing and the callbackId gets no
        // reply.
        ViewerEventListener m_listener = parent.fragment.m_listener;
        if(m_listener != null) {
            m_listener.onShowMessageRequestLogout();
        }
    }

    @Override
    public void onFailure() {
        parent.fragment.errorResponseResult(parent.callbackId, parent.fragment.getString(R.string.view_alert_fail_download));
    }

    @Override
    public void onCancel() {
        parent.fragment.spaceResponseResult(parent.callbackId);
    }

    @Override
    public void onSuccess() {
        try {
            // The success reply has the form {"response":{"isDownload":"yes"}}.
            JSONObject resultObj = new JSONObject();
            resultObj.put("isDownload", "yes");

            JSONObject resultObjX = new JSONObject();
            resultObjX.put("response", resultObj);

            parent.fragment.onResult(parent.callbackId, resultObjX.toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
