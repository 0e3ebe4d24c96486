/*
 * Lists one bookshelf's books in a grid and runs batch edits on them (move, delete, sync, send)
 * through an edit bar with OK and cancel buttons. onViewCreated builds a BookGridAdapter over the
 * books list and calls loadBooks, which refills that list from the database for the shelf id in
 * the fragment arguments. An enter method stores editMode, shows the bar and puts the adapter into
 * selection. OK then dispatches on editMode to an action that opens a dialog or starts a
 * background task, handing a callback object that holds this fragment. The static getters give
 * those callbacks the adapter, listener, edit bar and book list.
 */
package kr.or.welrafen.smartedu.vc.ui.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import android.support.v4.app.FragmentActivity;

import app.async.BookDownloadTask;
import app.async.ClassListTask;
import app.ebook.BaseEBookFragment;
import app.ebook.EbookImporter;
import app.viewer.dialog.BookImportDialog;
import app.viewer.dialog.BookMoveDialog;
import app.viewer.dialog.FileManagerFragment;
import app.setting.BookImportCallback;
import app.setting.BooksLoadedCallback;
import app.setting.BookshelfFragment;
import app.setting.ClassListCallback2;
import app.setting.ShelfDeleteDialogListener;
import app.setting.ShelfIndexCallback;
import app.setting.ShelfItemClickListener;
import app.setting.ShelfItemListener;
import app.setting.ShelfItemSelectListener;
import app.setting.ShelfSortListener;
import app.annotation.view.BookGridAdapter;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.ui.dialog.BookListSortDialog;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;

public class ShelfFragment extends BaseEBookFragment implements View.OnClickListener
{
    /**
     * onClick acts only on MODE_MOVE, MODE_DELETE, MODE_SYNC and MODE_SEND. With any other
     * editMode value, OK does nothing.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_MOVE = 1;
    public static final int MODE_DELETE = 2;
    public static final int MODE_RESERVED = 3;
    public static final int MODE_SYNC = 4;
    public static final int MODE_SEND = 5;
    public int editMode;

    /**
     * loadBooks clears and refills this same list object, which was handed to the adapter's
     * constructor, then calls notifyDataSetChanged.
     */
    public List<BooksItem> books;
    public BookGridAdapter shelfAdapter;
    public BookshelfFragment.OnPageSelectedListener shelfListener;

    public GridView bookGrid;
    public LinearLayout editBar;
    public Button cancelButton;
    public Button okButton;

    /**
     * This tag is the one onViewCreated looks up to reattach a listener to a recreated sort
     * dialog.
     */
    public void showSortDialog() {
        BookListSortDialog dialog = BookListSortDialog.newInstance(getActivity());
        dialog.setListener(new ShelfSortListener(this));
        dialog.show(getFragmentManager(), getString(R.string.tag_dialog_book_list_sort));
    }

    public ShelfFragment() {}

    /**
     * The framework recreates fragments through the no-argument constructor, which leaves
     * shelfListener null.
     */
    @SuppressLint({"ValidFragment"})
    public ShelfFragment(BookshelfFragment.OnPageSelectedListener listener)
    {
        this.shelfListener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_shelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Order matters: the list must exist before the adapter is built on it, and the adapter
        // must be in place before loadBooks notifies it.
        this.books = new ArrayList();
        this.bookGrid = ((GridView)view.findViewById(android.R.id.list));
        this.bookGrid.setEmptyView(view.findViewById(android.R.id.empty));
        // The ShelfItemListener built here, and the click listener below, both receive this
        // fragment and reach its state through the static getters.
        this.shelfAdapter = new BookGridAdapter(getActivity(), R.layout.view_listitem_book_grid, this.books, new ShelfItemListener(this));
        this.bookGrid.setAdapter(this.shelfAdapter);
        this.editBar = ((LinearLayout)view.findViewById(R.id.layout_edit));
        this.cancelButton = ((Button)view.findViewById(R.id.button_cancel));
        this.okButton = ((Button)view.findViewById(R.id.button_ok));
        this.bookGrid.setOnItemClickListener(new ShelfItemClickListener(this));
        // A sort dialog that the framework recreated (after a rotation) gets its listener back.
        BookListSortDialog sortDialog = (BookListSortDialog) getFragmentManager().findFragmentByTag(getString(R.string.tag_dialog_book_list_sort));
        if (sortDialog != null) {
            sortDialog.setListener(new ShelfSortListener(this));
        }
        loadBooks();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Turns selection off and hides the bar but leaves editMode unchanged. The next enter
        // method overwrites it.
        case R.id.button_cancel:
            this.shelfAdapter.setSelectionEnabled(false);
            this.shelfAdapter.notifyDataSetChanged();
            this.editBar.setVisibility(View.GONE);
            break;
        case R.id.button_ok:
            switch (this.editMode)
            {
            case MODE_MOVE:
                moveSelectedBooks();
                break;
            case MODE_DELETE:
                deleteSelectedBooks();
                break;
            case MODE_SYNC:
                syncBookFile();
                break;
            case MODE_SEND:
                sendToWedorang();
            }
        }
    }

    public void startBookImport()
    {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new ImportHandler().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    public static enum  BookEditState
    {
        NONE, CHECK_ENABLED, DISABLED, RADIO_ENABLED;
    }

    public class ImportHandler extends AsyncTask<Integer, Integer, ArrayList<BookImportItem>>
    {
        public final ShelfFragment shelf = ShelfFragment.this;
        public ViewerProgressDialog progressDialog;

        @Override
        public void onPreExecute()
        {
            ViewerProgressDialog.showProgress(getActivity(), -1, getString(R.string.view_progress_message_default));
        }

        @Override
        public ArrayList<BookImportItem> doInBackground(Integer... params)
        {
            // Runs on a background thread. onPostExecute receives the list back on the main
            // thread.
            return EbookImporter.getInstance(getActivity()).getBookImportItems();
        }

        @Override
        public void onPostExecute(ArrayList<BookImportItem> result)
        {
            ViewerProgressDialog.dismissProgress();
            // A null or empty result shows a one-message alert. Otherwise the items go to
            // BookImportDialog, whose callback receives this task.
            if ((result == null) || (result.isEmpty())) {
                FragmentActivity activity = ShelfFragment.this.getActivity();
                ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
                dialog.setMessage(ShelfFragment.this.getString(R.string.view_dialog_message_import_empty));
                ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
                Button button;
                int background;
                // A lone positive button takes the full-width background
                if(ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
                    button = ViewerAlertDialog.getPositiveButton(dialog);
                    background = R.drawable.bt_popup_bottom_blue;
                }
                else {
                    button = StringUtils.getStyledButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
                    background = R.drawable.bt_popup_bottom_left;
                }
                StringUtils.styleButton(button, background, dialog, null);
            } else {
                BookImportDialog dialog = BookImportDialog.newInstance(result);
                dialog.setImportListener(new BookImportCallback(this));
                dialog.show(ShelfFragment.this.getFragmentManager(), ShelfFragment.this.getString(R.string.tag_dialog_book_import));
            }
        }
    }

    public void importBooks(String serverUrl){
        // Files go to the file manager's download directory, and BooksLoadedCallback is given this
        // fragment to act on when the download task reports back.
        new BookDownloadTask(ShelfFragment.this.getActivity(), serverUrl, ShelfFragment.this.getFileManager().getDownloadDir().getAbsolutePath(), new BooksLoadedCallback(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    public void moveSelectedBooks() {

        ViewerDatabaseAdapter dba = ViewerDatabaseAdapter.obtain(getActivity());
        // shelfNames keeps shelfList's order, so the index chosen in BookMoveDialog maps back to
        // the same BookshelfItem in the list handed to ShelfItemSelectListener.
        List<BookshelfItem> shelfList = dba.getBookshelves(getApplicationManager().getLibrary().getId());
        String[] shelfNames = new String[shelfList.size()];
        for (int i = 0; i < shelfNames.length; i++) {
            shelfNames[i] = shelfList.get(i).getTitle();
        }
        BookMoveDialog dialog = BookMoveDialog.newInstance(getActivity(), shelfNames);
        dialog.setMoveListener(new ShelfItemSelectListener(this, shelfList));
        dialog.show(getFragmentManager(), getString(R.string.tag_dialog_book_move));
    }

    public void enterMoveMode()
    {
        // The OK and cancel listeners are set again on each entry, because button clicks only
        // reach onClick once some enter method has attached them.
        this.editMode = MODE_MOVE;
        this.editBar.setVisibility(View.VISIBLE);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.okButton.setText(R.string.overflow_shelf_move_book);
        this.shelfAdapter.setSelectionMode(true, BookEditState.CHECK_ENABLED, false);
    }

    public void enterDeleteMode()
    {
        this.editMode = MODE_DELETE;
        this.editBar.setVisibility(View.VISIBLE);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.okButton.setText(R.string.overflow_shelf_del_book);
        this.shelfAdapter.setSelectionMode(true, BookEditState.CHECK_ENABLED, false);
    }

    public void enterSendMode()
    {
        this.editMode = MODE_SEND;
        this.editBar.setVisibility(View.VISIBLE);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.okButton.setText(R.string.overflow_send_wedorang);
        // Same as move and delete, except for the third adapter argument, which is true here.
        this.shelfAdapter.setSelectionMode(true, BookEditState.CHECK_ENABLED, true);
    }

    public void enterSyncMode()
    {
       this.editMode = MODE_SYNC;
       this.editBar.setVisibility(View.VISIBLE);
       this.cancelButton.setOnClickListener(this);
       this.okButton.setOnClickListener(this);
        this.okButton.setText(R.string.overflow_shelf_sync_book);
        // RADIO_ENABLED restricts the grid to a single selection, which is what syncBookFile
        // expects when it reads one position.
        this.shelfAdapter.setSelectionMode(true, BookEditState.RADIO_ENABLED, false);
    }


    /** Shows or hides the edit bar (the selection's OK and cancel buttons). */
    public void setCheckVisible(boolean visible)
    {
        this.editBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void deleteSelectedBooks()
    {
        // The bar is hidden before confirmation is asked. Removal is left to
        // ShelfDeleteDialogListener, which is given this fragment, and the negative button gets no
        // listener.
        setCheckVisible(false);

        ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.view_dialog_message_book_remove));
        builder.setPositiveButton(new ShelfDeleteDialogListener(this));
        builder.setNegativeButton(null);
        builder.build().show();
    }

    public void sendToWedorang() {
        setCheckVisible(false);
        // ClassListTask runs in the thread pool, and ClassListCallback2 receives this fragment for
        // the result.
        new ClassListTask(ShelfFragment.this.getActivity(), "내 소식 - 저장", new ClassListCallback2(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    public void syncBookFile(){

        // When nothing is checked, no book is synced.
        if (shelfAdapter.getSelectedItems().isEmpty()) {
            return;
        }
        // Uses the first selected book. In sync mode the radio selection means it is the only one.
        BooksItem destItem = shelfAdapter.getItem(getSelectedPosition());
        FileManagerFragment fileManager = FileManagerFragment.newInstance(getActivity(),destItem.getBookUuid() ,destItem.getType(), 0,new ShelfIndexCallback(this));
        fileManager.show(getFragmentManager(), getResources().getString(R.string.tag_dialog_filemanager));
    }

    public void loadBooks()
    {
        // Requires the arguments bundle to hold the shelf id under this key. Without arguments,
        // getArguments returns null and this line throws.
        String bookShelfId = getArguments().getString("SmartEduViewer:Key:Id");
        this.books.clear();
        ViewerDatabaseAdapter dba = ViewerDatabaseAdapter.obtain(getActivity());
        this.books.addAll(dba.getBookshelfBooks(bookShelfId));
        this.shelfAdapter.notifyDataSetChanged();
    }

    /**
     * These static accessors are how the separate listener and callback classes built in this
     * fragment reach its fields.
     */
    public static BookGridAdapter getShelfAdapter(ShelfFragment fragment) {
        return fragment.shelfAdapter;
    }

    public static BookshelfFragment.OnPageSelectedListener getShelfListener(ShelfFragment fragment)
    {
        return fragment.shelfListener;
    }

    public static LinearLayout getEditBar(ShelfFragment fragment)
    {
        return fragment.editBar;
    }

    public static List getBooks(ShelfFragment fragment)
    {
        return fragment.books;
    }

    /**
     * Returns the adapter position of the first entry from getSelectedItems. Returns 0 when nothing
     * is checked, which is the same value as a checked first book.
     */
    public int getSelectedPosition()
    {
        // The loop returns on its first item, so only the first element of getSelectedItems
        // counts. The position is looked up in the adapter, for example 3 when that book is the
        // fourth grid item.
        List checked = this.shelfAdapter.getSelectedItems();
        if (!checked.isEmpty())
        {
            for (BooksItem item :(List<BooksItem>)checked) {
                return this.shelfAdapter.getPosition(item);
            }
            return 0;
        }

        return 0;
    }
}
