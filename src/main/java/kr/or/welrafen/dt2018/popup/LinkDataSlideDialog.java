/*
 * Shows a full-screen, non-cancelable dialog that pages through a textbook annotation's
 * attachments, one ViewPager page each, with left and right arrows. newInstance flattens the
 * attachment list into three parallel string lists in the arguments, and onCreate rebuilds the
 * list from them. onCreateView then wires up the arrows, the pager and its adapter. Each page
 * built by the inner adapter shows an image, a video thumbnail or link text. Edit, close and open
 * taps go to separate listener classes, which reach the dialog through the static accessors here.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;

/**
 *
 * 교과서 화면 내 첨부된 링크 후랑팅 슬라이드 팝업
 *
 */
public class LinkDataSlideDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener{

    /**
     * Argument keys that newInstance writes and onCreate reads back; each key holds one string or
     * one list of strings.
     */
    public static final String SUB_BOOK_ID_KEY = "subBookId";

    public static final String CALLBACK_KEY = "callBack";

    public static final String TIMESTAMP_KEY = "timestamp";

    public static final String ATTACHED_FILE_NAME_LIST_KEY = "attachedFileNameList";

    public static final String ATTACHED_FILE_PATH_LIST_KEY = "attachedFilePathList";

    public static final String ATTACHED_FILE_ORIGIN_PATH_LIST_KEY = "attachedFileOriginPathList";

    /**
     * Rebuilt in onCreate from the arguments; the adapter counts and builds its pages directly
     * from this list.
     */
    public ArrayList<UserDataAnnotation.AttachedFileV2> attachedFiles;

    public Context appContext;

    public ViewPager viewPager;

    public ImageButton prevButton;

    public ImageButton nextButton;

    public LinkDataSlideAdapter adapter;

    /**
     * Assigned only through setListener; it is not stored in the arguments.
     */
    public OnLinkDataSelectedListener listener;

    public String callBack;

    public String subBookId;

    public String timestamp;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Removes the page change listener added in onCreateView before the normal dismissal runs.
        this.viewPager.clearOnPageChangeListeners();
        super.onDismiss(dialogInterface);
    }

    /**
     * A null attachment list stores three empty lists, which gives a dialog with no pages. Entry i
     * of each list belongs to the same attachment: with two files, index 0 of each list holds the
     * first file's title, URL and local path.
     */
    public static LinkDataSlideDialog newInstance(ArrayList<UserDataAnnotation.AttachedFileV2> attachedFiles, String callBack, String subBookId, String timestamp) {
        LinkDataSlideDialog f = new LinkDataSlideDialog();
        Bundle args = new Bundle();
        ArrayList<String> attachedFileNameList = new ArrayList<>();
        ArrayList<String> attachedFilePathList = new ArrayList<>();
        ArrayList<String> attachedFileOriginPathList = new ArrayList<>();
        if (attachedFiles != null) {
            for (UserDataAnnotation.AttachedFileV2 attachedFile : attachedFiles) {
                attachedFileNameList.add(attachedFile.title);
                attachedFilePathList.add(attachedFile.urlPath);
                attachedFileOriginPathList.add(attachedFile.originPath);
            }
        }
        args.putStringArrayList(ATTACHED_FILE_NAME_LIST_KEY, attachedFileNameList);
        args.putStringArrayList(ATTACHED_FILE_PATH_LIST_KEY, attachedFilePathList);
        args.putStringArrayList(ATTACHED_FILE_ORIGIN_PATH_LIST_KEY, attachedFileOriginPathList);
        args.putString(CALLBACK_KEY, callBack);
        args.putString(SUB_BOOK_ID_KEY, subBookId);
        args.putString(TIMESTAMP_KEY, timestamp);
        f.setArguments(args);
        return f;
    }

    /**
     * Static entry point to the private arrow update, for callers that hold only the dialog.
     */
    public static void refreshArrows(LinkDataSlideDialog dialog) {
        dialog.updateArrowVisibility();
    }

    public static ArrayList<UserDataAnnotation.AttachedFileV2> getAttachedFiles(LinkDataSlideDialog dialog) {
        return dialog.attachedFiles;
    }

    public static Context getAppContext(LinkDataSlideDialog dialog) {
        return dialog.appContext;
    }

    public static OnLinkDataSelectedListener getListener(LinkDataSlideDialog dialog) {
        return dialog.listener;
    }

    public static String getCallBack(LinkDataSlideDialog dialog) {
        return dialog.callBack;
    }

    public static String getSubBookId(LinkDataSlideDialog dialog) {
        return dialog.subBookId;
    }

    public static String getTimestamp(LinkDataSlideDialog dialog) {
        return dialog.timestamp;
    }

    /**
     * Shows both arrows, then hides any arrow that points past an end. With three pages, page 0
     * hides prev and page 2 hides next. With one page both arrows are hidden. With no pages the
     * last index is -1, so only prev is hidden.
     */
    private void updateArrowVisibility() {
        final int currentItem = this.viewPager.getCurrentItem();
        this.prevButton.setVisibility(View.VISIBLE);
        this.nextButton.setVisibility(View.VISIBLE);
        if (currentItem == 0) {
            this.prevButton.setVisibility(View.INVISIBLE);
        }
        // adapter.getCount() is the attachment count, so this index is the last page.
        if (currentItem == this.adapter.getCount() - 1) {
            this.nextButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(OnLinkDataSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnLinkDataSelectedListener {
        void onSelected(String callBack, String subBookId, String timestamp);
    }

    @Override
    public void onClick(View view) {
        // An arrow tap moves one page from the current page with a smooth scroll, and ViewPager
        // clamps a target past either end to the first or last page. A click from any other view
        // id leaves the pager unchanged.
        int currentItem = this.viewPager.getCurrentItem();
        switch (view.getId()) {
            case R.id.ib_linkdata_slide_left:
                currentItem--;
                break;
            case R.id.ib_linkdata_slide_right:
                currentItem++;
                break;
            default:
                return;
        }
        this.viewPager.setCurrentItem(currentItem, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set before the dialog is created, which is why it is done in
        // onCreate.
        this.setStyle(STYLE_NORMAL, R.style.full_DialogFragment);
        appContext = this.getContext().getApplicationContext();

        if (getArguments() != null) {
            // Allocated only when absent; the loop below appends to the list and does not replace
            // it.
            if (attachedFiles == null) {
                attachedFiles = new ArrayList<>();
            }

            ArrayList<String> attachedFileNameList = getArguments().getStringArrayList(ATTACHED_FILE_NAME_LIST_KEY);
            ArrayList<String> attachedFilePathList = getArguments().getStringArrayList(ATTACHED_FILE_PATH_LIST_KEY);
            ArrayList<String> attachedFileOriginPathList = getArguments().getStringArrayList(ATTACHED_FILE_ORIGIN_PATH_LIST_KEY);

            // If any of the lists is missing, the dialog gets no pages. The loop runs over the
            // name list's size, so it needs the three lists to be the same length, as newInstance
            // writes them.
            if (attachedFileNameList != null && attachedFilePathList != null && attachedFileOriginPathList != null) {
                for (int i = 0; i < attachedFileNameList.size(); i++) {
                    attachedFiles.add(new UserDataAnnotation.AttachedFileV2(attachedFileNameList.get(i), attachedFilePathList.get(i), attachedFileOriginPathList.get(i)));
                }
            }

            callBack = getArguments().getString(CALLBACK_KEY);
            subBookId = getArguments().getString(SUB_BOOK_ID_KEY);
            timestamp = getArguments().getString(TIMESTAMP_KEY);
        }
    }

    @android.support.annotation.Nullable
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {

        // The no-title feature must be requested before the dialog window's content is set, and
        // that happens only after onCreateView returns.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps don't close the dialog; the close and edit buttons on each
        // page dismiss it.
        this.setCancelable(false);

        View view = inflater.inflate(R.layout.dtp_dialog_fragment_linkdata_slide, container);

        this.prevButton = (ImageButton) view.findViewById(R.id.ib_linkdata_slide_left);
        this.prevButton.setOnClickListener(this);
        this.nextButton = (ImageButton) view.findViewById(R.id.ib_linkdata_slide_right);
        this.nextButton.setOnClickListener(this);

        this.viewPager = (ViewPager) view.findViewById(R.id.vp_linkdata_slide);
        this.viewPager.addOnPageChangeListener(new PageChangeListener2(this));
        this.adapter = new LinkDataSlideAdapter();
        this.viewPager.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // Placed after the buttons, pager and adapter are all assigned, because it reads each of
        // them.
        this.updateArrowVisibility();

        return view;
    }

    class LinkDataSlideAdapter extends android.support.v4.view.PagerAdapter {

        /**
         * Outer dialog reference that the per-page click listeners use to dismiss it or read its
         * fields.
         */
        final LinkDataSlideDialog dialog = LinkDataSlideDialog.this;

        public LinkDataSlideAdapter() {}

        @Override
        public int getCount() {
            return attachedFiles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            // Inflated with no parent; the view is attached to the pager's container further down.
            View view = LayoutInflater.from(getAppContext(LinkDataSlideDialog.this))
                    .inflate(R.layout.dtp_view_linkdata_slide, null);

            View editButton = view.findViewById(R.id.b_linkdata_edit);
            editButton.setOnClickListener(new LinkDataEditClickListener(this));
            View closeButton = view.findViewById(R.id.b_linkdata_close);
            closeButton.setOnClickListener(new LinkDataCloseClickListener(this));

            TextView linkTextView = (TextView) view.findViewById(R.id.tv_linkdata_content);
            UserDataAnnotation.AttachedFileV2 f = attachedFiles.get(index);

            final String originPath = f.originPath;
            final String url = f.urlPath;
            final String title = f.title;
            boolean isFileExists = false;

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_linkdata_content);

            // The local file's existence is checked only once here and is passed to the open
            // listener as a fixed value.
            File originFile = new File(originPath);
            isFileExists = originFile.exists();

            // The extension checks ignore case, so an existing "A.PNG" takes the image branch. An
            // existing file with any other extension falls through to the link text branch.
            if (isFileExists && (originPath.toLowerCase().endsWith(".jpg")
                    || originPath.toLowerCase().endsWith(".jpeg")
                    || originPath.toLowerCase().endsWith(".png"))) {
                Drawable drawable = Drawable.createFromPath(originPath);
                layout.setBackground(drawable);
            } else if (isFileExists && (originPath.toLowerCase().endsWith(".mov")
                    || originPath.toLowerCase().endsWith(".mp4"))) {
                // A MINI_KIND thumbnail of the video becomes the page background, and the play
                // icon is shown over it.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(originPath, MediaStore.Images.Thumbnails.MINI_KIND);
                Drawable d = new BitmapDrawable(getResources(), bitmap);
                layout.setBackground(d);
                view.findViewById(R.id.iv_linkdata_video_play).setVisibility(View.VISIBLE);
            } else {
                // A web link shows its address as text. A non-web entry shows empty text, plus the
                // info view when its local file is missing.
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    linkTextView.setText(url);
                } else {
                    linkTextView.setText("");
                    if (!isFileExists) {
                        view.findViewById(R.id.tv_linkdata_content_info).setVisibility(View.VISIBLE);
                    }
                }
            }

            layout.setOnClickListener(new LinkDataOpenClickListener(this, url, isFileExists, originPath));

            // The page view itself is the key object, which isViewFromObject matches by identity.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object removed here is the page view that instantiateItem returned.
            container.removeView((View) object);
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all pages
         * from the current attachedFiles.
         */
        @Override
        public int getItemPosition(Object object) {
            // 항상 POSITION_NONE 반환
            return POSITION_NONE;
        }
    }

}
