package kr.or.welrafen.dt2018;

/**
 * Runnable executed to restore the back action to ready state after the user hit the back action within 2 seconds which escalates the
 * action to an Exit action
 */
public class ResetBackPressRunnable implements Runnable {

    /**
     * Parent Activity
     */
    public final MainActivity activity;

    /**
     * Constructor
     */
    public ResetBackPressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Clearing the flag makes the next back press start a new two-press cycle instead of exiting.
     */
    @Override
    public void run() {
        activity.doubleBackToExitPressedOnce = false;
    }

}
