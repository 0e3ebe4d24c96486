/*
 * Runnable that closes MainActivity2's drawer by passing the host's drawer menu layout to its
 * drawer layout's closeDrawer.
 */
package app.main;

public class ViewerRefreshTask implements Runnable
{
    public final MainActivity2 host;

    public ViewerRefreshTask(MainActivity2 host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        MainActivity2.getDrawerLayout(host).closeDrawer(MainActivity2.getDrawerMenuLayout(host));
    }

}
