/*
 * Handles the class chosen in the picker. It queries the content provider for attachment rows that
 * belong to the current user, book and requested project, and keeps the .jik and .epub paths among
 * them. It then passes both paths and the chosen class to EpubUploader. ExportResultListener
 * reports the outcome and reaches the bridge and the request back through this handler.
 */
package app.note.bridge;

import android.database.Cursor;
import android.net.Uri;

import app.note.epub.export.EpubUploader;
import app.util.AppLog;
import app.viewer.dialog.ClassPickerDialog;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.SendEpubToWedorang;

public class ClassSelectionHandler implements ClassPickerDialog.ClassSelectListener {
    public final ClassListResultHandler owner;

    public ClassSelectionHandler(ClassListResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(CmntMsgClassList.ClassEle classEle) {
        SendEpubToWedorang send = (SendEpubToWedorang) this.owner.apiData.parameterCls;
        AppLog.debugTagged("notelog", "프로젝트 : " + send.project);

        Uri buildAnnoId = SmartEduViewerContract.AnnoAttachment.buildAnnoId(NoteBridge.getUserSession(this.owner.owner).getRawUserId(), NoteBridge.getBookUuid(this.owner.owner), send.project);
        Cursor query = NoteBridge.getFragment(this.owner.owner).getActivity().getContentResolver().query(buildAnnoId, null, null, null, null);
        String jikPath = "";
        String epubPath = "";
        // Column 5 holds a path relative to the book folder. When several rows share an extension
        // the last one wins, and a kind with no row leaves its path as an empty string.
        while (query.moveToNext()) {
            String filePath = NoteBridge.getBookFolder(this.owner.owner) + query.getString(5);
            // The extension is the text after the last dot, compared in lower case, e.g.
            // notes/a.EPUB gives epub. A path without a dot has no match, because lastIndexOf
            // gives -1 and the whole path is taken.
            String substring = filePath.substring(filePath.lastIndexOf(".") + 1);
            String lowerCase = substring.toLowerCase();
            if (lowerCase.equals("jik")) {
                jikPath = filePath;
            } else if (lowerCase.equals("epub")) {
                epubPath = filePath;
            }
        }
        query.close();
        AppLog.debugTagged("notelog", "파일 경로 : jikPath " + jikPath + " epubPath " + epubPath);
        new EpubUploader(NoteBridge.getFragment(this.owner.owner).getActivity(), classEle, NoteBridge.getUserSession(this.owner.owner)).startExport(send.project, "test", jikPath, epubPath, new ExportResultListener(this));
    }
}
