/*
 * Delayed callback posted after the version-upgrade task finishes; when run it starts auto-login
 * on that task's enclosing intro fragment.
 */
package app.setting;

public class AutoLoginRunnable implements Runnable {
    public final IntroFragment.VersionUpgradeTask task;

    public AutoLoginRunnable(IntroFragment.VersionUpgradeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        IntroFragment.runAutoLogin(task.getFragment());
    }
}
