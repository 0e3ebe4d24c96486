/*
 * Uploads one annotation's files as part of sync. It counts the annotation file plus the
 * attachments and derives baseWeight = 50 / w0 and fileWeight = baseWeight / w2. It resets the
 * file manager's pending count, then sends the annotation file and each attachment whose local
 * path is not epub as DTextMsgUserFileUpload messages. takePendingCountOf is called after every
 * send. The two sync-upload progress callbacks share fileCount and the weights, and scale by the
 * pending count.
 */
package app.viewer.dialog;

import com.rensalor.android.ebook.epub.util.EpubUtils;

import kr.or.welrafen.smartedu.vc.io.message.AnnotationSyncUnit;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUserFileUpload;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository;

import app.util.AppLog;

public class SyncUploadWorker implements AnnotationSyncUnit.AnnoWorker {
  /**
   * Package-private so SyncUploadFileProgress and SyncUploadAttachmentProgress can publish through
   * the task and read its fileManager.
   */
  final FileManagerFragment.SyncTask listener;
  private final String userKey;

  public SyncUploadWorker(FileManagerFragment.SyncTask listener, String userKey) {
    this.listener = listener;
    this.userKey = userKey;
  }

  @Override
  public void doWork(AnnotationRepository.Annotation anno, final float... progressWeights) {
    // A null annotation or body returns before anything is counted or sent.
    if(anno == null) return;

    AnnotationRepository.Body body = anno.getBody();
    if(body == null) return;

    // 주석파일: 첨부파일을 포함한 총갯수
    final AnnotationRepository.AnnotationFile annotationFile = body.getAnnotationFile();
    final AnnotationRepository.AttachedFiles attachedFiles = body.getAttachedFiles();
    int fileCount = 0;
    if(annotationFile != null) {
      fileCount += 1;
    }
    if(attachedFiles != null) {
      // The total is taken from getCount before the epub filter below, so skipped epub attachments
      // are still part of fileCount.
      fileCount += attachedFiles.getCount();
    }
    // The reset comes before the annotation file is sent, so the annotation file is counted
    // through takePendingCountOf as well.
    FileManagerFragment.setPendingCountOf(listener.fileManager, 0);
    // 50%를 전체 분질로 나눠서 이벤트 발생
    final float baseWeight = (float)50 / progressWeights[0];
    // 100% 기준에서 1개당 몇 퍼센트인가?
    final float fileWeight = (float)baseWeight / progressWeights[2];

    if(annotationFile != null) {
      AppLog.debugTagged("sync", "동기화 절차 ============ A 파일 업로드 "+annotationFile);
      new DTextMsgUserFileUpload(FileManagerFragment.getUuidOf(listener.fileManager)
          , this.userKey
          , annotationFile.getAnnotationFile()
          , new SyncUploadFileProgress(this, progressWeights, fileCount, baseWeight, fileWeight)).send();
      FileManagerFragment.takePendingCountOf(listener.fileManager);
    }

    // 첨부파일
    if(attachedFiles != null && attachedFiles.getAttachedFiles() != null) {
      for(AnnotationRepository.AttachedFile attachedFile : attachedFiles.getAttachedFiles()) {
        String localPath = EpubUtils.getLocalPath(attachedFile.getAttachedFile());
        AppLog.debugTagged("sync", "동기화 절차 ============ B 파일 업로드 "+localPath);
        // The extension comes from the local path, while the upload below sends the attached
        // file's own name.
        String extension = localPath.substring(localPath.lastIndexOf(".") + 1).toLowerCase();
        if(!extension.equals("epub") && !extension.equals("EPUB")) {
          new DTextMsgUserFileUpload(FileManagerFragment.getUuidOf(listener.fileManager)
              , this.userKey
              , attachedFile.getAttachedFile()
              , new SyncUploadAttachmentProgress(this, progressWeights, fileCount, baseWeight, fileWeight)).send();
          FileManagerFragment.takePendingCountOf(listener.fileManager);
        } else {
          AppLog.debugTagged("sync", "epub은 업로드  제외 한다. ");
        }
      }
    }
  }
}
