/*
 * Turns the byte progress of one file upload into an overall percent using four weights, then
 * reports it to the owning worker's listener as the second of two progress values.
 */
package app.viewer.dialog;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class UploadProgressCallback implements DTextMsg.ProgressCallback {

    public final float[] progressWeights;

    public final AnnotationUploadWorker owner;

    public UploadProgressCallback(AnnotationUploadWorker owner, float[] progressWeights) {
        this.owner = owner;
        this.progressWeights = progressWeights;
    }

    public void onProgressUpdate(int totalSize, int uploadSize) {
        // 현재 파일에 대한 퍼센트
        int currentFilePercent = (int) (uploadSize / (float) totalSize * 100.0f);
        // Example: 50 of 200 bytes gives 25. With weights {2, 1, 2, 0}, currentAmount is (50 + 25)
        // / 2 = 37.5, and finalPercent is (0 + 37.5) / 2 / 2, which truncates to 9.
        float currentAmount = (progressWeights[1] * 50.0f + currentFilePercent) / progressWeights[0];
        int finalPercent = (int) ((progressWeights[3] * 50.0f + currentAmount)
                / progressWeights[2] / 2.0f);
        owner.listener.updateProgress(0, finalPercent);
    }
    
}
