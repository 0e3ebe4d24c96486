/*
 * Uploads the files named in one annotation body: first the annotation file, then each attached
 * file whose local path does not end in epub. Each file goes out as a DTextMsgUserFileUpload with
 * the file manager's UUID and the user key. The annotation file reports through
 * UploadProgressCallback and attachments through UploadProgressListener; both get the same
 * progressWeights array. The pending count on the file manager is set to zero after the annotation
 * file and passed to takePendingCountOf after each attachment send. Attachment callbacks multiply
 * their per-file weight by that count.
 */
package app.viewer.dialog;

import com.rensalor.android.ebook.epub.util.EpubUtils;

import kr.or.welrafen.smartedu.vc.io.message.AnnotationSyncUnit;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUserFileUpload;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository;

import app.util.AppLog;

public class AnnotationUploadWorker implements AnnotationSyncUnit.AnnoWorker {
  /**
   * Package-private so the upload callbacks can read the task's fileManager and publish through
   * the task.
   */
  final FileManagerFragment.UploadTask listener;
  private final String userKey;

  public AnnotationUploadWorker(FileManagerFragment.UploadTask listener, String userKey) {
    this.listener = listener;
    this.userKey = userKey;
  }

  @Override
  public void doWork(AnnotationRepository.Annotation anno, final float... progressWeights) {
    // A null annotation or body returns before any upload or pending-count change.
    if(anno == null) return;

    AnnotationRepository.Body body = anno.getBody();
    if(body == null) return;

    // 주석파일
    final AnnotationRepository.AnnotationFile annotationFile = body.getAnnotationFile();
    if(annotationFile != null) {
      new DTextMsgUserFileUpload(FileManagerFragment.getUuidOf(listener.fileManager)
          , this.userKey
          , annotationFile.getAnnotationFile()
          , new UploadProgressCallback(this, progressWeights)).send();
    }
    FileManagerFragment.setPendingCountOf(listener.fileManager, 0);

    // 첨부파일
    final AnnotationRepository.AttachedFiles attachedFiles = body.getAttachedFiles();
    if(attachedFiles != null && attachedFiles.getAttachedFiles() != null) {
      // This uses the same per-attachment share as the download side, 100 / w0 / w2 / 2 / count.
      // With weights {4, _, 2, _} and 2 files it is 100/4/2/2/2 = 3.125.
      final float fileWeight = (float)100 / progressWeights[0] / progressWeights[2] / 2 / attachedFiles.getAttachedFiles().size();
      for(AnnotationRepository.AttachedFile attachedFile : attachedFiles.getAttachedFiles()) {
        // The extension test uses the path from EpubUtils.getLocalPath, but the message below is
        // still sent with the attached file's own name.
        String localPath = EpubUtils.getLocalPath(attachedFile.getAttachedFile());
        String extension = localPath.substring(localPath.lastIndexOf(".") + 1).toLowerCase();
        if(!extension.equals("epub") && !extension.equals("EPUB")) {
          new DTextMsgUserFileUpload(FileManagerFragment.getUuidOf(listener.fileManager)
              , this.userKey
              , attachedFile.getAttachedFile()
              , new UploadProgressListener(this, progressWeights, attachedFiles, fileWeight)).send();
          FileManagerFragment.takePendingCountOf(listener.fileManager);
        } else {
          AppLog.debugTagged("sync", "epub 다운로드 제외 한다. ");
        }
      }
    }
  }
}
