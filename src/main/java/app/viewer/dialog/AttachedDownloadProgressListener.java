/*
 * Turns byte progress of one attached-file download into an overall percentage and publishes it as
 * step 3 through DownloadTask.publishDownloadStepOne. Annotation-file progress is scaled into a
 * lower half, 50 is added, and the result is split across the attachment count. Each attachment
 * already counted as pending in the owner's file manager adds one fileWeight.
 */
package app.viewer.dialog;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationRepository;

public class AttachedDownloadProgressListener implements DTextMsg.ProgressCallback {
  private final AnnotationDownloadWorker owner;
  /**
   * This is the worker's weight array, read at indices 0 to 3, so it must hold at least four
   * values.
   */
  final float[] progressWeights;
  private final AnnotationRepository.AttachedFiles attachedFiles;
  private final float fileWeight;

  public AttachedDownloadProgressListener(AnnotationDownloadWorker owner, float[] progressWeights, AnnotationRepository.AttachedFiles attachedFiles, float fileWeight) {
    this.owner = owner;
    this.progressWeights = progressWeights;

    this.attachedFiles = attachedFiles;
    this.fileWeight = fileWeight;
  }

  @Override
  public void onProgressUpdate(final int total, final int loaded) {
    int basicPercent = (int) ((((float) loaded / (float) total) * 100f));
    float threePercent = (basicPercent + 50 * progressWeights[1]) / progressWeights[0];
    // Worked example with weights {2,0,1,0}, 2 attachments, loaded = total. basicPercent is 100
    // and threePercent is 50. fifthPercent is ((50+0)/1/2 + 50)/2 = 37. fileWeight is 100/2/1/2/2
    // = 12.5. With a pending count of 1, percent is (int)49.5 = 49.
    int fifthPercent = (int) (((threePercent + (50 * progressWeights[3])) / progressWeights[2] / 2 + 50) / attachedFiles.getAttachedFiles().size());
    int percent = (int) (fifthPercent + fileWeight * FileManagerFragment.getPendingCountOf(owner.listener.fileManager));
    FileManagerFragment.DownloadTask.publishDownloadStepOne(owner.listener, new Integer[]{ 3, percent });
  }
}
