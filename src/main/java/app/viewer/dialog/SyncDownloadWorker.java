/*
 * Downloads one annotation's files as part of sync. It counts the annotation file plus the
 * attachments, derives a base weight and a per-file weight from progressWeights, and resets the
 * file manager's pending count. It then sends the annotation file and each non-epub attachment as
 * DTextMsgUserFileDownload messages, calling takePendingCountOf after each send. The two
 * sync-download progress callbacks get the same fileCount and weights. They read the pending count
 * to offset each file's share.
 */
package app.viewer.dialog;

import kr.or.welrafen.smartedu.vc.io.message.AnnotationSyncUnit;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUserFileDownload;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository;

import app.util.StringUtils;
import app.util.AppLog;

public class SyncDownloadWorker implements AnnotationSyncUnit.AnnoWorker {
  /**
   * Package-private so SyncDownloadFileProgress and SyncDownloadAttachmentProgress can reach the
   * task and its fileManager.
   */
  final FileManagerFragment.SyncTask listener;
  private final String userKey;

  public SyncDownloadWorker(FileManagerFragment.SyncTask listener, String userKey) {
    this.listener = listener;
    this.userKey = userKey;
  }

  @Override
  public void doWork(AnnotationRepository.Annotation anno, final float... progressWeights) {
    // A null annotation or body returns before counting, resetting or sending.
    if(anno == null) return;

    AnnotationRepository.Body body = anno.getBody();
    if(body == null) return;

    // 주석파일
    final AnnotationRepository.AnnotationFile annotationFile = body.getAnnotationFile();
    final AnnotationRepository.AttachedFiles attachedFiles = body.getAttachedFiles();
    int fileCount = 0;
    if(annotationFile != null) {
      fileCount += 1;
    }
    if(attachedFiles != null) {
      // The count comes from getCount and is taken before epub attachments are filtered out below,
      // so the skipped files still count toward fileCount.
      fileCount += attachedFiles.getCount();
    }
    // The reset happens before the annotation file is sent, so here the annotation file also goes
    // through takePendingCountOf, unlike in AnnotationDownloadWorker.
    FileManagerFragment.setPendingCountOf(listener.fileManager, 0);
    // 50%를 전체 분질로 나눠서 이벤트 발생
    final float baseWeight = (float)50 / progressWeights[0];
    // 100% 기준에서 1개당 몇 퍼센트인가?
    final float fileWeight = (float)baseWeight / progressWeights[2];

    if(annotationFile != null) {
      AppLog.debugTagged("sync", "동기화 절차 ============ A 파일 다운로드 "+annotationFile);
      new DTextMsgUserFileDownload(FileManagerFragment.getUuidOf(listener.fileManager)
          , this.userKey
          , annotationFile.getAnnotationFile()
          , new SyncDownloadFileProgress(this, progressWeights, fileCount, baseWeight, fileWeight)).send();
      FileManagerFragment.takePendingCountOf(listener.fileManager);
    }

    // 첨부파일
    if(attachedFiles != null && attachedFiles.getAttachedFiles() != null) {
      for(AnnotationRepository.AttachedFile attachedFile : attachedFiles.getAttachedFiles()) {
        AppLog.debugTagged("sync", StringUtils.builder("동기화 절차 ============ B 파일 다운로드 ").append(attachedFile.getAttachedFile()).toString());
        int index = attachedFile.getAttachedFile().lastIndexOf(".");
        // The lowercase extension is taken after the last dot, or from the whole name when there
        // is no dot, so "book.EPUB" is skipped.
        String extension = attachedFile.getAttachedFile().substring(index + 1).toLowerCase();
        if(!extension.equals("epub") && !extension.equals("EPUB")) {
          new DTextMsgUserFileDownload(FileManagerFragment.getUuidOf(listener.fileManager)
              , this.userKey
              , attachedFile.getAttachedFile()
              , new SyncDownloadAttachmentProgress(this, progressWeights, fileCount, baseWeight, fileWeight)).send();
          FileManagerFragment.takePendingCountOf(listener.fileManager);
        } else {
          AppLog.debugTagged("sync", "epub 다운로드 제외 한다. ");
        }
      }
    }
  }
}
