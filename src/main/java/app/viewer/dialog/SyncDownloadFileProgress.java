/*
 * Maps byte progress of the annotation-file download during sync into the upper half of the bar.
 * It publishes the result as step 2 through SyncTask.publishSyncStepThree. It uses the same
 * formula as the attachment callback, with weights and counts taken from SyncDownloadWorker.
 */
package app.viewer.dialog;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class SyncDownloadFileProgress implements DTextMsg.ProgressCallback {
  public final SyncDownloadWorker owner;
  public final float[] progressWeights;
  public final int fileCount;
  public final float baseWeight;
  public final float fileWeight;

  public SyncDownloadFileProgress(SyncDownloadWorker owner, float[] progressWeights, int fileCount, float baseWeight, float fileWeight) {
    this.owner = owner;
    this.progressWeights = progressWeights;
    this.fileCount = fileCount;
    this.baseWeight = baseWeight;
    this.fileWeight = fileWeight;
  }

  @Override
  public void onProgressUpdate(final int total, final int loaded) {
    // 업로드 기준이 100% 0 - 50%
    // 그래서 50%기준으로 50포인트에서 시작해서 다운로드(100)%되었을 때 100%가 되도록 해야 한다.
    float filePercent  = (float) loaded / total * 50f / progressWeights[0] / progressWeights[2] / fileCount;
    float basePercent  = baseWeight * progressWeights[1];
    float stepPercent  = progressWeights[3] * fileWeight + basePercent + filePercent;
    // Continuing the example, basePercent is 50*0 = 0 and stepPercent is 12.5. With a pending
    // count of 0, percent is 12.5, which is published as 12 + 50 = 62.
    float percent      = fileWeight * FileManagerFragment.getPendingCountOf(owner.listener.fileManager) + stepPercent;
    FileManagerFragment.SyncTask.publishSyncStepThree(owner.listener, new Integer[]{2, (int)percent + 50});
  }
}
