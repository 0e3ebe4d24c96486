/*
 * Serves e-book annotations to the reader library by loading rows from the app's annotation
 * content provider and wrapping them in in-memory objects. The list methods ask the provider for
 * the annotation ids on a page or resource, skipping rows whose action is DELETE. For each id,
 * AnnotationTable is cleared and re-queried, which fills its static fields. makeEBookAnnotation
 * then copies those fields into an EBookAnnotationImpl, with a SimpleResId and, when a selector
 * type is stored, a SimpleFrgSelector. The static helpers sort a link address into web, a file
 * kind or ETC by regex and extension lists.
 */
package kr.or.welrafen.dt2018.io.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.rensalor.android.ebook.AnnotationProvider;
import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageNoSelector;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.EBookTextFrgSelector;
import com.rensalor.android.ebook.dtext.DTextResourceIdentifier;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;

/**
 * Every provider query here is scoped by the user id and book UUID passed to the constructor, so
 * one instance serves one reader and one book.
 */
public class AnnotationProviderImpl implements AnnotationProvider {

    public static final String TAG = AnnotationProviderImpl.class.getSimpleName();

    /**
     * A path counts as a file when it starts with a drive letter, colon and separator, with a
     * leading slash, or with "Library/", and has at least one more character after that prefix.
     */
    public static final String REGEX_FILE = "^([a-zA-Z]:[\\\\|/]|/|Library/).+";

    public static final String REGEX_HTTP = "^(http|https|HTTP|HTTPS)://.+";

    /**
     * Each letter is matched in either case, so "photo.JpG" matches; the extension must end the
     * string and follow a dot with at least one character before it.
     */
    public static final String REGEX_IMAGE = ".+\\.([jJ][pP][gG]|[jJ][pP][eE][gG]|[gG][iI][fF]|[pP][nN][gG]|[bB][mM][pP])$";

    /**
     * isOneOf compares these lists ignoring case, so "MP3" also matches; determineHyperlinkType
     * decides the order in which they are tried.
     */
    public static final String[] EXTS_AUDIO = {"mp3"};

    public static final String[] EXTS_VIDEO = {"mov", "mp4", "wmv", "mpeg"};

    public static final String[] EXTS_PDF = {"pdf"};

    public static final String[] EXTS_EXCEL = {"xls", "xlsx"};

    public static final String[] EXTS_HWP = {"hwp"};

    public static final String[] EXTS_PPT = {"ppt", "pptx"};

    public static final String[] EXTS_WORD = {"doc", "docx"};

    public Context mContext;

    public String mUserId;

    public String mBookUuid;

    /**
     * makeEBookAnnotation writes these private fields directly; the three setters change only this
     * in-memory object.
     */
    private class EBookAnnotationImpl implements EBookAnnotation {

        private String id;

        private String selectionText;

        private String sectionTitle;

        /**
         * Filled only for HYPERLINK annotations, from the stored URL or, when that is empty, the
         * stored file path; it stays null for every other type.
         */
        private String annoUri;

        private String color;

        private int pageNo;

        private Type type;

        private EBookResourceIdentifier resId;

        private EBookFragmentSelector frgSel;

        /**
         * Set eagerly for hyperlinks in makeEBookAnnotation, otherwise computed once on first read
         * and then cached.
         */
        private HyperlinkType hyperlinkType;

        @Override
        public String getAnnotationColor() {
            return color;
        }

        @Override
        public EBookFragmentSelector getFragmentSelector() {
            return frgSel;
        }

        @Override
        public HyperlinkType getHyperlinkType() {
            // For non-hyperlink annotations annoUri is null, so this caches ETC.
            if (hyperlinkType == null) {
                hyperlinkType = determineHyperlinkType(annoUri);
            }
            return hyperlinkType;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public int getPageNo() {
            return pageNo;
        }

        @Override
        public EBookResourceIdentifier getResourceIdentifier() {
            return resId;
        }

        @Override
        public String getSectionTitle() {
            return sectionTitle;
        }

        @Override
        public String getSelectionText() {
            return selectionText;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public void setAnnoationColor(String color) {
            this.color = color;
        }

        @Override
        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public void setType(Type type) {
            this.type = type;
        }

    }

    /**
     * Carries a resource location either from a bare URI or from the resource columns of the last
     * AnnotationTable query.
     */
    private class SimpleResId implements DTextResourceIdentifier {

        private String uri;

        private int spineIndex;

        private String itemId;

        private String sectionId;

        private int epubIndex;

        /**
         * Only the URI is set: itemId and sectionId stay null, and spineIndex and epubIndex stay
         * 0, not the -1 used for a missing stored index.
         */
        SimpleResId(String uri) {
            this.uri = uri;
        }

        /**
         * Reads AnnotationTable's static resource fields, so it is only meaningful inside
         * makeEBookAnnotation, right after a query.
         */
        SimpleResId() {
            this.uri = AnnotationTable.resourceUri;
            this.itemId = AnnotationTable.resourceItemId;
            if (AnnotationTable.resourceSpineIndex != null && !AnnotationTable.resourceSpineIndex
                    .equals("")) {
                // A non-numeric value throws NumberFormatException here; makeEBookAnnotation
                // catches it and drops the whole annotation.
                this.spineIndex = Integer.parseInt(AnnotationTable.resourceSpineIndex);
            } else {
                // -1 marks a null or empty stored spine index, so callers can tell it from a real
                // index 0.
                this.spineIndex = -1;
            }
            this.sectionId = AnnotationTable.resourceSectionId;
            if (AnnotationTable.resourceEpubIndex != null && !AnnotationTable.resourceEpubIndex
                    .equals("")) {
                this.epubIndex = Integer.parseInt(AnnotationTable.resourceEpubIndex);
            } else {
                this.epubIndex = -1;
            }
        }

        @Override
        public int getEpubIndex() {
            return epubIndex;
        }

        @Override
        public String getItemId() {
            return itemId;
        }

        @Override
        public String getSectionId() {
            return sectionId;
        }

        @Override
        public int getSpineIndex() {
            return spineIndex;
        }

        @Override
        public String getUri() {
            return uri;
        }

    }

    /**
     * One object implements all three selector interfaces; the constructor fills only the fields
     * that belong to the given selector type.
     */
    private class SimpleFrgSelector implements EBookPageNoSelector, EBookPageRateSelector,
            EBookTextFrgSelector {

        private EBookFragmentSelector.SelectorType type;

        private String fragment;

        private int startIndex;

        private int endIndex;

        private float rate;

        private int pageNo;

        SimpleFrgSelector(String selectorType) {
            // The enum comes straight from the static field, while the string argument only picks
            // which numeric columns are parsed.
            this.type = AnnotationTable.makeEnumSelectorType(AnnotationTable.fragmentSelectorType);
            this.fragment = AnnotationTable.fragmentFragment;
            // The match is case-sensitive; a value other than these three exact strings leaves
            // every numeric field at its Java default of 0.
            if (selectorType.equals("TEXT")) {
                if (AnnotationTable.fragmentStartIndex != null && !AnnotationTable
                        .fragmentStartIndex.equals("")) {
                    this.startIndex = Integer.parseInt(AnnotationTable.fragmentStartIndex);
                } else {
                    // Only the TEXT branch uses -1 for a missing index; in any other branch
                    // startIndex and endIndex stay 0.
                    this.startIndex = -1;
                }
                if (AnnotationTable.fragmentEndIndex != null && !AnnotationTable
                        .fragmentEndIndex.equals("")) {
                    this.endIndex = Integer.parseInt(AnnotationTable.fragmentEndIndex);
                } else {
                    this.endIndex = -1;
                }
            } else if (selectorType.equals("RATE")) {
                if (AnnotationTable.fragmentPageRate != null && !AnnotationTable
                        .fragmentPageRate.equals("")) {
                    this.rate = Float.parseFloat(AnnotationTable.fragmentPageRate);
                } else {
                    // A missing rate becomes 0f, the same value as a stored rate of 0.
                    this.rate = 0f;
                }
            } else if (selectorType.equals("PAGE")) {
                if (AnnotationTable.fragmentPageNo != null && !AnnotationTable
                        .fragmentPageNo.equals("")) {
                    this.pageNo = Integer.parseInt(AnnotationTable.fragmentPageNo);
                } else {
                    // A missing page number becomes 0, as in makeEBookAnnotation.
                    this.pageNo = 0;
                }
            }
        }

        @Override
        public int getEndIndex() {
            return endIndex;
        }

        @Override
        public String getFragment() {
            return fragment;
        }

        @Override
        public int getPageNo() {
            return pageNo;
        }

        @Override
        public float getRate() {
            return rate;
        }

        @Override
        public EBookFragmentSelector.SelectorType getSelectorType() {
            return type;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

    }

    /**
     * This reads whatever the last AnnotationTable.query left in the static fields, so it must run
     * right after that query. Any exception, such as a non-numeric page number, makes it return
     * null, and the lists below leave such rows out.
     */
    private EBookAnnotationImpl makeEBookAnnotation() {
        EBookAnnotationImpl ebookAnno = new EBookAnnotationImpl();
        try {
            ebookAnno.type = AnnotationTable.makeEnumType(AnnotationTable.annoType);
            ebookAnno.id = AnnotationTable.annoId;
            // Drawings and input-data notes keep their own text in annoText, while other types use
            // the book text that was selected.
            if ((EBookAnnotation.Type.DRAWING == ebookAnno.type)
                    || (EBookAnnotation.Type.INPUTDATA == ebookAnno.type)) {
                ebookAnno.selectionText = AnnotationTable.annoText;
            } else {
                ebookAnno.selectionText = AnnotationTable.selectionText;
            }
            ebookAnno.color = AnnotationTable.annoColor;
            ebookAnno.sectionTitle = AnnotationTable.sectionTitle;
            // A resource identifier is built for every annotation, even when the resource columns
            // are empty.
            ebookAnno.resId = new SimpleResId();
            // Annotations with no stored selector type get a null selector rather than an empty
            // one.
            if (AnnotationTable.fragmentSelectorType != null && !AnnotationTable
                    .fragmentSelectorType.equals("")) {
                ebookAnno.frgSel = new SimpleFrgSelector(AnnotationTable.fragmentSelectorType);
            } else {
                ebookAnno.frgSel = null;
            }
            // Empty or null becomes page 0; non-numeric text throws and the annotation is dropped.
            ebookAnno.pageNo = AnnotationTable.pageNumber != null && !AnnotationTable.pageNumber
                    .equals("") ? Integer.parseInt(AnnotationTable.pageNumber) : 0;
            // Example: a hyperlink with no URL and file "/sdcard/a.mp3" gets annoUri set to that
            // path and type AUDIO.
            if (EBookAnnotation.Type.HYPERLINK == ebookAnno.type) {
                ebookAnno.annoUri = AnnotationTable.annoUrl;
                if (ebookAnno.annoUri == null || ebookAnno.annoUri.length() <= 0) {
                    ebookAnno.annoUri = AnnotationTable.annoFile;
                    ebookAnno.hyperlinkType = determineHyperlinkType(ebookAnno.annoUri);
                } else {
                    // Any non-empty URL that is not a file path is WEB, even without an http
                    // scheme, whereas determineHyperlinkType would return ETC for such a string.
                    if (!isFile(ebookAnno.annoUri)) {
                        ebookAnno.hyperlinkType = EBookAnnotation.HyperlinkType.WEB;
                    } else {
                        ebookAnno.hyperlinkType = determineHyperlinkType(ebookAnno.annoUri);
                    }

                }
            }
        } catch (Exception e) {
            // The type in the message is null when makeEnumType itself threw.
            Log.e(TAG, "error occurs while creating annotation " +
                    ebookAnno.type, e);
            ebookAnno = null;
        }
        return ebookAnno;
    }

    public AnnotationProviderImpl(Context context, String userId, String bookUuId) {
        mContext = context;
        mUserId = userId;
        mBookUuid = bookUuId;
    }

    /**
     * The result carries only the URI, which is all getAnnotationList(EBookResourceIdentifier)
     * reads from it.
     */
    public EBookResourceIdentifier createSimpleResId(String uri) {
        return new SimpleResId(uri);
    }

    @Override
    public void apply(EBookResourceIdentifier resIdentifier, List<EBookAnnotation> annotations) {
    }

    @Override
    public EBookAnnotation getAnnotation(String annoId) {
        // Loads the row into AnnotationTable's static fields
        AnnotationTable.query(mContext, mUserId, mBookUuid, annoId);
        // Returns null when any field of the loaded row fails to convert.
        return makeEBookAnnotation();
    }

    @Override
    public List<EBookAnnotation> getAnnotationList(int pageNo) {
        Uri findPageNo = SmartEduViewerContract.Annotation
                .buildPageNo(mUserId, mBookUuid, pageNo);
        // The bound argument excludes rows whose action column is DELETE, so deleted annotations
        // are never returned.
        Cursor resUriCursor = mContext.getContentResolver().query(
                findPageNo,
                null, "action<> ?",
                new String[]{
                        "DELETE"
                },
                null);
        List<EBookAnnotation> annotations = new ArrayList<EBookAnnotation>(2);
        resUriCursor.getCount();
        while (resUriCursor.moveToNext()) {
            // The shared static fields are reset before each row so values left from the previous
            // annotation cannot carry over.
            AnnotationTable.clear();
            String sAnnoId = resUriCursor.getString(
                    resUriCursor.getColumnIndex("anno_id"));
            AnnotationTable.query(mContext, mUserId, mBookUuid, sAnnoId);
            // Rows that fail to build are skipped, and the list keeps the cursor's row order.
            EBookAnnotation annotation = makeEBookAnnotation();
            if (annotation != null) {
                annotations.add(annotation);
            }
        }
        resUriCursor.close();
        return annotations;
    }

    @Override
    public List<EBookAnnotation> getAnnotationList(EBookResourceIdentifier resId) {
        // Only the identifier's URI is used for the lookup; spine, item, section and epub values
        // do not narrow the result.
        Uri findResUri = SmartEduViewerContract.Annotation.buildResUri(mUserId, mBookUuid,
                resId.getUri());
        Cursor resUriCursor = mContext.getContentResolver().query(
                findResUri,
                null, "action<> ?",
                new String[]{
                        "DELETE"
                },
                null);
        List<EBookAnnotation> annotations = new ArrayList<EBookAnnotation>();
        resUriCursor.getCount();
        while (resUriCursor.moveToNext()) {
            AnnotationTable.clear();
            String sAnnoId = resUriCursor.getString(
                    resUriCursor.getColumnIndex("anno_id"));
            AnnotationTable.query(mContext, mUserId, mBookUuid, sAnnoId);
            EBookAnnotation annotation = makeEBookAnnotation();
            if (annotation != null) {
                annotations.add(annotation);
            }
        }
        resUriCursor.close();
        return annotations;
    }

    /**
     * Returns the text after the last dot, e.g. "/a/b.tar.MP3" gives "MP3"; with no dot, or only a
     * dot at index 0, it returns null.
     */
    public static String getExt(String filepath) {
        int lastDot = filepath.lastIndexOf(".");
        String ext = null;
        if (lastDot > 0) {
            ext = filepath.substring(lastDot + 1);
        }
        return ext;
    }

    /**
     * Uses the same rules as the hyperlink branch of makeEBookAnnotation, applied to the last
     * queried row: a non-empty non-file URL is WEB, otherwise the URL or the file path is
     * classified.
     */
    public static EBookAnnotation.HyperlinkType determineHyperlinkTypeFromAnnoTable() {

        String url = AnnotationTable.annoUrl;
        if (url != null && url.length() > 0) {
            if (!isFile(url)) {
                return EBookAnnotation.HyperlinkType.WEB;
            } else {
                return determineHyperlinkType(url);
            }
        }
        url = AnnotationTable.annoFile;
        return determineHyperlinkType(url);
    }

    /**
     * Example: "C:\docs\a.PPTX" matches REGEX_FILE, its extension "PPTX" matches EXTS_PPT ignoring
     * case, and the result is PPT.
     */
    public static EBookAnnotation.HyperlinkType determineHyperlinkType(String linkAddress) {
        if (linkAddress == null) {
            return EBookAnnotation.HyperlinkType.ETC;
        }
        if (isFile(linkAddress)) {
            String ext = getExt(linkAddress);
            if (ext == null) {
                return EBookAnnotation.HyperlinkType.ETC;
            }
            // Audio is tested before images, and the image test uses REGEX_IMAGE on the whole path
            // instead of the extracted extension.
            if (isOneOf(ext, EXTS_AUDIO)) {
                return EBookAnnotation.HyperlinkType.AUDIO;
            } else if (isImageFile(linkAddress)) {
                return EBookAnnotation.HyperlinkType.IMAGE;
            } else if (isOneOf(ext, EXTS_VIDEO)) {
                return EBookAnnotation.HyperlinkType.VIDEO;
            } else if (isOneOf(ext, EXTS_PDF)) {
                return EBookAnnotation.HyperlinkType.PDF;
            } else if (isOneOf(ext, EXTS_EXCEL)) {
                return EBookAnnotation.HyperlinkType.EXCEL;
            } else if (isOneOf(ext, EXTS_HWP)) {
                return EBookAnnotation.HyperlinkType.HWP;
            } else if (isOneOf(ext, EXTS_PPT)) {
                return EBookAnnotation.HyperlinkType.PPT;
            } else if (isOneOf(ext, EXTS_WORD)) {
                return EBookAnnotation.HyperlinkType.WORD;
            }
        } else if (isHttp(linkAddress)) {
            return EBookAnnotation.HyperlinkType.WEB;
        }
        return EBookAnnotation.HyperlinkType.ETC;
    }

    /**
     * Only checks for a leading slash, so every Android-style absolute path also counts as a file
     * under REGEX_FILE.
     */
    public static boolean isFromAndroid(String path) {
        if (path == null) {
            return false;
        }
        return path.startsWith("/");
    }

    public static boolean isFile(String path) {
        if (path == null) {
            return false;
        }
        return path.matches(REGEX_FILE);
    }

    public static boolean isHttp(String path) {
        if (path == null) {
            return false;
        }
        return path.matches(REGEX_HTTP);
    }

    public static boolean isImageFile(String filepath) {
        if (filepath == null) {
            return false;
        }
        return filepath.matches(REGEX_IMAGE);
    }

    /**
     * ext must not be null; determineHyperlinkType checks for null before calling this.
     */
    public static boolean isOneOf(String ext, String[] extArray) {
        for (String str : extArray) {
            if (ext.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }
}
