/*
 * Toggles the bookmark flag of one highlight shown in the slide adapter and saves it: the view's
 * selected state is flipped and then written as "yes" or "no" onto the matching entries of the
 * book's highlight list.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import java.util.List;

import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation.HighlightData;
import kr.or.welrafen.dt2018.popup.HighlightSlideFragment.HighlightSlideAdapter;

public class BookmarkClickListener implements View.OnClickListener {

    public final HighlightSlideAdapter holder;
    public final int position;

    public BookmarkClickListener(HighlightSlideAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());

        HighlightData highlight = holder.highlights.get(position);
        BookFileManager manager = BookFileManager.getInstance();

        HighlightSlideFragment fragment = holder.owner;
        List<HighlightData> list = manager.getHighlightData(HighlightSlideFragment.getBookId(fragment), false);

        // Entries are matched by timestamp, so every entry sharing the clicked highlight's
        // timestamp gets the same flag.
        for (HighlightData highlightData : list) {
            if (highlight.timestamp.equals(highlightData.timestamp)) {
                highlightData.isbookmark = (v.isSelected()) ? "yes" : "no";
            }
        }
        manager.saveAnnotation();
    }

}
