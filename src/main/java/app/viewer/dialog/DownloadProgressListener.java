/*
 * Converts byte progress of the annotation-file download into a percentage scaled by the progress
 * weights. It publishes that value as step 2 through the owning worker's DownloadTask.
 */
package app.viewer.dialog;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class DownloadProgressListener implements DTextMsg.ProgressCallback {
  private final AnnotationDownloadWorker worker;
  private final float[] progressWeights;

  public DownloadProgressListener(AnnotationDownloadWorker worker, float[] progressWeights) {
    this.worker = worker;
    this.progressWeights = progressWeights;
  }

  @Override
  public void onProgressUpdate(final int total, final int loaded) {
    // 주석파일은 50%로 한정한다.
    int basicPercent = (int) ((((float) loaded / (float) total) * 100f));
    // Worked example with weights {2,0,1,0} and 50 of 100 bytes loaded. basicPercent is 50,
    // threePercent is 25, and fifthPercent is 25/1/2 = 12. A zero total makes the float division
    // NaN or infinite before the int cast.
    float threePercent = (basicPercent + 50 * progressWeights[1]) / progressWeights[0];
    int fifthPercent = (int) ((threePercent + (50 * progressWeights[3])) / progressWeights[2] / 2);
    FileManagerFragment.DownloadTask.publishDownloadStepTwo(worker.listener, new Integer[]{2, fifthPercent});
  }
}
