/*
 * Toggles a memo page's bookmark button and writes the new state into the book's stored memo data.
 * The flag is set on every stored memo whose timestamp equals the page memo's timestamp, and then
 * the annotations are saved.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation.MemoData;

public class BookmarkClickListener2 implements View.OnClickListener {
    public final MemoSlideDialog.MemoPagerAdapter holder;
    public final int position;
    public BookmarkClickListener2(MemoSlideDialog.MemoPagerAdapter memoPagerAdapter, int position) {
        holder = memoPagerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The view is flipped first, so the isSelected() reads below see the new state.
        v.setSelected(!v.isSelected());
        MemoData memo = holder.memos.get(position);

        BookFileManager fm = BookFileManager.getInstance();
        ArrayList<MemoData> memos = fm.getMemoData(MemoSlideDialog.getBookId(holder.owner));
        for (MemoData m : memos) {
            if (memo.timestamp.equals(m.timestamp)) {
                m.isbookmark = v.isSelected() ? "yes" : "no";
            }
        }
        fm.saveAnnotation();
    }
}
