/*
 * Builds a tabbed bookshelf screen. onCreate loads the shelf list for the current library id from
 * the viewer database into bookshelfItems, and inserts a default shelf of type "0" when none
 * exist. onViewCreated then binds a ViewPager whose ShelfPagerAdapter makes one ShelfFragment page
 * per shelf, with a SlidingTabLayout over it. Actions such as move, import, sort, send, sync,
 * delete and refresh find the page shown now by the pager's fragment tag and forward to it.
 * Removing a shelf drops its list entry and the page fragments from it onward, then rebuilds pages
 * and tabs; shelves of type "0" get a warning dialog instead of edit or removal.
 */
package app.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ebook.BaseEBookFragment;
import app.main.MainActivity;
import app.util.AppLog;
import app.viewer.dialog.BookshelfModifyDialog;

import app.util.StringUtils;
import com.rensalor.android.ebook.EBookEngine;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;
import kr.or.welrafen.smartedu.vc.ui.item.ProviderItem;
import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

/**
 * Shows the user's bookshelves as tabs.
 *
 */
public class BookshelfFragment extends BaseEBookFragment {

    /**
     * Shared list that the pager adapter reads for page count, titles and shelf ids;
     * loadBookshelves clears and refills this same object rather than replacing it, so the adapter
     * and the static accessor keep seeing current data.
     */
    public List<BookshelfItem> bookshelfItems = new ArrayList<BookshelfItem>();

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    public ShelfPagerAdapter pagerAdapter;
    /**
     * Assigned at the end of onCreate, so it points at the most recently created fragment,
     * including one whose onCreate redirected to login.
     */
    public static BookshelfFragment instance;
    public EBookEngine engine;

    /**
     * Passed into every ShelfFragment page that getItem creates.
     */
    public OnPageSelectedListener pageListener = new ShelfPageChangeListener(this);

    /**
     * Registered on the tab layout in onViewCreated rather than directly on the pager.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPagerPageListener(this);

    /**
     * Return the most recently created {@link BookshelfFragment} instance.
     *
     * @return {@link BookshelfFragment} instance
     */
    public static BookshelfFragment getInstance() {
        return instance;
    }

    /**
     * These static accessors take the fragment explicitly and return its live fields; the returned
     * list is the same object the adapter reads.
     */
    public static ViewPager getViewPager(BookshelfFragment fragment) {
        return fragment.viewPager;
    }

    public static List<BookshelfItem> getBookshelfItems(BookshelfFragment fragment) {
        return fragment.bookshelfItems;
    }

    public static SlidingTabLayout getTabLayout(BookshelfFragment fragment) {
        return fragment.tabLayout;
    }

    /**
     * Rereads shelves into the existing list; it does not itself notify the pager adapter or
     * rebind the tabs.
     */
    public static void reloadBookshelves(BookshelfFragment fragment) {
        fragment.loadBookshelves();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before any view exists because the adapter created in onViewCreated takes its
        // page count from this list; with no logged-in user the call redirects to login and leaves
        // the list unchanged.
        loadBookshelves();

        instance = this;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_shelve, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //
        // 페이지 UI 구성
        //
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager owns the shelf pages, and getFragmentAt looks pages up in
        // this same manager by tag.
        pagerAdapter = new ShelfPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        //
        // tab layout UI 구성
        //
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setCustomTabView(R.layout.view_tabitem_shelf, android.R.id.title, R.id.divider);
        tabLayout.setLayoutFill(false);
        // Binding builds tabs from the adapter as it is now; removeCurrentTab binds again after
        // the shelf list changes.
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(pageChangeListener);
        tabLayout.setCustomTabColorizer(new ShelfTabColorListener(this));
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task forward and drops
     * activities above it; the go_login extra rides along, then the hosting activity finishes with
     * a fade.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("go_login", true);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        getActivity().finish();
    }

    /**
     * Load a bookshelf list from database.
     * <p/>
     * If there isn't any book shelf in database then insert a default book shelf.
     */
    private void loadBookshelves() {

        // The user object is only null-checked; shelves are keyed by the library id read next.
        ProviderItem user = getApplicationManager().getCurrentUser();
        if (user == null) {
            navigateToLogin();

            return;
        }

        String wkuser = getApplicationManager().getLibrary().getId();

        ViewerDatabaseAdapter dao = ViewerDatabaseAdapter.obtain(getActivity());

        //
        // 유저에게 할당 된 책장목록 가져오기
        //
        List<BookshelfItem> shelfItems = dao.getBookshelves(wkuser);

        //
        // 책장 목록이 없으면 디폴트 책장 생성
        //
        if (shelfItems == null || shelfItems.isEmpty()) {
            // A fresh list replaces a null result so the inserted default shelf can be added; its
            // type "0" is what modifyDefaultBookshelf and removeBookshelf test for.
            shelfItems = new ArrayList<BookshelfItem>();
            shelfItems.add(dao.insertBookshelf(wkuser, "기본 책장", "0"));
        }

        //
        // 가져온 책장 목록 설정
        //
        bookshelfItems.clear();
        // Clearing and refilling keeps the list object that the adapter already holds.
        bookshelfItems.addAll(shelfItems);
    }

    /**
     * FragmentPagerAdapter tags each page as "android:switcher:" plus the pager view id plus the
     * item id, which defaults to the position, so position 2 maps to android:switcher:<viewpager
     * id>:2. The result is null if that page was never created or was removed.
     */
    public Fragment getFragmentAt(int position) {
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /**
     * 지정한 위치의 {@link ShelfFragment}를 반환
     *
     * @return {@link ShelfFragment}
     */
    public ShelfFragment getShelfFragment(int position) {
        // The cast matches getItem, which creates only ShelfFragment pages; a missing page yields
        // null.
        return (ShelfFragment) getFragmentAt(position);
    }

    public void applySearch(String keyword) {
        // Switches to the first shelf with animation, then hands the keyword to that page's
        // importBooks.
        viewPager.setCurrentItem(0, true);

        ShelfFragment fragment = (ShelfFragment) getFragmentAt(0);
        fragment.importBooks(keyword);
    }

    public void enterMoveMode() {
        // Like the other action methods below, this acts on the page for the tab currently
        // selected in the pager.
        ShelfFragment fragment = getShelfFragment(viewPager.getCurrentItem());
        fragment.enterMoveMode();
    }

    public void startBookImport() {
        ShelfFragment fragment = getShelfFragment(viewPager.getCurrentItem());
        fragment.startBookImport();
    }

    public void showSortDialog() {
        ShelfFragment fragment = getShelfFragment(viewPager.getCurrentItem());
        fragment.showSortDialog();
    }

    public void enterSendMode() {
        ShelfFragment fragment = getShelfFragment(viewPager.getCurrentItem());
        fragment.enterSendMode();
    }

    public void refreshShelf() {
        // Any exception while finding or reloading the current page, a missing page included, is
        // caught and logged rather than thrown to the caller.
        try {
            AppLog.debugTagged("wedorang", "책장 새로고침 ---------");
            AppLog.debugTagged("wedorang", "step 1 ---------" + viewPager);
            AppLog.debugTagged("wedorang", "step 2 ---------" + viewPager.getCurrentItem());
            AppLog.debugTagged("wedorang", "step 3 ---------" + getFragmentAt(viewPager.getCurrentItem()));
            AppLog.debugTagged("wedorang", "step 4 ---------" + getFragmentAt(viewPager.getCurrentItem()));
            ShelfFragment fragment = (ShelfFragment) getFragmentAt(viewPager.getCurrentItem());
            fragment.loadBooks();
        } catch (Exception ex) {
            AppLog.logErrorException("devuser", "책장 새로고침 에러 : " + ex.getMessage(), ex);
        }
    }

    public void enterSyncMode() {
        ShelfFragment fragment = getShelfFragment(viewPager.getCurrentItem());
        fragment.enterSyncMode();
    }

    public void enterDeleteMode() {
        ShelfFragment fragment = getShelfFragment(viewPager.getCurrentItem());
        fragment.enterDeleteMode();
    }

    /**
     * Listener handed to each {@link ShelfFragment} page.
     *
     */
    public interface OnPageSelectedListener {
        /**
         * Takes a page position; pageListener implements it with a ShelfPageChangeListener given
         * to each page.
         */
        void onPageSelected(int position);
    }

    /**
     * Pager adapter for bookshelves.
     *
     */
    class ShelfPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages by position, filled when getItem creates a page and emptied when destroyItem runs
         * for that position.
         */
        public SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

        public ShelfPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the shared shelf list, so it changes only when that list
            // changes and the adapter is notified.
            return bookshelfItems.size();
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page,
         * which removeCurrentTab relies on after shifting shelves.
         */
        @Override
        public int getItemPosition(Object object) {
            // always recreate pages when the data set changes
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            BookshelfItem item = bookshelfItems.get(position);

            // Fills the tab_shelf_title format with the shelf title and its count.
            return getString(R.string.tab_shelf_title, item.getTitle(), item.getCount());
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the page tag exists in
            // the child manager.
            Fragment fragment = new ShelfFragment(pageListener);

            Bundle arguments = new Bundle();
            // The page reads its shelf id and position from these two argument keys.
            arguments.putString("SmartEduViewer:Key:Id", bookshelfItems.get(position).getId());
            arguments.putInt("SmartEduViewer:Key:Position", position);

            fragment.setArguments(arguments);

            fragmentCache.put(position, fragment);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // In FragmentPagerAdapter, super detaches the fragment instead of removing it; the
            // cache entry is dropped either way.
            fragmentCache.remove(position);
        }

        public Fragment getCachedFragment(int position) {
            return fragmentCache.get(position);
        }
    }

    public void removeCurrentTab() {
        // The position also indexes bookshelfItems, since pages and shelves share the same order.
        int position = viewPager.getCurrentItem();

        if (position == 0) {
            //
            // 기본 책장은 삭제할 수 없음.
            //
            return;
        }

        // Only the in-memory list changes here; the pages are corrected below.
        bookshelfItems.remove(position);
        // Drop the pages from the removed shelf on, so they are created again for their new shelves.
        FragmentManager childManager = getChildFragmentManager();
        FragmentTransaction transaction = childManager.beginTransaction();
        // The list is now one shorter, so the inclusive bound still reaches the old last page:
        // with 4 shelves and position 2, the size becomes 3 and i runs from 2 to 3, removing the
        // pages tagged 2 and 3.
        for (int i = position; i <= bookshelfItems.size(); i++) {
            Fragment page = getFragmentAt(i);
            if (page != null) {
                transaction.remove(page);
            }
        }
        transaction.commitAllowingStateLoss();
        // Executing the removals before notifying the adapter means instantiateItem finds no old
        // tagged fragments and calls getItem for the shifted shelves.
        childManager.executePendingTransactions();
        viewPager.getAdapter().notifyDataSetChanged();

        // Rebinding redraws the tab strip with the new titles and count.
        tabLayout.setViewPager(viewPager);
    }

    public void modifyDefaultBookshelf() {
        // Reads the shelf for the selected tab; type "0" marks the default shelf that
        // loadBookshelves inserts.
        BookshelfItem item = bookshelfItems.get(viewPager.getCurrentItem());

        if (item.getType().equals("0")) {
            FragmentActivity activity = getActivity();
            ViewerAlertDialog warningDialog = new ViewerAlertDialog(activity, null);
            warningDialog.setMessage(getString(R.string.view_dialog_message_modify_default_bookshelf));
            ViewerAlertDialog.getPositiveButton(warningDialog).setVisibility(View.VISIBLE);

            // With no negative button, the positive one gets the blue drawable. Otherwise
            // stylePositiveGetNegative receives the right-side drawable, and the view it returns
            // gets the left-side drawable before showing.
            if (ViewerAlertDialog.getNegativeButton(warningDialog).getVisibility() == View.GONE) {
                StringUtils.styleAndShow(ViewerAlertDialog.getPositiveButton(warningDialog), R.drawable.bt_popup_bottom_blue, warningDialog, null);
            } else {
                StringUtils.styleAndShow(StringUtils.stylePositiveGetNegative(warningDialog, R.drawable.bt_popup_bottom_right, warningDialog), R.drawable.bt_popup_bottom_left, warningDialog, null);
            }

            return;
        }

        // Shelves of any type other than "0" go straight to the edit dialog.
        showModifyDialog(item);
    }

    public void removeBookshelf() {
        BookshelfItem item = bookshelfItems.get(viewPager.getCurrentItem());

        if (item.getType().equals("0")) {
            FragmentActivity activity = getActivity();
            ViewerAlertDialog warningDialog = new ViewerAlertDialog(activity, null);
            warningDialog.setMessage(getString(R.string.view_dialog_message_remove_default_bookshelf));
            ViewerAlertDialog.getPositiveButton(warningDialog).setVisibility(View.VISIBLE);

            if (ViewerAlertDialog.getNegativeButton(warningDialog).getVisibility() == View.GONE) {
                StringUtils.styleAndShow(ViewerAlertDialog.getPositiveButton(warningDialog), R.drawable.bt_popup_bottom_blue, warningDialog, null);
            } else {
                StringUtils.styleAndShow(StringUtils.stylePositiveGetNegative(warningDialog, R.drawable.bt_popup_bottom_right, warningDialog), R.drawable.bt_popup_bottom_left, warningDialog, null);
            }
            return;
        }

        // The _title placeholder becomes the shelf title in double quotes; a shelf titled Math
        // shows as "Math" in the message.
        String message = getString(R.string.view_dialog_message_bookshelf_remove).replace("_title", "\"" + item.getTitle() + "\"");

        ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(getActivity());

        builder.setMessage(message);
        // Confirming runs DeleteBookListener with this fragment and the chosen shelf; no listener
        // is given for the negative button.
        builder.setPositiveButton(new DeleteBookListener(this, item));

        builder.setNegativeButton(null);
        builder.build().show();
    }

    public void showModifyDialog(BookshelfItem item) {
        // The save callback is built from this fragment, and the dialog is shown on the parent
        // fragment manager under the tag_dialog_bookshelf_modify tag.
        BookshelfModifyDialog dialog = BookshelfModifyDialog.newInstance(getActivity(), item);
        dialog.setConfirmListener(new ShelfItemSaveCallback(this));
        dialog.show(getFragmentManager(), getString(R.string.tag_dialog_bookshelf_modify));
    }
}
