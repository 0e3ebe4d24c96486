/*
 * Runnable that clears MainActivity's exit-pending flag when it runs, two seconds after a first
 * back press.
 */
package app.main;

public class ExitFlagResetTask implements Runnable
{
    public final MainActivity activity;

    public ExitFlagResetTask(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        MainActivity.setExitPending(this.activity, false);
    }
}
