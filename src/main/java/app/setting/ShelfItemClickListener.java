/*
 * Opens a shelf book in the viewer activity when a row is tapped outside selection mode. The
 * book's id is passed as an extra, and the activity waits for a result under request code 2.
 */
package app.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.main.ViewerActivity2;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.ProviderItem;

public class ShelfItemClickListener implements AdapterView.OnItemClickListener {
    public final ShelfFragment shelfFragment;

    public ShelfItemClickListener(ShelfFragment shelfFragment) {
        this.shelfFragment = shelfFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the adapter's selection is active, this listener does nothing with the tap.
        if (!ShelfFragment.getShelfAdapter(shelfFragment).isSelectionActive()) {
            ProviderItem item = (BookItem) ShelfFragment.getShelfAdapter(shelfFragment).getItem(position);

            Intent intent = new Intent(shelfFragment.getActivity(), ViewerActivity2.class);
            intent.putExtra("SmartEduViewer:Key:Id", item.getId());

            // The request is started from the activity rather than the fragment, so the result
            // with code 2 arrives in the activity's onActivityResult.
            shelfFragment.getActivity().startActivityForResult(intent, 2);

        }
    }
}
