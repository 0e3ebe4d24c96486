package com.rensalor.android.ebook;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.epub.EpubResourceAdapter;
import com.rensalor.android.ebook.epub.FixedLayoutEngine;
import com.rensalor.android.ebook.epub.FixedLayoutView;

import java.io.File;

/**
 * 표준전자책 컨텐츠를 안드로이드 애플리케이션의 사용자 인터페이스 상에 표현하는 컨텐츠 뷰어 클래스<br>
 */
public class ContentsView extends FrameLayout {

    public static final String TAG = "ContentsView";

    /**
     * Stays null until open() is called with a DIGITAL_TEXTBOOK or EPUB package. For other types
     * open() returns whatever this already held.
     */
    public EBookEngine engine;
    public File        pkg;

    public ContentsView(Context context) {
        super(context, null, 0);
    }

    public ContentsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ContentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initiate() {

    }

    // 실제 콘텐츠를 표시하는 메서드

    /**
     * 표준전자책 패키지를 열어서 콘텐츠 뷰어를 활성화<br>
     *
     * @param pkgPath  표준전자책 패키지의 로컬 경로
     * @param client   엔진 클라이언트
     * @param videoContainer 비디오 재생을 위한 FrameLayout
     * @param resId    표준전자책 패키지 내 콘텐츠의 식별자, 이동하지 않을 경우 null
     * @param frgSel   표준전자책 패키지 내 콘텐츠 프래그먼트 셀렉터
     * @return 작업의 결과를 담은 {@link EBookEngine} 인터페이스 객체
     */
    public EBookEngine open(String pkgPath,
                            EBookEngineClient client,
                            FrameLayout videoContainer,
                            EBookResourceIdentifier resId,
                            EBookFragmentSelector frgSel) {
        if (pkgPath == null) {
            throw new IllegalArgumentException("pkgPath must not be null.");
        }

        // AsyncAdapterLoader keeps its own pkg parameter, so reassigning this field does not
        // change which file an earlier load reads.
        pkg = new File(pkgPath);
        if (pkg.exists() == false) {
            throw new IllegalArgumentException("There's no file " + pkgPath);
        }

        // Only DIGITAL_TEXTBOOK and EPUB get a viewer. Any other type adds no view and leaves
        // engine unchanged.
        EBook.EBookType type = EBookFactory.getType(pkg);
        if (type == EBook.EBookType.DIGITAL_TEXTBOOK || type == EBook.EBookType.EPUB) {
            FixedLayoutView flview = new FixedLayoutView(getContext());
            // Each qualifying call adds another full-size view on top of any earlier ones.
            addView(flview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));

            // The engine comes from the view. Later casts to FixedLayoutEngine depend on
            // FixedLayoutView supplying that class.
            engine = flview.getEngine();
            engine.setClient(client);
            ((FixedLayoutEngine) engine).setVideoContainer(videoContainer);

            // The adapter loads off the UI thread, so engine is returned before it has content.
            // Navigation to resId waits for onPostExecute.
            new AsyncAdapterLoader(type, pkg, resId, frgSel).execute();

            // Opaque ARGB colour, alpha 0xff.
            int bgColor = 0xff474843;
            flview.setBackgroundColor(bgColor);
        }

        return engine;
    }

    /**
     * EPUB를 로드하기 위해 Async 방식으로 adapter를 가져오기 위한 task
     */
    private class AsyncAdapterLoader extends AsyncTask<Void, Void, EpubResourceAdapter> {

        public EBook.EBookType type;
        public File pkg;
        public EBookEngine engine;
        public EBookResourceIdentifier resId;
        public EBookFragmentSelector frgSel;

        /**
         * The pkg argument and the enclosing view's current engine are stored for this task.
         */
        public AsyncAdapterLoader(EBook.EBookType type, File pkg, EBookResourceIdentifier resId, EBookFragmentSelector frgSel) {
            this.type = type;
            this.pkg = pkg;
            this.engine = ContentsView.this.engine;
            this.resId = resId;
            this.frgSel = frgSel;
        }

        @Override
        public EpubResourceAdapter doInBackground(Void... params) {
            // A null factory or adapter ends the task with null. onPostExecute then leaves the
            // engine without an adapter; the failure only appears in the log.
            EpubResourceAdapterFactory factory = EpubResourceAdapterFactory.getInstance(type);
            if (factory == null) {
                Log.e(TAG, "Fail to instantiate EpubResourceAdapterFactory class for " + type);
                return null;
            }

            EpubResourceAdapter adapter = factory.loadAdapter(pkg);
            if (adapter == null) {
                Log.e(TAG, "Fail to load EpubResourceAdapter for " + type);
                return null;
            }

            return adapter;
        }

        @Override
        public void onPostExecute(EpubResourceAdapter adapter) {
            // Null means the load failed and was already logged. No adapter is set and no
            // navigation happens.
            if (adapter == null) {
                return;
            }

            ((FixedLayoutEngine) engine).setAdapter(adapter);
            // A null resId leaves the engine at its default position after loading.
            if (resId != null) {
                engine.goTo(resId, frgSel);
            }
        }
    }
}
