/*
 * Opens the download screen for a server book. Selecting an item does nothing. Opening one starts
 * ViewerActivity for a result with request code 0, passing the download fragment type and the
 * tapped book's uuid.
 */
package app.setting;

import android.content.Intent;

import app.annotation.view.ServerBookAdapter;
import app.main.ViewerActivity;

public class ItemOpenListener implements ServerBookFragment.ServerBookListener {
    /**
     * Supplies the activity used to start the screen.
     */
    public final ServerBookFragment fragment;

    /**
     * ItemOpenListener 객체 생성.
     *
     * @param fragment ServerBookFragment
     */
    public ItemOpenListener(ServerBookFragment fragment) {
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see app.setting.ServerBookFragment.ServerBookListener#onItemSelected(app.annotation.view.ServerBookAdapter, int)
     */
    @Override
    public void onItemSelected(ServerBookAdapter adapter, int position) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * @see app.setting.ServerBookFragment.ServerBookListener#onItemOpen(app.annotation.view.ServerBookAdapter, int)
     */
    @Override
    public void onItemOpen(ServerBookAdapter adapter, int position) {
        Intent intent = new Intent(fragment.getActivity(), ViewerActivity.class);
        intent.putExtra("SmartEduViewer:Key:FragmentType", ViewerActivity.TYPE_DOWNLOAD);
        // This key matches the one DownloadDetailFragment reads in onViewCreated to load the
        // server book.
        intent.putExtra("SmartEduViewer:Key:Uuid", adapter.getItem(position).getBookUuid());
        // The activity starts it, not the fragment, so the result with request code 0 goes to the
        // activity. DownloadDetailFragment's icon1 answers RESULT_OK with extra type 0.
        fragment.getActivity().startActivityForResult(intent, 0);
    }
}
