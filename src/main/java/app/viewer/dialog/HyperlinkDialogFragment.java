/*
 * Shows the hyperlink attachments of one annotation as pages of a ViewPager in a full-screen
 * dialog. newInstance packs user, book and annotation ids into the arguments, and onCreate reads
 * them back. onViewCreated loads the matching rows from ViewerDatabaseAdapter into itemHolders
 * before the adapter is built, so getCount sees them. Each HyperlinkItem inflates its page view
 * once, and when the pager instantiates that page, bind chooses the layout area and click listener
 * from the link's type and value. Every link click listener hands the link item to the hosting
 * activity through OnHyperlinkSelectedListener, while prev, next and close are handled in onClick.
 */
package app.viewer.dialog;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.support.v4.view.PagerAdapter;

import android.support.v4.app.DialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rensalor.android.ebook.EBookAnnotation;

import java.util.HashMap;
import java.util.List;

import app.util.CommonUtil;
import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.provider.SmartEduViewerDatabase;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationProviderImpl;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;

import org.apache.commons.validator.routines.UrlValidator;

public class HyperlinkDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance and onCreate; renaming only one side leaves the matching
     * id null.
     */
    public static final String USER_ID_KEY = "userid";
    public static final String BOOK_UUID_KEY = "bookuuid";
    public static final String ANNO_ID_KEY = "annoid";

    /**
     * Read from the arguments in onCreate and passed to getAnnoHyperLinkFiles; they stay null when
     * the fragment has no arguments.
     */
    public String userId;
    public String bookId;
    public String annoId;

    public ViewPager viewPager;

    public HyperlinkPagerAdapter adapter;

    /**
     * The hosting activity, set in onAttach; every link click listener reaches it through
     * HyperlinkItem.fragment.
     */
    public OnHyperlinkSelectedListener listener;
    /**
     * Pages keyed by position 0 to n-1, in the order the database returned them; the adapter takes
     * both its count and its pages from this map.
     */
    public HashMap<Integer, HyperlinkItem> itemHolders = new HashMap<Integer, HyperlinkItem>();

    public Button prevButton;
    public Button nextButton;

    /**
     * Stores the three ids in the arguments bundle, where onCreate picks them up.
     */
    public static HyperlinkDialogFragment newInstance(String userId, String bookId, String annoId) {
        HyperlinkDialogFragment fragment = new HyperlinkDialogFragment();

        Bundle args = new Bundle();
        args.putString(USER_ID_KEY, userId);
        args.putString(BOOK_UUID_KEY, bookId);
        args.putString(ANNO_ID_KEY, annoId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The activity receives the link item as loaded from the database, not the shortened text
     * shown on the page.
     */
    public interface OnHyperlinkSelectedListener {
        void onHyperlinkSelected(AnnoHyperLinkFilesItem link);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The activity itself is the listener; any activity that does not implement the
            // interface makes the attach fail with ClassCastException.
            listener = (OnHyperlinkSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is applied here in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.full_DialogFragment);
        if (getArguments() != null) {
            userId = getArguments().getString(USER_ID_KEY);
            bookId = getArguments().getString(BOOK_UUID_KEY);
            annoId = getArguments().getString(ANNO_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_hyperlink_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (ViewPager)view.findViewById(R.id.pager);
        // Gap between neighbouring pages, in pixels, taken from a dimension resource.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.hyperlinkSlide_viewpager_page_spacing));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        prevButton = (Button)view.findViewById(R.id.button_prev);
        nextButton = (Button)view.findViewById(R.id.button_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        view.findViewById(R.id.button_close).setOnClickListener(this);

        // Items must be loaded before the adapter is set, because the pager asks getCount as soon
        // as it receives an adapter.
        loadHyperlinks();

        adapter = new HyperlinkPagerAdapter(getActivity());
        viewPager.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Needs both the adapter and the pager's current item, so it runs last; a fresh pager is
        // on item 0, so prev starts hidden.
        updateNavigationButtons();
    }

    private void loadHyperlinks() {
        // Clearing first makes a repeated call rebuild the pages rather than append duplicates
        // after the existing keys.
        itemHolders.clear();

        AppLog.debugTagged("yslee", "mUserId : "+userId + " mBookId :  "+bookId + " mAnnoId : " +annoId);

        // The result is only checked with isEmpty, so this call must return a list rather than
        // null.
        List<AnnoHyperLinkFilesItem> list = ViewerDatabaseAdapter.obtain(getActivity()).getAnnoHyperLinkFiles(userId, bookId, annoId);

        if( !list.isEmpty() ){
            for( AnnoHyperLinkFilesItem affile : list ){
                HyperlinkItem holder = new HyperlinkItem(affile);
                // Click listeners reach the activity through this back reference, so it has to be
                // set before any page can be tapped.
                holder.fragment = this;

                // The current size is the next free key: three links get keys 0, 1 and 2, matching
                // the pager positions.
                int size = itemHolders.size();
                itemHolders.put(size, holder);
             }
             // Cleared only after every item has been wrapped in a holder; the holders keep their
             // own references to the items.
             list.clear();
        }
    }

    /**
     * Static entry used by PageChangeListener on each page selection.
     */
    public static void refreshNavigation(HyperlinkDialogFragment fragment) {
        fragment.updateNavigationButtons();
    }

    /**
     * Shows both arrows, then hides prev on the first page and next on the last. With one page
     * both hide; with none the last index is -1, so only prev hides.
     */
    private void updateNavigationButtons() {
        int currentItemIndex = viewPager.getCurrentItem();
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        if (currentItemIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        }
        if (currentItemIndex == adapter.getCount()-1) {
            nextButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns the live map, not a copy; the adapter casts its values back to HyperlinkItem.
     */
    public static HashMap getItemHolders(HyperlinkDialogFragment fragment) {
        return fragment.itemHolders;
    }

    /**
     * Pager adapter whose pages are the prebuilt HyperlinkItem views; it keeps no data of its own.
     */
    class HyperlinkPagerAdapter extends PagerAdapter {

        public Context context;

        public HyperlinkPagerAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows the map size at the moment the pager asks, so notifyDataSetChanged
            // is needed after the map changes.
            return getItemHolders(HyperlinkDialogFragment.this).size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        // The item position is no longer known, so the page is always recreated
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A position always maps to the same holder and the same inflated view, and bind runs
            // again on that view whenever the page is instantiated.
            HyperlinkDialogFragment.HyperlinkItem holder = (HyperlinkDialogFragment.HyperlinkItem) getItemHolders(HyperlinkDialogFragment.this).get(position);
            holder.bind();
            View view = holder.view;
           // A view can have only one parent; destroyItem removes it from the container, which
           // lets a later instantiateItem add the same view again.
           container.addView(view);
           return view;
       }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; the holder stays in the map so the page can be rebuilt later.
            container.removeView((View)object);
        }

    }

    /**
     * One pager page: the link item, its view inflated once at construction, and an AQuery wrapper
     * used to find and fill child views.
     */
    class HyperlinkItem{
        HyperlinkDialogFragment fragment;
        public View view;
        public AQuery holder ;
        public AnnoHyperLinkFilesItem link;
        /**
         * Length passed to CommonUtil.getSuffix whenever a shown value is longer than 20
         * characters.
         */
        public int textLimit = 30;

        public HyperlinkItem(AnnoHyperLinkFilesItem link) {
            this.link = link;
            // Inflated without a parent because the pager adds it to its container later;
            // getActivity() must be non-null when the holder is built.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.view_hyperlink_slide, null);
            holder = new AQuery(view);

        }

        /**
         * Makes one area of the slide layout visible and wires its click listener. For values that
         * isFromAndroid rejects, WEB links and values that pass UrlValidator are shown as links.
         * Invalid values starting with http or www get their own listeners, and anything else is
         * shown as plain text. For Android values, VIDEO, IMAGE and WEB each get a matching area.
         * Only the displayed text is altered; every listener passes the original link item.
         */
        public void bind(){

            String annoAttachType = link.getAnnoType();
            String annoAttachValue = link.getAttachedFile();

            boolean android = false;

            // Decided from the attached value alone; the annotation type only picks the branch
            // within each case.
            android = AnnotationProviderImpl.isFromAndroid(annoAttachValue);

            AppLog.debugTagged("yslee", "링크 확인 안드로이드 여부 :  " + android + " 값: " +annoAttachValue);

            if( android == false ){
                if(annoAttachType.equals(EBookAnnotation.HyperlinkType.WEB.name())){
                    AppLog.debugTagged("yslee", "캐이스 1 ------------");
                    holder.id(R.id.link_type_url_area).visible();
                    if(!annoAttachValue.startsWith("http") && !annoAttachValue.startsWith("file"))
                        annoAttachValue = "http://".concat( annoAttachValue);

                    // Values of up to 20 characters are shown as they are; longer ones are passed
                    // through CommonUtil.getSuffix with textLimit.
                    if( annoAttachValue.length() > 20 ) annoAttachValue = CommonUtil.getSuffix(annoAttachValue, textLimit );

                    SpannableString attachValueStr = new SpannableString(annoAttachValue);
                    // Underlines the whole text, from 0 to its length, so it reads as a link.
                    attachValueStr.setSpan(new UnderlineSpan(),0,annoAttachValue.length(),0);

                    holder.id(R.id.link_url).text(attachValueStr);
                    holder.id(R.id.link_url).clicked(new WebLinkClickListener(this));


                }else{
                    AppLog.debugTagged("yslee", "캐이스 2 ------------");
                    holder.id(R.id.link_type_url_area).visible();

                    // A null scheme array makes the validator fall back to its default schemes,
                    // http, https and ftp.
                    UrlValidator urlValidator = new UrlValidator(null);
                    //심플 URL 체크
                    boolean validFlag =   urlValidator.isValid(annoAttachValue);

                    if( validFlag   ){
                        if(!annoAttachValue.startsWith("http") && !annoAttachValue.startsWith("file"))
                            annoAttachValue = "http://".concat( annoAttachValue);

                        if( annoAttachValue.length() > 20 ) annoAttachValue = CommonUtil.getSuffix(annoAttachValue, textLimit );

                        SpannableString attachValueStr = new SpannableString(annoAttachValue);
                        attachValueStr.setSpan(new UnderlineSpan(),0,annoAttachValue.length(),0);

                        holder.id(R.id.link_url).text(attachValueStr);
                        holder.id(R.id.link_url).clicked(new ValidUrlClickListener(this));

                    }else{
                        // Reached only by values that failed validation; those starting with http
                        // are shortened but given no prefix.
                        if(annoAttachValue.startsWith("http")){
                            AppLog.debugTagged("yslee", "캐이스 3 ------------");
                            if( annoAttachValue.length() > 20 ) annoAttachValue = CommonUtil.getSuffix(annoAttachValue, textLimit );

                            holder.id(R.id.link_type_url_area).visible();
                            SpannableString attachValueStr = new SpannableString(annoAttachValue);
                            attachValueStr.setSpan(new UnderlineSpan(),0,annoAttachValue.length(),0);

                            holder.id(R.id.link_url).text(attachValueStr);
                            holder.id(R.id.link_url).clicked(new HttpLinkClickListener(this));

                        } else if(annoAttachValue.startsWith("www") || annoAttachValue.startsWith("WWW")){
                            // Only all-lowercase and all-uppercase www reach this branch, and such
                            // a value cannot start with http or file, so the prefix is always
                            // added.
                            AppLog.debugTagged("yslee", "캐이스 4 ------------ "+annoAttachValue);
                            if(!annoAttachValue.startsWith("http") && !annoAttachValue.startsWith("file"))
                                annoAttachValue = "http://".concat( annoAttachValue);
                            AppLog.debugTagged("yslee", "캐이스 4-1 ------------ "+annoAttachValue);
                            if( annoAttachValue.length() > 20 ) annoAttachValue = CommonUtil.getSuffix(annoAttachValue, textLimit );

                            AppLog.debugTagged("yslee", "캐이스 4-2 ------------ "+annoAttachValue);
                            holder.id(R.id.link_type_url_area).visible();
                            SpannableString attachValueStr = new SpannableString(annoAttachValue);
                            attachValueStr.setSpan(new UnderlineSpan(),0,annoAttachValue.length(),0);

                            holder.id(R.id.link_url).text(attachValueStr);
                            holder.id(R.id.link_url).clicked(new WwwLinkClickListener(this));

                        }else{
                            AppLog.debugTagged("yslee", "캐이스 5 ------------");
                            // Values that are neither valid URLs nor start with http or www use
                            // the plain-text area, with no click listener.
                            holder.id(R.id.link_type_not_android_file).visible();

                            if( annoAttachValue.length() > 20 ) annoAttachValue = CommonUtil.getSuffix(annoAttachValue, textLimit );

                            holder.id(R.id.link_value).text((CharSequence) annoAttachValue);
                        }
                    }
                }
            }else{
                if(annoAttachType.equals(EBookAnnotation.HyperlinkType.VIDEO.name())){
                     holder.id(R.id.link_type_video_area).visible();

                     // The thumbnail is built from the file path; if ThumbnailUtils cannot produce
                     // one, the result is null and the image view is left unset.
                     Bitmap previewBitmap = ThumbnailUtils.createVideoThumbnail(link.getAttachedFile(), MediaStore.Video.Thumbnails.MICRO_KIND);

                    if(previewBitmap != null)
                        holder.id(R.id.link_video).image(previewBitmap);

                    holder.id(R.id.link_play).clicked(new VideoClickListener(this));

                } else if(annoAttachType.equals(EBookAnnotation.HyperlinkType.IMAGE.name())){
                    holder.id(R.id.link_type_image_area).visible();

                    ImageLoader.getInstance().displayImage("file:///". concat(annoAttachValue), holder.id(R.id.link_image).getImageView());
                    holder.id(R.id.link_image).clicked(new ImageClickListener(this));
                }else if(annoAttachType.equals(EBookAnnotation.HyperlinkType.WEB.name())){

                    // Same display steps as the non-Android WEB case, but with
                    // FallbackLinkClickListener wired instead.
                    holder.id(R.id.link_type_url_area).visible();

                    if(!annoAttachValue.startsWith("http") && !annoAttachValue.startsWith("file"))
                        annoAttachValue = "http://".concat( annoAttachValue);

                    if( annoAttachValue.length() > 20 ) annoAttachValue = CommonUtil.getSuffix(annoAttachValue, textLimit );

                    SpannableString attachValueStr = new SpannableString(annoAttachValue);
                    attachValueStr.setSpan(new UnderlineSpan(),0,annoAttachValue.length(),0);

                    holder.id(R.id.link_url).text(attachValueStr);
                    holder.id(R.id.link_url).clicked(new FallbackLinkClickListener(this));


                }else {

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close dismisses the dialog, while prev and next move the pager one page with smooth
        // scrolling. The arrow at either end is invisible, so it cannot be clicked to step past
        // that end.
        switch(v.getId()) {
            case R.id.button_close:
                // In debuggable builds only, the database is copied out before the dialog closes.
                if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                    SmartEduViewerDatabase.copyDatabaseToSdCard();
                dismiss();
                break;
            case R.id.button_prev:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.button_next:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
