/*
 * Downloads the files named in one annotation body: first the annotation file, then each attached
 * file whose extension is not epub. Each file goes out as a DTextMsgUserFileDownload sent with the
 * file manager's UUID and the user key. Each message gets its own progress callback, which reads
 * the progressWeights given to doWork and publishes through the DownloadTask held here. The file
 * manager's pending count is shared with those callbacks. It is set to zero after the annotation
 * file is sent, and takePendingCountOf is called after each attachment send.
 */
package app.viewer.dialog;

import kr.or.welrafen.smartedu.vc.io.message.AnnotationSyncUnit;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgUserFileDownload;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository;

import app.util.AppLog;

public class AnnotationDownloadWorker implements AnnotationSyncUnit.AnnoWorker {
  /**
   * Package-private so the progress callbacks can reach the task's fileManager and publish through
   * the task.
   */
  final FileManagerFragment.DownloadTask listener;
  private final String userKey;

  public AnnotationDownloadWorker(FileManagerFragment.DownloadTask listener, String userKey) {
    this.listener = listener;
    this.userKey = userKey;
  }

  @Override
  public void doWork(AnnotationRepository.Annotation anno, final float... progressWeights) {
    // A null annotation or body returns at once, so nothing is sent and the pending count is left
    // unchanged.
    if(anno == null) return;

    AnnotationRepository.Body body = anno.getBody();
    if(body == null) return;

    // 주석파일
    final AnnotationRepository.AnnotationFile annotationFile = body.getAnnotationFile();
    if(annotationFile != null) {
      (new DTextMsgUserFileDownload(FileManagerFragment.getUuidOf(listener.fileManager)
          , this.userKey
          , annotationFile.getAnnotationFile()
          , new DownloadProgressListener(this, progressWeights)))
          .send();
    }
    // The reset comes after the annotation file and before any attachment, so attachment callbacks
    // scale fileWeight by a count that starts at zero for this annotation.
    FileManagerFragment.setPendingCountOf(listener.fileManager, 0);

    // 첨부파일
    final AnnotationRepository.AttachedFiles attachedFiles = body.getAttachedFiles();
    if(attachedFiles != null && attachedFiles.getAttachedFiles() != null) {
      // This is each attachment's share of the bar, 100 / w0 / w2 / 2 / count. With weights {2, _,
      // 1, _} and 5 attachments it is 100/2/1/2/5 = 5. An empty list divides by zero and gives
      // float infinity, but the loop then builds no callback that uses it.
      final float fileWeight = (float)100 / progressWeights[0] / progressWeights[2] / 2 / attachedFiles.getAttachedFiles().size();
      for(AnnotationRepository.AttachedFile attachedFile : attachedFiles.getAttachedFiles()) {
        int index = attachedFile.getAttachedFile().lastIndexOf(".");
        // With no dot, lastIndexOf gives -1 and the whole name becomes the extension. For example,
        // "memo.PDF" yields "pdf" and "memo" yields "memo". Because of toLowerCase, "EPUB" files
        // are skipped as well.
        String extension = attachedFile.getAttachedFile().substring(index + 1).toLowerCase();
        if(!extension.equals("epub") && !extension.equals("EPUB")) {
          new DTextMsgUserFileDownload(FileManagerFragment.getUuidOf(listener.fileManager)
              , this.userKey
              , attachedFile.getAttachedFile()
              , new AttachedDownloadProgressListener(this, progressWeights, attachedFiles, fileWeight)).send();
          FileManagerFragment.takePendingCountOf(listener.fileManager);
        } else {
          AppLog.debugTagged("sync", "epub 다운로드 제외 한다. ");
        }
      }
    }
  }
}
