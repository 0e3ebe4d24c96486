/*
 * Handles a tap on an annotation's hyperlink. When the app's hyperlinkListEnabled flag is on, it
 * looks up the link-file rows stored for the annotation. If there are none, it reads the
 * annotation's single older link through AnnotationTable and saves it as the first link-file row.
 * Either way it then opens the host adapter's link dialog. When the flag is off, it checks the
 * item's own link: a non-web file that isFromAndroid rejects, a missing file, or a web link while
 * offline each produce a one-button alert. Otherwise it fires an ACTION_VIEW intent and shows an
 * alert naming the extension if startActivity throws.
 */
package app.annotation.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import com.rensalor.android.ebook.EBookAnnotation.HyperlinkType;

import java.io.File;

import app.util.AppLog;
import app.util.FileUtil;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import app.util.NetworkUtil;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationProviderImpl;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**
 * Opens the hyperlink attached to an annotation.
 */
public class AnnotationLinkClickListener implements View.OnClickListener {

    /**
     * Supplies the context and, through AnnotationListAdapter3's static getters, two keys that are
     * stored as user id and book UUID and combined with the annotation id to find link files.
     */
    public final AnnotationListAdapter3 host;
    /**
     * The annotation whose id keys the link-file lookup and whose type, file path and URL drive
     * the direct-open path.
     */
    public final AnnotationItem item;

    public AnnotationLinkClickListener(final AnnotationListAdapter3 host, final AnnotationItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // With hyperlinkListEnabled set, links go through the link-file dialog; otherwise the single stored
        // link is opened directly.
        if (AppManager.requireInstance().hyperlinkListEnabled) {

            // True when no link-file rows exist for these three keys; it decides whether the older
            // single link is copied in before the dialog opens.
            boolean noLinks = ViewerDatabaseAdapter.obtain(host.getContext()).getAnnoHyperLinkFiles(AnnotationListAdapter3.getHyperlinkTitle(host),
                    AnnotationListAdapter3.getHyperlinkUrl(host), item.getAnnoId()).isEmpty();

            if (noLinks) {
                // AnnotationTable keeps its result in static fields (annoUrl, annoFile) that
                // determineHyperlinkTypeFromAnnoTable and the next lines read, so the order clear,
                // query, determine must be kept.
                AnnotationTable.clear();
                AnnotationTable.query(host.getContext(), AnnotationListAdapter3.getHyperlinkTitle(host),
                        AnnotationListAdapter3.getHyperlinkUrl(host), item.getAnnoId());

                AppLog.debugTagged("devuser", "과거 자료연결 치환 ...............오픈 " );
                final HyperlinkType type = AnnotationProviderImpl.determineHyperlinkTypeFromAnnoTable();

                // A WEB link keeps its URL as the attached content; every other type keeps its
                // file path.
                String attachedFileContent = (HyperlinkType.WEB == type) ?
                        AnnotationTable.annoUrl : AnnotationTable.annoFile;

                // The new row uses the same three keys as the lookup, the type's enum name, an
                // empty title and order index "0".
                AnnoHyperLinkFilesItem annoHyperLinkFilesItem = new AnnoHyperLinkFilesItem();
                annoHyperLinkFilesItem.setUserId(AnnotationListAdapter3.getHyperlinkTitle(host));
                annoHyperLinkFilesItem.setBookUuid(AnnotationListAdapter3.getHyperlinkUrl(host));
                annoHyperLinkFilesItem.setAnnoId(item.getAnnoId());
                annoHyperLinkFilesItem.setAttachedFile(attachedFileContent);
                annoHyperLinkFilesItem.setAnnoType(type.name());
                annoHyperLinkFilesItem.setAnnoTitle("");
                annoHyperLinkFilesItem.setIndex("0"); // 연결 순서번호

                // After this insert the lookup above finds a row, so later taps on this annotation
                // take the else branch.
                ViewerDatabaseAdapter.obtain(host.getContext()).insertAnnoHyperLinkFile(annoHyperLinkFilesItem);

                // Both branches end at the same dialog; they differ only in the one-time insert
                // above.
                AnnotationListAdapter3.showAnnotationDialogFor(host, AnnotationListAdapter3.getHyperlinkTitle(host),
                        AnnotationListAdapter3.getHyperlinkUrl(host), item.getAnnoId());
            } else {
                AnnotationListAdapter3.showAnnotationDialogFor(host, AnnotationListAdapter3.getHyperlinkTitle(host),
                        AnnotationListAdapter3.getHyperlinkUrl(host), item.getAnnoId());

            }
        } else {
            // Drawable passed to applyButton; it is switched to the left-bottom drawable when the
            // negative button is visible and a separate button is created. Each alert branch
            // returns, so only one alert uses it per tap.
            int buttonBackground = R.drawable.bt_popup_bottom_blue;
            // Non-web links need a file that isFromAndroid accepts; any other file ends here with
            // an alert and no intent.
            if (!HyperlinkType.WEB.equals(item.getHyperlinkType())
                    && !AnnotationProviderImpl.isFromAndroid(item.getAnnoFile())) {
                ViewerAlertDialog alert = new ViewerAlertDialog(host.getContext(), null);
                alert.setMessage(host.getContext().getString(R.string.view_dialog_message_not_android_file));

                // 한개 '닫기'만 표시.
                ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
                Button defaultbutton = null;
                // If the negative button is hidden, the positive button serves as the single close
                // button; otherwise a new button is built for it.
                if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE)
                    defaultbutton = ViewerAlertDialog.getPositiveButton(alert);
                else {
                    defaultbutton = StringUtils.createButton(alert, R.drawable.bt_popup_bottom_right, alert);
                    buttonBackground = R.drawable.bt_popup_bottom_left;
                }

                StringUtils.applyButton(defaultbutton, buttonBackground, alert, null);
                // Returning keeps the intent below from launching after the alert.
                return;
            }

            // A non-web file that passed the check above but is absent from disk also ends in an
            // alert.
            if (!HyperlinkType.WEB.equals(item.getHyperlinkType())
                    && !new File(item.getAnnoFile()).exists()) {
                ViewerAlertDialog alert = new ViewerAlertDialog(host.getContext(), null);
                alert.setMessage(host.getContext().getString(R.string.view_dialog_message_not_found_file));

                // 한개 '닫기'만 표시.
                ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
                Button defaultbutton = null;
                if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE)
                    defaultbutton = ViewerAlertDialog.getPositiveButton(alert);
                else {
                    defaultbutton = StringUtils.createButton(alert, R.drawable.bt_popup_bottom_right, alert);
                    buttonBackground = R.drawable.bt_popup_bottom_left;
                }

                StringUtils.applyButton(defaultbutton, buttonBackground, alert, null);
                return;
            }

            // One intent serves both branches; only its data, plus the type for files, differs.
            Intent i = new Intent(Intent.ACTION_VIEW);
            String launchTarget;
            if (HyperlinkType.WEB == item.getHyperlinkType()) {
                // A web link is not attempted offline; the user sees an alert instead.
                if (!NetworkUtil.isNetworkAvailable(host.getContext())) {
                    ViewerAlertDialog alert = new ViewerAlertDialog(host.getContext(), null);
                    alert.setMessage(host.getContext().getString(R.string.view_alert_cant_open_url_offline));

                    // 한개 '닫기'만 표시.
                    ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
                    Button defaultbutton = null;
                    if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE)
                        defaultbutton = ViewerAlertDialog.getPositiveButton(alert);
                    else {
                        defaultbutton = StringUtils.createButton(alert, R.drawable.bt_popup_bottom_right, alert);
                        buttonBackground = R.drawable.bt_popup_bottom_left;
                    }

                    StringUtils.applyButton(defaultbutton, buttonBackground, alert, null);
                    return;
                }

                launchTarget = item.getAnnoUrl();

                if (!launchTarget.startsWith("http")) {
                    launchTarget = StringUtils.addPrefix("http://", launchTarget);
                }

                i.setData(Uri.parse(launchTarget));

            } else {
                launchTarget = item.getAnnoFile();
                Uri uri = Uri.fromFile(new File(launchTarget));
                final String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                final String mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
                i.setDataAndType(uri, mimeType);
            }

            // Any exception from startActivity, such as ActivityNotFoundException when no app
            // handles the data, is turned into an alert instead of crashing.
            try {
                host.getContext().startActivity(i);
            } catch (Exception e) {
                // The extension is taken from launchTarget, so for web links it comes from the URL
                // text.
                String launchExtension = FileUtil.getExtensionFromName(launchTarget);

                ViewerAlertDialog alert = new ViewerAlertDialog(host.getContext(), null);
                alert.setMessage(host.getContext().getString(R.string.view_dialog_message_not_found_activity, launchExtension));

                // 한개 '닫기'만 표시.
                ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
                Button defaultbutton = null;
                if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE)
                    defaultbutton = ViewerAlertDialog.getPositiveButton(alert);
                else {
                    defaultbutton = StringUtils.createButton(alert, R.drawable.bt_popup_bottom_right, alert);
                    buttonBackground = R.drawable.bt_popup_bottom_left;
                }

                StringUtils.applyButton(defaultbutton, buttonBackground, alert, null);
            }
        }
    }
}
