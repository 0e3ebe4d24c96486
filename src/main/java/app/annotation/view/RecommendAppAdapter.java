/*
 * Builds the rows of a recommended-app list. Each row has an icon, a name, an origin path and a
 * selection checkbox, plus a download button for apps that are not installed. The adapter holds
 * the selection state: AppSelectListener edits it through the static accessors,
 * RecommendAppListener limits it with setEnabled, and getView reads it back whenever rows are
 * redrawn. A row's package name is cut from its Android link URL and is the key for the package
 * lists.
 */
package app.annotation.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensalor.android.util.lazy.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;

public class RecommendAppAdapter extends ArrayAdapter<CmntMsgAppList.AppEle> {

    public static final String CLASS_NAME = "e.b.a.a.a.c.c.Na";

    public PackageManager              packageManager;
    public ImageLoader                 imageLoader;

    public RecommendAppView.RecommendListener listener;
    /**
     * Packages selected when the adapter was built. The shown code only reads this list, and it
     * tells AppSelectListener which list a tap toggles.
     */
    public List<String>                selectedPackages = new ArrayList<>();
    /**
     * Starts as a copy of the initial selection and then serves as the live checked set.
     * AppSelectListener adds and removes entries, and getView checks a row's box when its package
     * is here.
     */
    public List<String>                originalPackages = new ArrayList<>();
    /**
     * Apps outside the initial selection that the user has since checked.
     */
    public List<CmntMsgAppList.AppEle> selectedApps = new ArrayList<>();
    /**
     * Initially selected packages that the user has since unchecked.
     */
    public List<String>                checkedPackages = new ArrayList<>();
    /**
     * Becomes false once the selection count reaches its limit; unchecked boxes are then disabled
     * and new checks are refused.
     */
    public boolean                     enabled = true;

    public RecommendAppAdapter(Context context, List<CmntMsgAppList.AppEle> data, List<String> selectedPackages, RecommendAppView.RecommendListener listener) {
        super(context, 0, data);
        packageManager = context.getPackageManager();
        int w = context.getResources().getDimensionPixelSize(R.dimen.recommenditemview_icon_size);
        int h = context.getResources().getDimensionPixelSize(R.dimen.recommenditemview_icon_size);
        imageLoader = new ImageLoader(context, w, h, -1);
        this.listener = listener;
        this.selectedPackages.addAll(selectedPackages);
        originalPackages.addAll(selectedPackages);
    }

    public static List getSelectedPackages(RecommendAppAdapter adapter) {
        return adapter.selectedPackages;
    }

    public static List getCheckedPackagesOf(RecommendAppAdapter adapter) {
        return adapter.checkedPackages;
    }

    public static boolean isEnabled(RecommendAppAdapter adapter) {
        return adapter.enabled;
    }

    public static List getSelectedAppsOf(RecommendAppAdapter adapter) {
        return adapter.selectedApps;
    }

    public static List getOriginalPackages(RecommendAppAdapter adapter) {
        return adapter.originalPackages;
    }

    public static RecommendAppView.RecommendListener getListenerOf(RecommendAppAdapter adapter) {
        return adapter.listener;
    }

    public List<CmntMsgAppList.AppEle> getSelectedApps() {
        return selectedApps;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RecommendAppViewHolder holder = null;
        if (view == null) {
            view = StringUtils.inflate(this, R.layout.view_listitem_recommend_app, null);
            holder = new RecommendAppViewHolder();
            holder.clickLayout = view.findViewById(R.id.layout_click);
            holder.iconView = (ImageView) view.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) view.findViewById(R.id.textview_title);
            holder.descView = (TextView) view.findViewById(R.id.textview_desc);
            holder.downloadButton = view.findViewById(R.id.button_download);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_select);
            holder.layoutSelect = (LinearLayout) view.findViewById(R.id.layout_select);
            view.setTag(holder);
        } else {
            holder = (RecommendAppViewHolder) view.getTag();
        }
        if (holder != null) {
            CmntMsgAppList.AppEle appInfo = getItem(position);

            imageLoader.DisplayImage(appInfo.getThumbnailImageUrl(), holder.iconView);

            // The package name is the text after the last '='; for example, a link ending in
            // "id=com.example.app" gives "com.example.app". With no '=', lastIndexOf returns -1,
            // so the whole URL is used.
            String appPkgNm = appInfo.getAndroidLinkUrl().substring(appInfo.getAndroidLinkUrl().lastIndexOf("=")+1);

            holder.titleView.setText(appInfo.getAppNm());
            holder.descView.setText(appInfo.getAppOrgnPath());
            // The download button starts hidden on every bind, because a recycled row may have
            // shown it for another app.
            holder.downloadButton.setVisibility(View.GONE);
            if (appInfo.getAndroidLinkYn().equals("Y")) {
                // An installed package has its own icon set as the icon view's background. A
                // missing package throws NameNotFoundException, which reveals the download button
                // instead.
                try {
                    PackageInfo e = this.packageManager.getPackageInfo(appPkgNm, PackageManager.GET_ACTIVITIES);
                    Drawable d = e.applicationInfo.loadIcon(this.getContext().getPackageManager());
                    holder.iconView.setBackgroundDrawable(d);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("TAG", "getView : PackageManager.NameNotFoundException / RecommendAppAdapter");
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadButton.setOnClickListener(new AppDownloadListener(this, appInfo));
                }
            }
            // Clearing the listener first keeps setChecked below from firing any change listener
            // left on a recycled checkbox.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Checked boxes stay enabled even at the limit, so the user can still uncheck them;
            // unchecked boxes follow the enabled flag.
            if (originalPackages.contains(appPkgNm)) {
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(true);
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(enabled);
            }

            // New listeners are attached on each bind, so a recycled row acts on its current
            // package and not on the one it last showed.
            holder.layoutSelect.setOnClickListener(new AppSelectListener(this, appPkgNm, appInfo));
            holder.clickLayout.setOnClickListener(new AppOpenListener(this, appPkgNm));
        }

        // Even positions use color2; odd positions use -1, which as an ARGB int is opaque white.
        view.setBackgroundColor(position % 2 == 0 ? getContext().getResources().getColor(R.color.color2) : -1);
        return view;
    }

    public List<String> getCheckedPackages() {
        return checkedPackages;
    }

    class RecommendAppViewHolder {
        public View                    clickLayout;
        public LinearLayout            layoutSelect;
        public ImageView               iconView;
        public View                    downloadButton;
        public TextView                titleView;
        public TextView                descView;
        public CheckBox                checkBox;
    }
}
