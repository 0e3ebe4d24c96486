/*
 * Maps byte progress of the annotation-file upload during sync into the lower range of the bar. It
 * publishes the result as step 0 through SyncTask.publishSyncStepOne, using the weights and file
 * count from SyncUploadWorker.
 */
package app.viewer.dialog;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class SyncUploadFileProgress implements DTextMsg.ProgressCallback {
  // 동기화 관련 ===================================
  public final SyncUploadWorker owner;
  public final float[] progressWeights; // 전체 가중치
  public final int fileCount; // 전체 파일의 갯수 주석파일과 첨부파일 A 타입 B 타입
  public final float baseWeight; // 기본 가중치
  public final float fileWeight; // 파일당 가중치

  public SyncUploadFileProgress(SyncUploadWorker owner, float[] progressWeights, int fileCount, float baseWeight, float fileWeight) {
    this.owner = owner;
    this.progressWeights = progressWeights;
    this.fileCount = fileCount;
    this.baseWeight = baseWeight;
    this.fileWeight = fileWeight;
  }

  @Override
  public void onProgressUpdate(final int total, final int loaded) {
    // Worked example with weights {1,0,2,0}, fileCount 2 and loaded = total: 50/1/2/2 = 12.5.
    float filePercent = (float) loaded / total * 50f / progressWeights[0] / progressWeights[2] / fileCount;
    float basePercent = baseWeight * progressWeights[1];
    float stepPercent = progressWeights[3] * fileWeight + basePercent + filePercent;
    // Continuing the example, basePercent is 0 and the pending count is 0, so percent is 12.5,
    // which is published as 12. A zero total makes the float division NaN or infinite before the
    // int cast.
    float percent = fileWeight * FileManagerFragment.getPendingCountOf(owner.listener.fileManager) + stepPercent;
    FileManagerFragment.SyncTask.publishSyncStepOne(owner.listener, new Integer[]{0, (int)percent});
  }
}
