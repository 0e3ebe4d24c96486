/*
 * Book list callback that, whatever the result, opens the shelf menu item, then reloads server
 * books, then runs the sync task on MainActivity2, in that order.
 */
package app.main;

import app.async.BookListTask2;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class ShelfResultHandler implements BookListTask2.BookListCallback
{
    public final MainActivity2 host;

    public ShelfResultHandler(MainActivity2 host)
    {
        this.host = host;
    }

    @Override
    public void onResult(DTextMsg.DTextMsgResult result)
    {
        MainActivity2.openMenuItem(this.host, R.id.ll_shelf);    //내서재 on

        MainActivity2.reloadServerBooks(this.host);

        MainActivity2.runSyncTask(this.host);
    }
}
