/*
 * Supplies the e-book viewer with annotations for one user and book, read through the Android
 * content resolver. Each annotation is first loaded by AnnotationTable.query into
 * AnnotationTable's static fields. makeEBookAnnotation then copies those fields into an
 * EBookAnnotationImpl, and the inner resource-identifier and fragment-selector classes read the
 * same fields. The list methods look up annotation ids by page or by resource URI, skip rows whose
 * action is DELETE, and repeat clear, query and build for each id, so these calls must not
 * interleave. Static helpers sort a hyperlink into web, a file kind or ETC using regexes and the
 * file extension.
 */
package kr.or.welrafen.smartedu.vc.io.model;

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

public class AnnotationProviderImpl implements AnnotationProvider {

    public static final String TAG = AnnotationProviderImpl.class.getSimpleName();
    /**
     * Matches a path that starts with a drive letter, a colon and a separator, or with "/", or
     * with "Library/", followed by at least one more character.
     */
    public static final String REGEX_FILE = "^([a-zA-Z]:[\\\\|/]|/|Library/).+";
    public static final String REGEX_HTTP ="^(http|https|HTTP|HTTPS)://.+";
    /**
     * Character classes make the extension case-insensitive, so "/a/photo.JpG" matches; at least
     * one character must come before the dot.
     */
    public static final String REGEX_IMAGE = ".+\\.([jJ][pP][gG]|[jJ][pP][eE][gG]|[gG][iI][fF]|[pP][nN][gG]|[bB][mM][pP])$";

    /**
     * Extensions are written without the dot and are compared case-insensitively by isOneOf.
     */
    public static final String[] EXTS_AUDIO = new String[]{"mp3"};
    public static final String[] EXTS_VIDEO = new String[]{"mov", "mp4", "wmv", "mpeg"};
    public static final String[] EXTS_PDF = new String[]{"pdf"};
    public static final String[] EXTS_EXCEL = new String[]{"xls", "xlsx"};
    public static final String[] EXTS_HWP = new String[]{"hwp"};
    public static final String[] EXTS_PPT = new String[]{"ppt", "pptx"};
    public static final String[] EXTS_WORD = new String[]{"doc", "docx"};

    /**
     * Set once by the constructor and used as the scope of every query.
     */
    public Context mContext;
    public String mUserId;
    public String mBookUuid;

    /**
     * A single object stands in for page, rate and text selectors; only the fields for the given
     * kind are parsed, and the rest keep their Java defaults.
     */
    private class SimpleFrgSelector implements EBookPageNoSelector, EBookPageRateSelector, EBookTextFrgSelector {

        public SelectorType type;
        public int pageNo;
        public float rate;
        public int startIndex;
        public int endIndex;
        public String fragment;

        /**
         * The argument picks which fields to parse, while the reported selector type comes from
         * fragmentSelectorType. For example, "TEXT" with a start of "12" and an empty end gives
         * startIndex 12 and endIndex -1. A non-numeric string throws NumberFormatException, which
         * makeEBookAnnotation catches, and an unknown kind leaves all numbers at 0.
         */
        public SimpleFrgSelector(final String type) {

            this.type = AnnotationTable.makeEnumSelectorType(AnnotationTable.fragmentSelectorType);
            this.fragment = AnnotationTable.fragmentFragment;
            if(type.equals("TEXT")) {
                this.startIndex = AnnotationTable.fragmentStartIndex != null && !AnnotationTable.fragmentStartIndex.equals("") ? Integer.parseInt( AnnotationTable.fragmentStartIndex ) : -1 ;
                this.endIndex = AnnotationTable.fragmentEndIndex != null && !AnnotationTable.fragmentEndIndex.equals("") ? Integer.parseInt( AnnotationTable.fragmentEndIndex ) : -1 ;

            }else if( type.equals("RATE")) {
                // Unlike the text indexes, a missing rate or page number becomes 0, not -1.
                this.rate = AnnotationTable.fragmentPageRate != null && !AnnotationTable.fragmentPageRate.equals("") ? Float.parseFloat( AnnotationTable.fragmentPageRate ) : 0 ;
            }else if( type.equals("PAGE")) {
                this.pageNo = AnnotationTable.fragmentPageNo != null && !AnnotationTable.fragmentPageNo.equals("") ? Integer.parseInt( AnnotationTable.fragmentPageNo ) : 0 ;
            }

        }

        @Override
        public SelectorType getSelectorType() {
            return type;
        }

        @Override
        public String getFragment() {
            return fragment;
        }

        @Override
        public int getEndIndex() {
            return endIndex;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        @Override
        public int getPageNo() {
            return pageNo;
        }

        @Override
        public float getRate() {
            return rate;
        }
    }

    private class SimpleResId implements DTextResourceIdentifier {

        public String uri;
        public String sectionId;
        public String itemId;
        public int spineIndex;
        public int epubIndex;

        /**
         * Sets only the URI, so spineIndex and epubIndex stay 0 rather than -1 and the ids stay
         * null.
         */
        public SimpleResId(final String uri){
            this.uri = uri;
        }

        /**
         * Copies the resource fields of the currently loaded annotation; an empty or null index
         * string becomes -1.
         */
        public SimpleResId() {
            this.uri = AnnotationTable.resourceUri;
            this.itemId = AnnotationTable.resourceItemId;
            this.spineIndex = AnnotationTable.resourceSpineIndex != null && !AnnotationTable.resourceSpineIndex.equals("") ? Integer.parseInt( AnnotationTable.resourceSpineIndex ) : -1 ;
            this.sectionId = AnnotationTable.resourceSectionId;
            this.epubIndex =  AnnotationTable.resourceEpubIndex != null && !AnnotationTable.resourceEpubIndex.equals("") ? Integer.parseInt( AnnotationTable.resourceEpubIndex ) : -1 ;
        }

        @Override
        public String getUri() {
            return this.uri;
        }

        @Override
        public String getSectionId() {
            return sectionId;
        }

        @Override
        public String getItemId() {
            return itemId;
        }

        @Override
        public int getSpineIndex() {
            return spineIndex;
        }

        @Override
        public int getEpubIndex() {
            return epubIndex;
        }
    }

    private class EBookAnnotationImpl implements EBookAnnotation {

        public String id;
        public Type type;
        public int pageNo;
        public String selectionText;
        public EBookResourceIdentifier resId;
        public EBookFragmentSelector frgSel;
        public String color;
        public String sectionTitle;
        public HyperlinkType hyperlinkType;
        public String annoUri;

        public EBookAnnotationImpl() {}

        @Override
        public HyperlinkType getHyperlinkType() {
            // Computed lazily when makeEBookAnnotation left it unset, which it does for every
            // non-hyperlink type; annoUri is then null, so the result is ETC.
            if(hyperlinkType == null){
                hyperlinkType = determineHyperlinkType( annoUri );
            }
            return hyperlinkType;
        }

        @Override
        public int getPageNo() {
            return pageNo;
        }

        @Override
        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public String getSelectionText() {
            return selectionText;
        }

        @Override
        public EBookResourceIdentifier getResourceIdentifier() {
            return resId;
        }

        @Override
        public EBookFragmentSelector getFragmentSelector() {
            return frgSel;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public void setType(Type type) {
            this.type = type;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getAnnotationColor() {
            return color;
        }

        @Override
        public String getSectionTitle() {
            return sectionTitle;
        }

        @Override
        public void setAnnoationColor(String color) {
            this.color = color;
        }

    }

    /**
     * Follows the same rule as the hyperlink branch of makeEBookAnnotation: a non-empty annoUrl
     * that fails REGEX_FILE counts as WEB even without an http scheme, for example "docs/a.pdf".
     * An empty or null annoUrl falls back to annoFile.
     */
    public static EBookAnnotation.HyperlinkType determineHyperlinkTypeFromAnnoTable() {
        String hyperlink = AnnotationTable.annoUrl;

        if(hyperlink != null && hyperlink.length() > 0 ){
            if(!isFile(hyperlink)){
                //파일이 아닐경우 web 로만연결된 파일로 처리
                return EBookAnnotation.HyperlinkType.WEB;
            }

            return determineHyperlinkType( hyperlink );

        }else {
            hyperlink = AnnotationTable.annoFile;
            return determineHyperlinkType( hyperlink );
        }
    }

    /**
     * Checks run in order, so audio wins over image, and image is tested on the whole path rather
     * than the extension. For example, "/sdcard/clip.MP4" is a file with extension "MP4"; it is
     * neither audio nor an image, so it comes back as VIDEO. A file with an unlisted extension, or
     * a path that is neither a file nor http, falls through to ETC.
     */
    public static EBookAnnotation.HyperlinkType determineHyperlinkType(String hyperlink) {
        if(hyperlink == null ){
            return EBookAnnotation.HyperlinkType.ETC;
        }
        String ext;

        if(isFile(hyperlink)){
            ext = getExt(hyperlink);
            if(ext == null){
                return EBookAnnotation.HyperlinkType.ETC;
            }

            if(isOneOf(ext, EXTS_AUDIO )){
                return EBookAnnotation.HyperlinkType.AUDIO;
            }else if(isImageFile(hyperlink)){
                return EBookAnnotation.HyperlinkType.IMAGE;
            }else if(isOneOf(ext, EXTS_VIDEO )){
                return EBookAnnotation.HyperlinkType.VIDEO;
            }else if(isOneOf(ext, EXTS_PDF )){
                return EBookAnnotation.HyperlinkType.PDF;
            }else if(isOneOf(ext, EXTS_EXCEL )){
                return EBookAnnotation.HyperlinkType.EXCEL;
            }else if(isOneOf(ext, EXTS_HWP )){
                return EBookAnnotation.HyperlinkType.HWP;
            }else if(isOneOf(ext, EXTS_PPT )){
                return EBookAnnotation.HyperlinkType.PPT;
            }else if(isOneOf(ext, EXTS_WORD )){
                return EBookAnnotation.HyperlinkType.WORD;
            }
        }else if(isHttp(hyperlink)){
            return EBookAnnotation.HyperlinkType.WEB;
        }

        return EBookAnnotation.HyperlinkType.ETC;
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz" and "name." gives an empty
     * string. A dot at index 0, as in ".mp3", or no dot at all gives null. The path must not be
     * null.
     */
    public static String getExt(String path){
        int idx = path.lastIndexOf(".");
        String ext = null;
        if (idx > 0) {
            ext = path.substring(idx + 1);
        }
        return ext;
    }

    public static boolean isFile(String path) {
        return (path != null) && path.matches(REGEX_FILE);
    }

    /**
     * True for any absolute Unix-style path.
     */
    public static boolean isFromAndroid(String path) {
        return path != null && path.startsWith("/");

    }

    public static boolean isHttp(String path) {
        return (path != null) && path.matches(REGEX_HTTP);

    }

    public static boolean isImageFile(String path) {
        return (path != null) && path.matches(REGEX_IMAGE);
    }

    /**
     * The extension must not be null; returns on the first case-insensitive match.
     */
    public static boolean isOneOf(String ext, String[] strArray){
        for( String item : strArray ){
            if( ext.equalsIgnoreCase(item)){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the annotation from the static fields of AnnotationTable, so it must run right after
     * AnnotationTable.query for the wanted id; the fields from that query are what get read here.
     * Any exception, such as a non-numeric page or index string, is logged and turns into a null
     * return; the lists built from it leave such rows out.
     */
    private EBookAnnotationImpl makeEBookAnnotation() {

        EBookAnnotationImpl annotation = new EBookAnnotationImpl();

        try{
            annotation.type = AnnotationTable.makeEnumType(AnnotationTable.annoType);
            annotation.id = AnnotationTable.annoId;

            // Drawing and input-data annotations take their text from annoText, and all other
            // types take it from the selected text.
            if(EBookAnnotation.Type.DRAWING == annotation.type || EBookAnnotation.Type.INPUTDATA == annotation.type ){
                annotation.selectionText = AnnotationTable.annoText;
            }else {
                annotation.selectionText = AnnotationTable.selectionText;
            }

            annotation.color = AnnotationTable.annoColor;
            annotation.sectionTitle = AnnotationTable.sectionTitle;
            annotation.resId = new SimpleResId();
            // With no selector type the annotation has no fragment selector at all.
            annotation.frgSel = AnnotationTable.fragmentSelectorType != null && !AnnotationTable.fragmentSelectorType.equals("") ? new SimpleFrgSelector( AnnotationTable.fragmentSelectorType ) : null;
            // A missing page number becomes page 0; a non-numeric one throws and makes the whole
            // result null.
            annotation.pageNo = AnnotationTable.pageNumber != null && !AnnotationTable.pageNumber.equals("") ? Integer.parseInt( AnnotationTable.pageNumber ) : 0;

            // Only hyperlink annotations get their type and target decided here; when annoUrl is
            // empty, annoFile is used, and if it is null the type becomes ETC.
            if(EBookAnnotation.Type.HYPERLINK == annotation.type){
                String hyperlink = AnnotationTable.annoUrl;

                if(hyperlink != null && hyperlink.length() > 0 ){
                    if(!isFile(hyperlink)){
                        //파일이 아닐경우 web 로만연결된 파일로 처리
                        annotation.hyperlinkType = EBookAnnotation.HyperlinkType.WEB;
                    }else{
                        annotation.hyperlinkType = determineHyperlinkType( hyperlink );
                    }

                }else {
                    hyperlink = AnnotationTable.annoFile;
                    annotation.hyperlinkType = determineHyperlinkType( hyperlink );
                }

                // Keeps whichever of annoUrl or annoFile was chosen, so getHyperlinkType and
                // callers see the same target.
                annotation.annoUri = hyperlink;
            }


        }catch(Exception e){
            // The type in the message is null if the failure happened while converting the type
            // string itself.
            Log.e(TAG, new StringBuilder("error occurs while creating annotation ").append(annotation.type).toString(), e);
            return null;
        }

        return annotation;
    }

    public AnnotationProviderImpl(Context context, String userId, String bookUuid){
        mContext = context;
        mUserId = userId;
        mBookUuid = bookUuid;
    }

    /**
     * Builds an identifier holding only a URI, enough to serve as the key for getAnnotationList by
     * resource.
     */
    public EBookResourceIdentifier createSimpleResId(String uri) {
        return new SimpleResId(uri);
    }

    @Override
    public void apply(EBookResourceIdentifier resId, List<EBookAnnotation> annotations) {
    }

    @Override
    public EBookAnnotation getAnnotation(String id) {

        // Loads the row for this id into AnnotationTable's static fields, which
        // makeEBookAnnotation then reads; the result is null if building fails.
        AnnotationTable.query(mContext, mUserId, mBookUuid, id);

        return makeEBookAnnotation();

    }

    @Override
    public List<EBookAnnotation> getAnnotationList(int pageNo) {

        // The URI limits the query to this user, book and page.
        Uri uri = SmartEduViewerContract.Annotation.buildPageNo( mUserId, mBookUuid, pageNo );

        // The selection leaves out rows whose action column is DELETE; the cursor is used only for
        // annotation ids, and full details come from AnnotationTable.query.
        Cursor c =  mContext.getContentResolver().query(
                uri,
                null,
                "action<> ?",
                new String[]{"DELETE"}, null );

        List<EBookAnnotation> annList = new ArrayList<>(2);

        c.getCount();

        while( c.moveToNext() ){

            // Resets the shared static fields before each load, so a value from the previous id is
            // not read for this one if the next query does not set it.
            AnnotationTable.clear();

            // Each row supplies only the anno_id used for the detailed load.
            String id = c.getString( c.getColumnIndex( "anno_id" ) );
            AnnotationTable.query(mContext, mUserId, mBookUuid, id);

            EBookAnnotation ebookAnno = makeEBookAnnotation();

            // Rows that fail to build are logged in makeEBookAnnotation and left out, so the list
            // can be shorter than the cursor.
            if( ebookAnno != null ){
                annList.add( ebookAnno );
            }
        }

        // Closed only after every id has been read, since the loop walks the live cursor.
        c.close();

        return annList;
    }

    @Override
    public List<EBookAnnotation> getAnnotationList(EBookResourceIdentifier resId) {

        // The URI limits the query to this user, book and the resource's URI, so resId must supply
        // one.
        Uri uri = SmartEduViewerContract.Annotation.buildResUri( mUserId, mBookUuid, resId.getUri() );

        Cursor c =  mContext.getContentResolver().query(
                uri,
                null,
                "action<> ?",
                new String[]{"DELETE"}, null );

        List<EBookAnnotation> annList = new ArrayList<>();

        c.getCount();

        while( c.moveToNext() ){

            // As in the page variant, each id is loaded into freshly cleared shared fields and
            // then built right away, before the next row.
            AnnotationTable.clear();

            String id = c.getString( c.getColumnIndex( "anno_id" ) );
            AnnotationTable.query(mContext, mUserId, mBookUuid, id);

            EBookAnnotation ebookAnno = makeEBookAnnotation();

            // Rows that failed to build are skipped rather than added as null.
            if( ebookAnno != null ){
                annList.add( ebookAnno );
            }
        }

        c.close();

        return annList;

    }
}
