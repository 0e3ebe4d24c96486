/*
 * Tab colorizer for the bookshelf tab strip that gives every tab the same fixed indicator and
 * divider colors, ignoring the index.
 */
package app.setting;

import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

public class ShelfTabColorListener implements SlidingTabLayout.TabColorizer {
    public final BookshelfFragment shelf;

    public ShelfTabColorListener(BookshelfFragment shelf) {
        this.shelf = shelf;
    }

    @Override
    public int getIndicatorColor(int index) {
        return 0xffff00ff;
    }

    @Override
    public int getDividerColor(int index) {
        return 0xffff0000;
    }
}
