/*
 * Called on each global layout of the fragment's view tree. It estimates the soft keyboard height
 * as screen height minus the bottom of the visible window frame. With no keyboard it resets
 * fr_web's Y to 0; with a keyboard it converts the height to dp and runs the raise script. Either
 * action happens only in whichever web view has focus, xwalkview when IS_LEGACY_ANDROID is set and
 * webview otherwise.
 */
package kr.or.welrafen.dt2018;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.ViewTreeObserver;

import kr.or.welrafen.dt2018.url.AppLaunchUtil;

public class WebFragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final WebFragment2 fragment;

    public WebFragmentLayoutListener(WebFragment2 fragment) {
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    @Override
    public void onGlobalLayout() {

        Rect screenRect = new Rect();
        // The visible frame excludes the area covered by the keyboard, so its bottom rises while
        // the keyboard is open.
        fragment.fr_web.getWindowVisibleDisplayFrame(screenRect);

        // 화면 높이: Activity가 있으면 Display 크기, 없으면 루트 뷰 높이
        int screenHeight;
        // On LOLLIPOP or later with an attached activity the display size is used; otherwise the
        // root view's height is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fragment.getActivity() != null) {
            Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        } else {
            screenHeight = fragment.fr_web.getRootView().getHeight();
        }
        // 씬 높이 - 현재 화면을 제외한 나머지 영역의 높이 = 키보드 높이
        int keyboardHeight = screenHeight - screenRect.bottom;

        // Zero or a negative value is treated as no keyboard.
        if (keyboardHeight <= 0) {
            if(ViewerConstants.IS_LEGACY_ANDROID) {
                if(fragment.xwalkview != null && fragment.xwalkview.hasFocus()) {
                    fragment.fr_web.setY(0);
                }
            } else {
                if (fragment.webview != null && fragment.webview.hasFocus()) {
                    fragment.fr_web.setY(0);
                }
            }

        } else {
            Resources resources = fragment.mApplicationContext.getResources();
            float pixelDensity = resources.getDisplayMetrics().density;
            // Pixels become dp, rounded to nearest: 720 at density 2.0 gives 360.5, truncated to
            // 360.
            int newWebViewHeight = (int) (keyboardHeight / pixelDensity + 0.5f);

            if(ViewerConstants.IS_LEGACY_ANDROID) {
                if(fragment.xwalkview != null && fragment.xwalkview.hasFocus()) {
                    // This runs on every layout pass while the keyboard is open, so the script may
                    // run many times.
                    fragment.xwalkview.loadUrl(AppLaunchUtil.buildRaiseWebViewScript(newWebViewHeight));
                }
            } else {
                if(fragment.webview != null && fragment.webview.hasFocus()) {
                    fragment.webview.loadUrl(AppLaunchUtil.buildRaiseWebViewScript(newWebViewHeight));
                }
            }
        }
    }

}
