/*
 * Runs file cleanup jobs requested by intent action and stops itself after each recognised one.
 * One action removes files in a note's attachment folder that no stored attachment refers to. The
 * other deletes a list of paths recursively. Binding is not offered.
 */
package app.async;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.FileUtil;
import app.util.AppLog;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoAttachmentItem;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class NoteCleanupService extends Service{
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A null intent or action is only logged, and unknown actions are ignored without
		// stopping.
		if(intent != null && intent.getAction() != null){
			String action = intent.getAction();
			if(action.equals("kr.or.welrafen.smartedu.vc.ACTION_VALID_CHECK_NOTE")){
				String userId = intent.getStringExtra("SmartEduViewer:Key:Id");
				String bookId = intent.getStringExtra("SmartEduViewer:Key:Uuid");
				String basePath = intent.getStringExtra("SmartEduViewer:Key:BasePath");
				deleteUnusedAttachments(userId, bookId, basePath);
				stopSelf();
			}else if(action.equals("kr.or.welrafen.smartedu.vc.ACTION_DELETE_FILES")){
				// The path list is read from the same extra key that the other action uses for its
				// single base path.
				ArrayList<String> pathList = intent.getStringArrayListExtra("SmartEduViewer:Key:BasePath");
				deleteFiles(pathList);
				stopSelf();
			}
		}else{
			AppLog.debugTagged("devuser", "SmartEduViewerService null ...");
		}
		// Returns the Service default start mode.
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void deleteFiles(List<String> pathList){
		// Each existing path is removed with its contents; missing paths are skipped.
		for(String path : pathList){
			File file = new File(path);
			if(file.exists()){
				FileUtil.deleteRecursively(file);
			}
		}
	}
	
	private void deleteUnusedAttachments(String userId, String bookId, String basePath) {
		ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(getApplicationContext());
		List<AnnotationItem> noteList = db.getAnnotationList(userId, bookId, EBookAnnotation.Type.NOTE.toString());
		
		File basedir = new File(basePath);
		
		for (AnnotationItem item : noteList) {
			// The second part of the parsed annotation id names the note's folder under basePath.
			// Notes without such a folder are skipped.
			String[] noteIdParts = EpubUtils.parseUrn(item.getAnnoId());
			File noteBaseDir = new File(basedir, noteIdParts[1]);
			if(!noteBaseDir.exists()){
				continue;
			}
			String[] files = noteBaseDir.list();
			List<AnnoAttachmentItem> attachments = db.getAnnoAttachments(userId, bookId, item.getAnnoId());
			boolean hasImage = false;
			// A file is kept when any attachment path contains its name, so a.png survives if a
			// stored path ends in /a.png. Otherwise it is deleted.
			for (String file : files) {
				hasImage = false;
				for (AnnoAttachmentItem attachment : attachments) {
					// file명만 가져와서 확인.
					if (attachment.getAttachedFile().indexOf(file) != -1) {
						AppLog.logDebug("has Image");
						hasImage = true;
					}
				}
				if (!hasImage) {
					File tempFile = new File(noteBaseDir, file);
					tempFile.delete();
				}
			}
		}
		
	}
}
