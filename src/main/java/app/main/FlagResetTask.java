/*
 * Runnable that clears MainActivity2's exit-pending flag through that class's static
 * setExitPending call when it is run.
 */
package app.main;

public class FlagResetTask implements Runnable
{
    public final MainActivity2 host;

    public FlagResetTask(MainActivity2 host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        MainActivity2.setExitPending(this.host, false);
    }
}//public class FlagResetTask implements Runnable
