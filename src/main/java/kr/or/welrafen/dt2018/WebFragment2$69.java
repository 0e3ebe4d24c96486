/*
 * Handles the server reply with download details for a book's sub-volumes, then schedules the
 * sub-book download or reports an error to the callback id. On success it reads the first bookItem
 * entry and takes its contentsSeq and fullBookId. The base URL and volume list come from the
 * caller or from that entry. It writes the URL and sequence into the matching DtextBook.BookItem,
 * copies download URLs into its EpubItems and saves, then gathers the requested volumes that exist
 * locally and checks their disk space. Each ending path dismisses the progress dialog, except the
 * one that posts WebFragment2$69$1, which dismisses it on the handler.
 */
package kr.or.welrafen.dt2018;

import java.util.ArrayList;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.io.message.DTextMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public class WebFragment2$69 implements RequestTask.RequestCompleteListener {
        public final WebFragment2 fragment;
        public final String val$bookKey;
        public final String val$callbackId;
        public final boolean val$checkFlag;
        public final String val$commonFlag;
        public final String val$defaultUrl;
        public final JSONArray val$epubItems;
        public final long val$freeSpace;
        public final long val$totalSpace;

        /**
         * Arguments arrive in a different order than the fields: str is the common flag, str2 the
         * default URL, j free space, j2 total space, str3 the callback id and str4 the book key.
         */
        public WebFragment2$69(WebFragment2 fragment, String str, String str2, JSONArray jSONArray, boolean z, long j, long j2, String str3, String str4) {
            this.fragment = fragment;
            this.val$commonFlag = str;
            this.val$defaultUrl = str2;
            this.val$epubItems = jSONArray;
            this.val$checkFlag = z;
            this.val$freeSpace = j;
            this.val$totalSpace = j2;
            this.val$callbackId = str3;
            this.val$bookKey = str4;
        }

        @Override
        public void onCompleteListener(DTextMsg.DTextMsgResult result) {
            String str2;
            if (result.isSuccess) {
                // svolList collects the subVolume of each requested volume that has a local
                // EpubItem. system collects those volume objects with their download URL filled
                // in. The first feeds the space check and the second goes to the posted download.
                ArrayList<String> svolList = new ArrayList();
                JSONArray system = new JSONArray();
                try {
                    JSONObject json = new JSONObject(result.data);
                    // A missing or null bookItem counts as empty, and an empty list ends the
                    // request with an empty error message.
                    JSONArray bookItem = json.isNull("bookItem") ? new JSONArray() : json.getJSONArray("bookItem");
                    if (bookItem.length() <= 0) {
                        this.fragment.errorResponseResult(this.val$callbackId, "");
                        ViewerProgressDialog.dismissProgress();
                        return;
                    }
                    // Only the first entry is used; further bookItem entries are ignored.
                    JSONObject bookObject = bookItem.getJSONObject(0);
                    if (bookObject.isNull("contentsSeq")) {
                        str2 = "";
                    } else {
                        str2 = bookObject.getString("contentsSeq");
                    }
                    String bookId = bookObject.isNull("fullBookId") ? "" : bookObject.getString("fullBookId");
                    String baseUrl;
                    // When the common flag is yes or y in any case, e.g. Y or YES, the base URL
                    // and volume list come from val$defaultUrl and val$epubItems. Otherwise they
                    // come from the entry's downloadCommonUrl and epubItem, which become empty
                    // when null.
                    if ("yes".equalsIgnoreCase(this.val$commonFlag) || "y".equalsIgnoreCase(this.val$commonFlag)) {
                        baseUrl = this.val$defaultUrl;
                    } else if (bookObject.isNull("downloadCommonUrl")) {
                        baseUrl = "";
                    } else {
                        baseUrl = bookObject.getString("downloadCommonUrl");
                    }
                    JSONArray volumes;
                    if ("yes".equalsIgnoreCase(this.val$commonFlag) || "y".equalsIgnoreCase(this.val$commonFlag)) {
                        volumes = this.val$epubItems;
                    } else if (bookObject.isNull("epubItem")) {
                        volumes = new JSONArray();
                    } else {
                        volumes = bookObject.getJSONArray("epubItem");
                    }
                    BookFileManager manager = BookFileManager.getInstance();
                    // fullBookId, or an empty string when absent, is the key into the manager's
                    // dtextbook.
                    DtextBook.BookItem pItem = manager.dtextbook.get(bookId);
                    pItem.downloadCommonUrl = baseUrl;
                    pItem.contentsSeq = str2;
                    for (int i = 0; i < volumes.length(); i++) {
                        JSONObject volume = volumes.getJSONObject(i);
                        String subBookId;
                        String downloadUrl;
                        if (volume.isNull("subBookId")) {
                            subBookId = null;
                        } else {
                            subBookId = volume.getString("subBookId");
                        }
                        if (volume.isNull("downloadUrl")) {
                            downloadUrl = null;
                        } else {
                            downloadUrl = volume.getString("downloadUrl");
                        }
                        // A volume is applied only when it has a subBookId and a non-empty
                        // downloadUrl, and the local book has an EpubItem with that id. For all
                        // other volumes the stored URL stays unchanged.
                        if (!(subBookId == null || downloadUrl == null || downloadUrl.length() <= 0)) {
                            DtextBook.EpubItem sItem = pItem.get(subBookId);
                            if (sItem != null) {
                                sItem.downloadUrl = downloadUrl;
                            }
                        }
                    }
                    // Saves the updated URLs and sequence before the space check, so they are
                    // written even when the check fails.
                    manager.saveToFile();
                    int i2 = 0;
                    // Walks the caller's val$epubItems, not the server's list, so only requested
                    // volumes are gathered. Each needs a subBookId string, or getString throws a
                    // JSONException that ends the request with an empty error.
                    while (i2 < this.val$epubItems.length()) {
                        JSONObject volume = this.val$epubItems.getJSONObject(i2);
                        String subBookId = volume.getString("subBookId");
                        // A null subVolume is recorded as the string 0.
                        String subVolume = volume.isNull("subVolume") ? "0" : volume.getString("subVolume");
                        DtextBook.EpubItem sItem = pItem.get(subBookId);
                        if (sItem != null) {
                            // Modifies the caller's own volume object: downloadUrl is overwritten
                            // with the stored value, and org.json removes the key when that value
                            // is null.
                            volume.put("downloadUrl", sItem.downloadUrl);
                            system.put(volume);
                            svolList.add(subVolume);
                        }
                        i2++;
                    }
                    // The space needed is the fragment's estimate for the collected subVolume
                    // list. checkVolumeResult weighs it against val$checkFlag, free space and
                    // total space.
                    long requirement = this.fragment.requirementVolumeWithSubVolumeList(svolList);
                    if (this.fragment.checkVolumeResult(this.val$checkFlag, this.val$freeSpace, this.val$totalSpace, requirement)) {
                        if (str2 == null) {
                            str2 = "";
                        }
                        // baseUrl can be null when it came from val$defaultUrl; both values are
                        // posted as empty strings in that case.
                        if (baseUrl == null) {
                            baseUrl = "";
                        }
                        this.fragment.m_handler.post(new WebFragment2$69$1(this, baseUrl, system, str2));
                        return;
                    }
                    this.fragment.errorResponseResult(this.val$callbackId, "설치에 필요한 디스크 공간이 충분하지 않습니다.");
                    ViewerProgressDialog.dismissProgress();
                    return;
                } catch (JSONException e) {
                    this.fragment.errorResponseResult(this.val$callbackId, "");
                    ViewerProgressDialog.dismissProgress();
                    return;
                }
            }
            // NoExistDeviceID asks m_listener, when set, to show the logout message and sends
            // nothing to the callback; every other code reports an empty error.
            if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                if (this.fragment.m_listener != null) {
                    this.fragment.m_listener.onShowMessageRequestLogout();
                }
            } else {
                this.fragment.errorResponseResult(this.val$callbackId, "");
            }
            ViewerProgressDialog.dismissProgress();
        }
    }
