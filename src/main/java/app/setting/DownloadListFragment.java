/*
 * Shows a grid of textbooks offered for download, built from a JSON list passed in the fragment
 * arguments. onCreate parses the list, and onCreateView sets up the image loader, database and
 * user key before fillBookItems builds the rows, so the order of these callbacks matters.
 * fillBookItems keeps only books the current user has not stored yet, and the adapter reads that
 * map by position. A row's download button starts a popup download whose completion listener
 * refills the grid, and its cover opens the viewer.
 */
package app.setting;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.util.EpubUtils;
import com.rensalor.android.util.lazy.ImageLoader;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.async.ServerBookPopup;
import app.ebook.CategoryResources;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.model.DTextBookDownloadList;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;

/**
 * 다운로드 목록 화면이다.
 *
 */
public class DownloadListFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key holding the JSON text of the download list that onCreate parses.
     */
    public static final String DOWNLOAD_LIST_KEY = "download_list";
    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder{
        public ImageView coverView;
        public TextView titleView;
        public TextView publisherView;
        public TextView authorView;
        public TextView modifiedView;
        public Button downloadButton;
        public ImageView iconView;
    }

    public int coverWidth;
    public int coverHeight;
    public AppManager settings = null;
    /**
     * Raw user id read in onCreateView; fillBookItems filters the stored books by it.
     */
    public String userKey = "";
    public DTextBookDownloadList downloadList = null;
    /**
     * Rows keyed by position 0..n-1 and rebuilt by fillBookItems; the keys stay dense because each
     * put uses the current map size.
     */
    public HashMap<Integer, BooksItem> bookItems = new HashMap<Integer, BooksItem>();
    public GridView bookGrid;
    public DownloadListAdapter adapter;
    public ViewerDatabaseAdapter bookStore;
    public ImageLoader imageLoader;

    /** 다운로드를 시작한다. */
    public static void invokeStartDownload(DownloadListFragment f, BooksItem item) {
        f.startDownload(item);
    }

    /** 아이템 목록을 다시 채운다. */
    public static void invokeFillBookItems(DownloadListFragment f) {
        f.fillBookItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        // The parsed list must exist before onCreateView, because fillBookItems iterates it.
        downloadList = gson.fromJson(getArguments().getString(DOWNLOAD_LIST_KEY), DTextBookDownloadList.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dtextbook_download_list, container, false);
        coverWidth = (int)getResources().getDimension(R.dimen.serverbookitemview_cover_width);
        coverHeight = (int)getResources().getDimension(R.dimen.serverbookitemview_cover_height);
        imageLoader = new ImageLoader(getActivity(), coverWidth, coverHeight, R.drawable.default_cover);
        bookStore = ViewerDatabaseAdapter.getInstance(getActivity());
        settings = AppManager.getInstance(getActivity());
        // Must be set before fillBookItems below, which looks up this user's stored books.
        userKey = settings.getRawUserId();

        bookGrid = (GridView) view.findViewById(android.R.id.list);
        adapter = new DownloadListAdapter();
        // The adapter is attached before filling, so notifyDataSetChanged in fillBookItems redraws
        // the grid.
        bookGrid.setAdapter(adapter);

        fillBookItems();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setActionBarTitle(getArguments().getString("SmartEduViewer:Key:Title"));
    }
    /**
     * If the user already has the book stored, its stored record is used; otherwise a copy is
     * built from the row's bundle. Either way its uuid goes to the popup download, and the
     * completion listener refills this list.
     */
    private void startDownload(BooksItem item) {
        ServerBookPopup popup = new ServerBookPopup(getActivity());
        String userId = AppManager.requireInstance().getRawUserId();
        BooksItem book
            = bookStore.hasUserBook(userId, item.getBookUuid())
                ? (bookStore.getBook(userId, item.getBookUuid()))
                : new BooksItem(item.getBundle());
        String bookUuid = book.getBookUuid();
        popup.setListener(new DownloadCompleteListener(this));
        popup.download(false, bookUuid);
    }

    /**
     * Sets the title only when the action bar's custom view is a NavActionBar; any other custom
     * view leaves the title unchanged.
     */
    private void setActionBarTitle(String title) {
        ActionBar actionBar = getActivity().getActionBar();
        View navBar = actionBar.getCustomView();
        if (navBar instanceof NavActionBar) {
            NavActionBar bar = (NavActionBar) navBar;
            bar.setTitle(title);
        }
    }
    /** 아이템들을 초기화한다. */
    private  void fillBookItems() {
        // Clearing first keeps the keys starting at 0, since each row is put at the current map
        // size.
        bookItems.clear();
        List<BooksItem> booksItems = bookStore.getUserBooks(userKey);
        for (DTextBookDownloadList.DTextBookItem item : downloadList.getDTextBookItems()) {
            BooksItem bookItem = toBooksItem(item);
            String bookUuid = bookItem.getBookUuid();
            boolean add = true;
            // A book is skipped when any stored book of the user has an equal uuid. For example,
            // with offered uuids A, B and C and stored B, the map becomes {0: A, 1: C}.
            for (BooksItem storedBookItem : booksItems) {
                if (bookUuid.equals(storedBookItem.getBookUuid())) {
                    add = false;
                }
            }
            if (add) {
                bookItems.put(bookItems.size(), bookItem);
            }
        }
        // Tells the grid to re-read getCount and its rows after the map changes.
        adapter.notifyDataSetChanged();
    }
    /**
     * Copies the id, metadata and URLs of one offered item into a BooksItem. The dtext URL becomes
     * the local path, and the type is fixed to "0".
     */
    private BooksItem toBooksItem(DTextBookDownloadList.DTextBookItem item) {
        BooksItem booksItem = new BooksItem();
        DTextBookDownloadList.Metadata metadata = item.getMetadata();
        DTextBookDownloadList.DownloadUrls downloadUrls = item.getDownloadUrls();
        downloadUrls.getCommonFiles();

        booksItem.setBookUuid(item.getId());
        booksItem.setTitle(metadata.getTitle());
        booksItem.setPublisher(metadata.getPublisher());
        booksItem.setCoverImagePath(downloadUrls.getCoverImage());
        booksItem.setLocalPath(downloadUrls.getDtext().getValue());
        booksItem.setType("0");

        booksItem.setDescription(metadata.getDescription());
        booksItem.setCreated(metadata.getCreated());
        booksItem.setRightsHolder(metadata.getRightHolder());
        booksItem.setCurriculum(metadata.getCurriculum());
        booksItem.setProducer(metadata.getProducer());
        booksItem.setAuthor(metadata.getAuthor());
        item.getSectionList();
        return booksItem;
    }

    /** 저자를 분리를 할때 사용한다.
     * @param authorInformation
     * @return string array */
    public String[] splitAuthors(String authorInformation) {
        // Null, empty or blank text gives a one-element array holding an empty string. Otherwise
        // the text is split on commas without trimming, so "A, B, C" yields three parts, the later
        // ones with a leading space.
        return (authorInformation != null && authorInformation.trim().length() > 0)
            ? authorInformation.split(",") : new String[] { "" };
    }

    /**
     * Binds the bookItems map to grid rows; a row's position is its map key.
     */
    public class DownloadListAdapter extends BaseAdapter {
        public final DownloadListFragment fragment = DownloadListFragment.this;

        @Override
        public int getCount() {
            return bookItems.size();
        }

        @Override
        public Object getItem(int i) {
            return bookItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A null view means there is no recycled row, so a new row is inflated and its holder
            // stored in the tag; otherwise the holder is read back from the tag.
            if(view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_listitem_dtextbook_download, null);
                viewHolder = new ViewHolder();
                viewHolder.coverView = (ImageView) view.findViewById(R.id.imageview_cover);
                viewHolder.titleView = (TextView) view.findViewById(R.id.textview_title);
                viewHolder.authorView = (TextView) view.findViewById(R.id.textview_author);
                viewHolder.publisherView = (TextView) view.findViewById(R.id.textview_publisher);
                viewHolder.modifiedView = (TextView) view.findViewById(R.id.textview_modified);
                viewHolder.downloadButton = (Button) view.findViewById(R.id.button_download);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.imageview_icon);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }

            BooksItem item = (BooksItem) getItem(position);

            viewHolder.titleView.setText(item.getTitle());
            String author;
            String[] authors = splitAuthors(item.getAuthor());
            // With several authors, the first one is shown with a count of the rest through a
            // format string. For example, three authors give the first author and 2. A single
            // author shows the raw author text.
            if (authors.length > 1) {
                author = getResources().getString(R.string.formatted_view_author, authors[0], (authors.length-1));
            } else {
                author = item.getAuthor();
            }
            viewHolder.authorView.setText(author);
            viewHolder.publisherView.setText(item.getProducer());
            // The created text is parsed as an EPUB date; when parsing yields null, the raw text
            // is shown instead.
            Date date = EpubUtils.parseEpubDate(item.getCreated());
            if (date != null) {
                SimpleDateFormat format = AppManager.getDateFormat();
                // Without an app-wide format, the date falls back to yyyy.MM.dd in the resource
                // configuration's locale.
                if (format == null) {
                    Locale locale = getResources().getConfiguration().locale;
                    format = new SimpleDateFormat("yyyy.MM.dd", locale);
                }
                viewHolder.modifiedView.setText(format.format(date));
            } else {
                viewHolder.modifiedView.setText(item.getCreated());
            }
            String coverImagePath = item.getCoverImagePath();
            if (!TextUtils.isEmpty(coverImagePath)) {
                imageLoader.DisplayImage(coverImagePath, viewHolder.coverView);
            } else {
                imageLoader.DisplayImage(null, viewHolder.coverView);
            }
            // The icon and the background color are both chosen from the book's course name.
            viewHolder.iconView.setImageResource(CategoryResources.getIconResource(item.getCourseName()));
            viewHolder.iconView.setBackgroundColor(DownloadListFragment.this.getResources().getColor(CategoryResources.getColorResource(item.getCourseName())));
            // New listeners are set on each bind, so a recycled row acts on its current book, not
            // the one it was first made for.
            viewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, item));
            viewHolder.coverView.setOnClickListener(new BookOpenClickListener(this, item));
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home:
                // The home button pops this fragment manager's back stack when it has entries;
                // otherwise it closes the activity.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }
}
