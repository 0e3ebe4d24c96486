/*
 * Hosts an HTML note editor for one book: on the editor's configuration event it lists the user's
 * notes for that book from the content provider and rebuilds each note's image paths, and it turns
 * the other editor events into database writes. Saving updates or inserts the note's annotation
 * through AnnotationTable's static fields and rewrites its attachment rows, deleting image files
 * the note no longer references. Adding an image opens a take/choose/cancel dialog; the import
 * rotates the picture in place to match its EXIF orientation, copies it under the book's contents
 * directory and hands it to the editor. Measuring keeps the largest size seen, so the panel does
 * not shrink with the window.
 */
package app.annotation.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.async.ClassListTask;
import app.util.AppUtil;
import app.util.FileUtil;
import app.util.AppLog;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoAttachmentItem;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;
import kr.or.welrafen.smartedu.vc.ui.widget.note.HtmlNoteEditor;
import kr.or.welrafen.smartedu.vc.ui.widget.note.HtmlNoteEditor.ImageItem;
import kr.or.welrafen.smartedu.vc.ui.widget.note.HtmlNoteEditor.NoteData;

public class NoteView extends FrameLayout implements View.OnClickListener {
  public static final int SIZE_LIMIT = 256;
  /**
   * When true the child is measured at the cached height; when false it takes the parent's current
   * height. Focus changes set it.
   */
  public boolean matchParentHeight = true;
  public interface Callback {
    public void onClose();
  }
  public static final String TAG = "Ga";
  /**
   * Projection for the note query; loadNoteList reads these columns by position 0 to 3, so their
   * order matters.
   */
  public final static String[] COLUMNS = new String[] {
      "anno_id",
      "anno_title",
      "anno_text",
      "modified"
  };
  public HtmlNoteEditor editor;
  public String bookType;
  public NoteView(Context context) {
    super(context);
  }
  /**
   * The fragment supplies the context and later the current focus for hiding the keyboard; the
   * book id and type scope every read and write.
   */
  public NoteView(Fragment frg, String uuid, String type) {
    this(frg.getActivity());
    fragment = frg;
    bookUuid = uuid;
    bookType = type;
    initView();
  }
  private void initView() {
    setClickable(true);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View root = inflater.inflate(R.layout.view_note, null);
    addView(root, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    editor = (HtmlNoteEditor) root.findViewById(R.id.htmlnoteeditor);
    NavActionBar anvActionBar = (NavActionBar)root.findViewById(R.id.action_bar);
    anvActionBar.setOnClickListener(this);
    anvActionBar.setTitle(R.string.view_note);
    anvActionBar.hideView(android.R.id.icon1);
    setBackgroundColor(Color.BLUE);
  }
  /**
   * The cast requires FrameLayout.LayoutParams from the parent. The editor width is the screen
   * width in density-independent pixels minus 18, e.g. 1080 px at density 3.0 gives 360, so the
   * editor is resized to 342.
   */
  private void applyLayoutParams() {
    LayoutParams lp = (LayoutParams) getLayoutParams();
    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.gravity = Gravity.LEFT|Gravity.TOP;
    lp.topMargin = 0;
    lp.leftMargin = 0;
    int wdt = (int)(dm.widthPixels / dm.density);
    editor.resizeNoteWindow(wdt - 18, 0);
    requestLayout();
  }
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    Log.d(TAG, "onAttachedToWindow");
    // Posted so the loader runs on the UI thread after attachment has finished.
    post(new FileUrlLoader(this));
  }
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Loading a blank page drops the editor's content once the view leaves the window.
    editor.loadUrl("about:blank");
  }
  @Override
  public void onClick(View v) {
    if (v.getId() == android.R.id.home) {
      AppUtil.hideKeyboard(getContext(), fragment.getActivity().getCurrentFocus());
      ViewGroup parent = (ViewGroup) getParent();
      if (parent != null) {
        parent.removeView(this);
      }
    }
  }
  /**
   * Receives editor events; all saving and deleting of notes and their attachments happens here.
   */
  class NoteEditorListener implements HtmlNoteEditor.EditorEventListener {
    @Override
    public void onNoteModified(HtmlNoteEditor editor, HtmlNoteEditor.NoteData note){
      ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(getContext());
      String userId = AppManager.getInstance(getContext()).getRawUserId();
      String basePath = editor.getBasePath();
      // AnnotationTable keeps its state in static fields, so it is cleared before the lookup and
      // each branch sets the fields it writes.
      AnnotationTable.clear();
      if (AnnotationTable.query(getContext(), userId, bookUuid, note.noteId)) {
        AnnotationTable.annoTitle = note.title;
        AnnotationTable.annoText = note.content;
        AnnotationTable.update(getContext());
        // Old attachment rows are checked against the note's current images; a file whose stored
        // relative path matches no image is deleted from disk before the rows are replaced.
        List<AnnoAttachmentItem> items = db.getAnnoAttachments(userId, bookUuid, note.noteId);
        List<ImageItem> attaches = note.imageList;
        if(items != null) {
          for(AnnoAttachmentItem item : items) {
            if (!containsAttachedFile(attaches, basePath, item.getAttachedFile())) {
              File f = new File(basePath, item.getAttachedFile());
              f.delete();
            }
          }
        }
        // All rows are dropped and rebuilt from the current image list, so the stored set matches
        // what the editor sent; a null list leaves the note with no attachments.
        db.deleteAnnoAttachments(userId, bookUuid, note.noteId);
        if(attaches != null) {
          for(ImageItem anItem : attaches) {
            AnnoAttachmentItem newItem = new AnnoAttachmentItem();
            newItem.setUserId(userId);
            newItem.setBookUuid(bookUuid);
            newItem.setAnnoId(note.noteId);
            // Paths are stored relative to the editor base path, e.g. base "/data/book" and src
            // "/data/book/n1/a.png" store "n1/a.png"; a src outside the base is stored unchanged.
            String relPathShort = stripBasePath(basePath, anItem.src);
            newItem.setAttachedFile(relPathShort);
            newItem.setAnnoType(EBookAnnotation.Type.NOTE.toString());
            db.insertAnnoAttachment(newItem);
          }
        }
      } else {
        // No existing row, so a new note annotation with target type "book" is inserted, then one
        // attachment row per image.
        AnnotationTable.userId = userId;
        AnnotationTable.bookUuid = bookUuid;
        AnnotationTable.bookType = bookType;
        AnnotationTable.annoId = note.noteId;
        AnnotationTable.annoTitle = note.title;
        AnnotationTable.annoText = note.content;
        AnnotationTable.annoType = EBookAnnotation.Type.NOTE.toString();
        AnnotationTable.targetType = "book";
        AnnotationTable.insert(getContext());
        
        List<ImageItem> attaches = note.imageList;
        if(attaches != null) {
          for(ImageItem anItem : attaches) {
            AnnoAttachmentItem newItem = new AnnoAttachmentItem();
            newItem.setUserId(userId);
            newItem.setBookUuid(bookUuid);
            newItem.setAnnoId(note.noteId);
            String relPathShort = stripBasePath(basePath, anItem.src);
            newItem.setAttachedFile(relPathShort);
            newItem.setAnnoType(EBookAnnotation.Type.NOTE.toString());
            db.insertAnnoAttachment(newItem);
          }
        }
      }
    }

    @Override
    public void onAddImage(HtmlNoteEditor editor, HtmlNoteEditor.NoteData note) {
      buildPhotoDialog(note.noteId);
    }
    
    class DeleteClickListener implements DialogInterface.OnClickListener {
      HtmlNoteEditor editor;
      
      DeleteClickListener(HtmlNoteEditor editor) {
        this.editor = editor;
      }
      public void onClick(DialogInterface dialogInterface, int which) {
        // Only the positive button deletes; the negative button shares this listener and does
        // nothing.
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            editor.deleteCurrNote();
            break;
        }
      }
    }
    
    @Override
    public void onNoteDeleted(HtmlNoteEditor editor, NoteData note) {
      // A null note is only logged and nothing is deleted.
      if (note == null) {
        Log.i("NoteView", "onNoteDeleted] note is null.");
        return;
      }
      AppManager appMgr = AppManager.getInstance(getContext());
      ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(getContext());
      // The annotation is only marked deleted, but its attachment rows are removed outright.
      db.markAnnotationDeleted(appMgr.getRawUserId(), bookUuid, note.noteId);
      db.deleteAnnoAttachments(appMgr.getRawUserId(), bookUuid, note.noteId);
      String[] split = EpubUtils.parseUrn(note.noteId);
      // The note's folder under the book contents directory is named by the second part of the
      // parsed URN, or by the raw note id when parseUrn returns null.
      File f = new File(appMgr.getStorage().getContentsDir(bookUuid), split != null ? split[1] : note.noteId);
      AppUtil.requestDeleteFile(getContext(), f.getAbsolutePath());
    }

    @Override
    public void onItemSelected(HtmlNoteEditor editor, NoteData note) {

    }
    
    @Override
    public void onDeleteClicked(HtmlNoteEditor editor) {
      DeleteClickListener listener = new DeleteClickListener(editor);
      ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(getContext());
      builder.setMessage(getContext().getString(R.string.view_alert_note_delete));
      builder.setPositiveButton(listener);
      builder.setNegativeButton(listener);
      builder.build().show();
    }
    
    class NewClickListener implements DialogInterface.OnClickListener {
      HtmlNoteEditor editor;
      
      NewClickListener(HtmlNoteEditor editor) {
        this.editor = editor;
      }
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Positive passes true, negative passes false; any other button value starts no note.
        switch (which){
          case DialogInterface.BUTTON_POSITIVE:
            editor.newNote(true);
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            editor.newNote(false);
            break;
          }
      }
    }
    
    @Override
    public void onNewNote(HtmlNoteEditor editor) {
      NewClickListener listener = new NewClickListener(editor);
      ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(getContext());
      builder.setMessage(getContext().getString(R.string.view_alert_note_new));
      builder.setPositiveButton(listener);
      builder.setNegativeButton(listener);
      builder.build().show();
    }

    @Override
    public void onInitConfiguration(HtmlNoteEditor editor) {
      // The note list is loaded before the layout is applied.
      loadNoteList(editor);
      updateLayout();
    }

    @Override
    public void onNewButtonClicked(HtmlNoteEditor e) {
    }

    @Override
    public void onFocusChanged(String focusId) {
      // Shadows the field; only the search input makes the panel follow the current height instead
      // of the larger cached one.
      boolean matchParentHeight = true;
      if("note_search_text_input".equals(focusId)){
        matchParentHeight = false;
      }
      setMatchParentHeight(matchParentHeight);
      requestLayout();
    }

    @Override
    public void onCommunityButtonSelected(HtmlNoteEditor editor, NoteData note) {
      AppManager appMgr = AppManager.requireInstance();
      // The note is saved here only when the app manager reports it is not initialized.
      if (!appMgr.isInitialized()) {
        saveNote(editor, note);
      }
    }
  }
  
  public static Uri lastUri = null;
  
  class ImageImportTask extends AsyncTask<String, Void, Void> {
    @Override
    public Void doInBackground(String... params) {
      // Runs off the UI thread. The source image is rotated first, so the caller's own file is
      // rewritten before the copy.
      String path = params[0];
      correctOrientation(path);
      HtmlNoteEditor editor = getNoteEditor();
      NoteData note = editor.getCurrNote();
      if(note != null && note.noteId != null) {
        String[] split = EpubUtils.parseUrn(note.noteId);
        AppManager appMgr = AppManager.getInstance(getContext());
        // The destination is the note's folder in the book contents directory, named by the second
        // URN part of the note id.
        String uri = appMgr.getStorage().getContentsDir(getBookUuid()).getAbsolutePath() + File.separator + split[1];
        File dest = new File(uri, extractFileName(path));
        // A name clash is resolved by adding a timestamp before the extension, repeated until no
        // such file exists, e.g. "a.png" becomes "a<millis>.png".
        while (dest.exists()) {
          dest = new File(uri, makeUniqueFileName(dest.getName()));
        }
        if (!dest.getParentFile().exists()) {
          dest.getParentFile().mkdirs();
        }
        FileUtil.copyFile(path, dest.getAbsolutePath());
        // The editor gets a file URL to the copy, not to the source.
        editor.addImage("file://" + dest.getAbsolutePath());
      }else{
        // Toasts have to be shown on the UI thread
        post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(getContext(), "노트 정보를 가져오는데 실패했습니다.", Toast.LENGTH_SHORT).show();
          }
        });
      }
      
      return null;
    }
    
  
    @Override
    public void onPreExecute() {
      super.onPreExecute();
      Context context = getContext();
      // The progress dialog covers the whole import; onPostExecute dismisses it whichever branch
      // ran.
      ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }
    

    @Override
    public void onPostExecute(Void result) {
      super.onPostExecute(result);
      ViewerProgressDialog.dismissProgress();
    }
    
  }
  
  
  public Callback callback;
  public int cachedWidth;
  public int cachedHeight;
  public int orientation = 0;

  public Fragment fragment;
  public String bookUuid;

  
  /**
   * Unlike the home button, this also notifies the callback, after the view is removed.
   */
  public void close() {
    if (getParent() != null) {
      ((ViewGroup) getParent()).removeView(this);
    }
    if (callback != null) {
      callback.onClose();
    }
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }
  
  /**
   * Item order fixes the indexes the click listener gets with the note id: 0 take photo, 1 choose
   * photo, 2 cancel.
   */
  private void buildPhotoDialog(final String noteitemId) {
    final CharSequence[] array = { 
        getContext().getString(R.string.view_take_photo),          // 0
        getContext().getString(R.string.view_choose_photo),        // 1
        getContext().getString(R.string.txt_cancel)                // 2 
    };

    AlertDialog.Builder bldr = new AlertDialog.Builder(getContext());
    bldr.setItems(array, new AttachSourceClickListener(this, noteitemId));
    bldr.show();
  }

  public void importImage(String path) {
    new ImageImportTask().execute(path);
  }
  
  /**
   * Rewrites the file only for EXIF rotations of 90, 180 or 270 degrees; any other value,
   * including the 0 left by a failed EXIF read, returns without touching it. A 4000x3000 bitmap
   * tagged ROTATE_90 is written back as 3000x4000.
   */
  public void correctOrientation(String path) {
    int orientation = 0;
    try {
      ExifInterface exif = new ExifInterface(path);
      orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
    } catch (IOException e1) {
    }
    Bitmap bitmap = BitmapFactory.decodeFile(path);
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Matrix matrix = new Matrix();
    float rotate = 0.0f;
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        rotate = 90.0f;
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        rotate = 180.0f;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        rotate = 270.0f;
        break;
      default:
         return;
    }
    matrix.postRotate(rotate);
    // Filtered rotation into a new bitmap; 90 and 270 swap width and height.
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    FileUtil.writeBitmap(path, bitmap);
  }
  
  private HtmlNoteEditor getNoteEditor() {
    return editor;
  }

  private String getBookType() {
    return bookType;
  }

  private Fragment getFragment() {
    return fragment;
  }

  private String getBookUuid() {
    return bookUuid;
  }

  /**
   * True when the stored relative path equals any image src with the base path stripped; a null
   * list or file counts as absent, so the caller deletes that file.
   */
  private static boolean containsAttachedFile(List<ImageItem> attaches, String basePath, String file) {
    if (attaches == null || file == null) {
      return false;
    }
    for (ImageItem anItem : attaches) {
      if (file.equals(stripBasePath(basePath, anItem.src))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Static accessors give other classes the private getters of a given view.
   */
  static HtmlNoteEditor getNoteEditor(NoteView view) {
    return view.getNoteEditor();
  }

  static Fragment getFragment(NoteView view) {
    return view.getFragment();
  }

  static String getBookUuid(NoteView view) {
    return view.getBookUuid();
  }

  private void loadNoteList(HtmlNoteEditor editor){
    String userId = AppManager.getInstance(getContext()).getRawUserId();
    Uri uri = SmartEduViewerContract.Annotation.buildBookUuid(userId, bookUuid);
    // Only annotations of type note for this user and book are listed.
    String selection = "anno_type=?";
    String[] selectionArgs = {"note"};    
    ContentResolver r = getContext().getContentResolver();
    Cursor cursor = r.query(uri, COLUMNS, selection,
        selectionArgs, null);
    List<NoteData> initNotes = new ArrayList<NoteData>();
    String basePath = editor.getBasePath();
    AppLog.debugTagged("jdoe", "initNoteList basePath 1 : " + basePath);
    // A trailing slash is added so the base can be put in front of the relative paths stored with
    // attachments.
    if(basePath.lastIndexOf('/')!=basePath.length()-1)
      basePath = basePath + "/";
    AppLog.debugTagged("jdoe", "initNoteList basePath 2 : " + basePath);
    while (cursor.moveToNext()) {
      NoteData aNote = new NoteData();
      aNote.noteId = cursor.getString(0);
      aNote.title = cursor.getString(1);
      aNote.content = cursor.getString(2);
      aNote.noteDate = cursor.getString(3);
      List<ImageItem> imgList = null;
      // Attachment
      Uri attachUri = SmartEduViewerContract.AnnoAttachment.buildAnnoId(userId, bookUuid, aNote.noteId);
      Cursor attCursor = getContext().getContentResolver().query(attachUri, null, null, null, null);
      while(attCursor.moveToNext()) {
        ImageItem anItem = new ImageItem();
        // Column 5 of the attachment row holds the relative path; base "/data/book/" and
        // "n1/a.png" rebuild "/data/book/n1/a.png".
        anItem.src = basePath + attCursor.getString(5);
        // imageList stays null for a note without attachments, which the save path treats as
        // having no images.
        if(imgList==null)
          imgList = new ArrayList<ImageItem>();
        imgList.add(anItem);
      }
      attCursor.close();
      aNote.imageList = imgList;
      initNotes.add(aNote);
    }
    cursor.close();
    editor.setNoteList(initNotes);
  }
  
  private void saveNote(HtmlNoteEditor editor, NoteData note) {
    // Only notes with a non-null image list are sent; the task runs on the shared thread pool and
    // reports to a callback holding this view, the editor and the note.
    if(note!=null && note.imageList != null) {
      new ClassListTask(getContext(), "내 소식 - 저장",
          new ClassListCallback(this, editor, note))
      .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  private void updateLayout(){
    applyLayoutParams();
  }
  
  private void setMatchParentHeight(boolean matchParentHeight) {
    this.matchParentHeight = matchParentHeight;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    if (orientation != newConfig.orientation) {
      Log.d(TAG, "onConfigurationChanged");
      // Zeroing the cache lets the next measure pass take the new dimensions instead of keeping
      // the larger ones from the old orientation.
      cachedWidth = 0;
      cachedHeight = 0;
      orientation = newConfig.orientation;
    }
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    Log.d(TAG, "onMeasure] " + width + "x" + height);
    
    // The cache only grows: the first pass records the size and later passes keep the largest
    // width and height. 1080x1800 then 1080x1000 keeps 1800, so the child stays 1800 tall unless
    // matchParentHeight is false, which gives 1000.
    if (cachedWidth == 0 || cachedHeight == 0) {
      cachedWidth = width;
      cachedHeight = height;
    }
    if (cachedWidth < width) {
      cachedWidth = width;
    }
    if (cachedHeight < height) {
      cachedHeight = height;
    }
    
    // Only the first child, the inflated root, is measured, and this view takes its size.
    View root = getChildAt(0);
    measureChild(root,
        MeasureSpec.makeMeasureSpec(cachedWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(matchParentHeight? cachedHeight : height, MeasureSpec.EXACTLY));
    setMeasuredDimension(root.getMeasuredWidth(), root.getMeasuredHeight());
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }
  
  /**
   * toUniqueFileName, getRelativePath and getFileName are public aliases of the helpers below.
   */
  public static String toUniqueFileName(String fileName) {
    return makeUniqueFileName(fileName);
  }
  /**
   * Adds the current millisecond time before the extension, or at the end without one: "note"
   * becomes "note<millis>" and "a.png" becomes "a<millis>.png".
   */
  public static String makeUniqueFileName(final String fileName){
    String newName;
    if (fileName.lastIndexOf('.') == -1) {
      newName = new StringBuilder(fileName)
        .append(System.currentTimeMillis()).toString();
    } else {
      String[] nameSplit = fileName.split("\\.");
      nameSplit[0] += String.valueOf(System.currentTimeMillis());
      newName = new StringBuilder(nameSplit[0]).append(".")
        .append(nameSplit[1]).toString();
    }
    return newName;
  }
  public static String getRelativePath(String basePath, String source) {
    return stripBasePath(basePath, source);
  }
  public static String stripBasePath(String basePath, String source) {
    // The trailing slash keeps base "/a/b" from matching "/a/bc/x"; a source outside the base
    // comes back unchanged.
    if (basePath.lastIndexOf('/') != (basePath.length()-1)) {
      basePath = basePath + "/";
    }
    if (source.startsWith(basePath)) {
      return source.substring(basePath.length());
    }
    return source;
  }
  public static String getFileName(String pathname) {
    return extractFileName(pathname);
  }
  public static String extractFileName(String pathname) {
    // Returns the text after the last separator; with no separator, or one at the very end such as
    // "/a/", the input is returned as is.
    int separatorIndex = pathname.lastIndexOf(File.separator);
    if(separatorIndex != -1 && pathname.length() > separatorIndex + 1)
      return pathname.substring(separatorIndex + 1);
    return pathname;
  }
}
