/*
 * Detects the soft keyboard on each global layout pass by comparing the screen height with the
 * bottom of the visible window frame, then keeps focused content above it. When the keyboard is
 * gone it resets the send dialog, the web container's Y offset or the blank popup. When the
 * keyboard is shown it first lifts the circle or basic page-edit menu if the keyboard covers it.
 * It then raises whichever of the send dialog, focused web view or blank popup applies. The
 * Crosswalk view is used on legacy Android and the platform WebView otherwise, with the same
 * branch logic.
 */
package kr.or.welrafen.dt2018;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;
import kr.or.welrafen.dt2018.popup.BlankPopupView;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	public final ViewerFragment2  fragment;

	public KeyboardLayoutListener(ViewerFragment2 a_fragment)
	{
		fragment = a_fragment;
	}

	@Override
	public void onGlobalLayout()
	{
		Rect r = new Rect();
		// The frame excludes the area covered by the keyboard, so its bottom moves up when the
		// keyboard opens.
		fragment.fr_web.getWindowVisibleDisplayFrame(r);

		int screenHeight = fragment.fr_web.getRootView().getHeight();

		// On Lollipop and later, and only while the fragment is attached to an activity, the
		// display size replaces the root view height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& fragment.getActivity() != null)
		{
			Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
			Point realSize = new Point();
			display.getSize(realSize);
			screenHeight = realSize.y;
		}
		else
		{
			screenHeight = fragment.fr_web.getRootView().getHeight();
		}

		// r.bottom is the position above soft keypad or device button.
		// if keypad is shown, the r.bottom is smaller than that before.
		int keypadHeight = screenHeight - r.bottom;
		BlankPopupView blankPopupView = fragment.getBlankPopupView();

		// Zero or less means no keyboard, e.g. screen 1920 with r.bottom 1920 gives 0.
		if (keypadHeight <= 0)
		{
			if (ViewerConstants.IS_LEGACY_ANDROID)
			{
				// Priority is a visible send dialog, then the focused web view, then the blank
				// popup; with no popup nothing is reset.
				if(fragment.senddialog != null && !fragment.senddialog.isHidden())
				{
					fragment.senddialog.raiseWebView(0);
				}
				else if (fragment.xwalkview.hasFocus())
				fragment.fr_web.setY(0);
				else if (blankPopupView == null)
				return;
				else
				blankPopupView.resetPosition();
			}
			else
			{
				if(fragment.senddialog != null && !fragment.senddialog.isHidden())
				{
					fragment.senddialog.raiseWebView(0);
				}
				else if (fragment.webview.hasFocus())
				fragment.fr_web.setY(0);
				else if (blankPopupView == null)
				return;
				else
				blankPopupView.resetPosition();
			}
		}
		else
		{
			// Density is needed only to turn keypadHeight into dp, e.g. 840 px at density 3.0
			// gives 280 + 0.5, cast later to 280.
			Resources resources = fragment.mApplicationContext.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			// keypad height in dp, rounded when cast to int
			float retryRatio = keypadHeight / metrics.density + 0.5F;

			if (fragment.mPageEditCir.hasFocus())
			{
				// Example: menu bottom 1800, height 600, mCircleLayout bottom 500 gives 1700; with
				// keyboard top 1920 - 840 = 1080, 1700 > 1080, so the menu moves.
				int menuHeightY = fragment.mCircleMenuLayout.getBottom() - (fragment.mCircleMenuLayout.getHeight() - fragment.mCircleLayout.getBottom());
				int screen = screenHeight - keypadHeight; // Y좌표
				if(menuHeightY > screen)
				{
		            // Places the menu so its top plus mCircleLayout's bottom equals the keyboard
		            // top, e.g. 1080 - 600 + 100 = 580, and 580 + 500 = 1080.
		            fragment.mCircleMenuLayout.setY((screen - fragment.mCircleMenuLayout.getHeight()) + (fragment.mCircleMenuLayout.getHeight() - fragment.mCircleLayout.getBottom()));
		            fragment.mCircleMenuLayout.requestLayout();
		            fragment.mCircleMenuLayout.invalidate();
				}
			}
			else if (fragment.mPageEditBasic.hasFocus())
			{
				// Same alignment as the circle menu, applied to the basic edit menu.
				int menuHeightY = fragment.mBasicMenuLayout.getBottom() - (fragment.mBasicMenuLayout.getHeight() - fragment.mBasicLayout.getBottom()) ;
				int screen = screenHeight - keypadHeight; // Y좌표
				if(menuHeightY > screen)
				{
					fragment.mBasicMenuLayout.setY((screen - fragment.mBasicMenuLayout.getHeight()) + (fragment.mBasicMenuLayout.getHeight() - fragment.mBasicLayout.getBottom()));
		            fragment.mBasicMenuLayout.requestLayout();
		            fragment.mBasicMenuLayout.invalidate();
				}
			}

			// Adjusting a menu does not end the method; the raise step below still runs.
			if (ViewerConstants.IS_LEGACY_ANDROID)
			{
				if (fragment.senddialog != null && !fragment.senddialog.isHidden())
				{
					// The send dialog gets raw pixels, while the script and the popup get the
					// rounded dp value.
					fragment.senddialog.raiseWebView(keypadHeight);
				}
				else if (fragment.xwalkview.hasFocus())
				{
					// The built script is loaded as a URL into the focused view with the keyboard
					// height in dp.
					String scriptString = AppLaunchUtil.buildRaiseWebViewScript((int) retryRatio);
					fragment.xwalkview.loadUrl(scriptString);
				}
				else if (blankPopupView == null)
				{
					return;
				}
				else
				{
					blankPopupView.loadPage((int) retryRatio);
				}
			}
			else
			{
				// Same decisions as the legacy branch, for the platform WebView.
				if (fragment.senddialog != null && !fragment.senddialog.isHidden())
				{
					fragment.senddialog.raiseWebView(keypadHeight);
				}
				else if (fragment.webview.hasFocus())
				{
					String scriptString = AppLaunchUtil.buildRaiseWebViewScript((int) retryRatio);
					fragment.webview.loadUrl(scriptString);
				}
				else if (blankPopupView == null)
				{
					return;
				}
				else
				{
					blankPopupView.loadPage((int) retryRatio);
				}
			}

		} // end if
	}
}
