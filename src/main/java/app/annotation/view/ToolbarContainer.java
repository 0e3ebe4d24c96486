/*
 * Stacks a content area, top and bottom toolbar slots and a popup layer inside one inflated
 * layout. Popups are added by tag, skipped when that tag is already present, and placed through
 * gravity plus margins, either given directly or computed next to a rectangle or an anchor view.
 * Each toolbar show or hide call starts a slide animation and returns true only when the bar has
 * children, no animation attached and a visibility that allows the change. Helper listener and
 * runnable classes receive this container and reach its fields through the static accessors.
 */
package app.annotation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.util.AppUtil;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AnimationUtils2;
import kr.or.welrafen.smartedu.vc.ui.widget.PopupLayout;

public class ToolbarContainer extends FrameLayout {

	public FrameLayout contentLayout;
	public FrameLayout topToolbar;
	public FrameLayout bottomToolbar;
	public PopupLayout popupLayout;

	public ToolbarStateListener toolbarStateListener;

	/**
	 * Only when true does dispatchTouchEvent feed touches to popupGestureDetector.
	 */
	public boolean gestureEnabled = false;

	public boolean toolbarUserControl;
	
	public boolean toolbarSync;
	
	public GestureDetector popupGestureDetector;
	public GestureDetector toolbarGestureDetector;
	
	/**
	 * Field initializers run before the constructor body, so both listeners exist by the time
	 * initViews builds the detectors from them.
	 */
	public GestureDetector.SimpleOnGestureListener popupGestureListener  = new EdgeTapGestureListener(this);
	public GestureDetector.SimpleOnGestureListener toolbarGestureListener  = new ContentTapGestureListener(this);

	public interface ToolbarStateListener {
		/**
		 * Toolbar 가 hidden 상태인 경우
		 */
		public static final int STATE_HIDDEN = 0;
		
		/**
		 * Toolbar 가 shown 상태인 경우
		 */
		public static final int STATE_SHOWN  = 1;
		
		public static final int SYNC_OFF = 0;

		public static final int SYNC_ON  = 1;
		
		public static final int SYNC_ALL = 2;

		public void onToolbarStateChanged(int toolbar, int state);
	}

	/**
	 * Called from the two-argument constructor, which the one-argument one delegates to, so every
	 * field below is set before any other method runs.
	 */
	private void initViews() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View container = inflater.inflate(R.layout.view_fragmentcontainer, null);
		addView(container);

		popupGestureDetector = new GestureDetector(getContext(), popupGestureListener);
		toolbarGestureDetector = new GestureDetector(getContext(), toolbarGestureListener);		

		// content layout
		contentLayout = (FrameLayout) container.findViewById(R.id.layout_content);

		// toolbars
		topToolbar = (FrameLayout) container.findViewById(R.id.layout_toolbar_top);

		bottomToolbar = (FrameLayout) container.findViewById(R.id.layout_toolbar_bottom);

		// popups
		popupLayout = (PopupLayout) container.findViewById(R.id.popuplayout);
	}

	public ToolbarContainer(Context context) {
		this(context, null);
	}

	public ToolbarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public static GestureDetector getToolbarGestureDetector(ToolbarContainer container) {
		return container.toolbarGestureDetector;
	}

	public static FrameLayout getTopToolbarOf(ToolbarContainer container) {
		return container.topToolbar;
	}

	public static FrameLayout getBottomToolbarOf(ToolbarContainer container) {
		return container.bottomToolbar;
	}

	public static ToolbarStateListener getToolbarStateListener(ToolbarContainer container) {
		return container.toolbarStateListener;
	}

	public static boolean isToolbarUserControl(ToolbarContainer container) {
		return container.toolbarUserControl;
	}

	public static boolean isToolbarSync(ToolbarContainer container) {
		return container.toolbarSync;
	}

	/**
	 * Horizontal and vertical gravity are ORed into one value, and the four margins offset the
	 * view from that edge.
	 */
	public void addViewWithMargins(View view, int horizontal, int vertical, int left, int top, int right,
	        int bottom, String tag) {

		addTaggedView(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, horizontal | vertical, left, top, right, bottom,
		        tag);
	}

	/**
	 * The tag is set even when a view with that tag is already present and this one is not added.
	 */
	public void addViewWithGravity(View view, int width, int height, int gravH, int gravV, String tag) {

		view.setTag(tag);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravH | gravV);
		if (popupLayout.findViewWithTag(tag) == null)
			popupLayout.addView(view, params);
	}

	/**
	 * Same as addViewWithMargins with all margins zero.
	 */
	public void addViewAligned(View view, int horizontal, int vertical, String tag) {

		addTaggedView(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, horizontal | vertical, 0, 0, 0, 0,
		        tag);
	}

	/**
	 * Measures the popup at its natural size, since UNSPECIFIED sets no bound, then places it
	 * below or above the rectangle and to its right or left, falling back to the layer's bottom or
	 * right edge.
	 */
	public void addViewNearRect(View popupView, Rect rect, String tag) {
		
		int measuredWidthSpec = View.MeasureSpec.makeMeasureSpec(popupLayout.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(popupLayout.getHeight(), View.MeasureSpec.UNSPECIFIED);
		
		popupView.measure(measuredWidthSpec, measuredHeightSpec);
		
		int width  = popupView.getMeasuredWidth();
		int height = popupView.getMeasuredHeight();			
		
		int top = 0, left = 0;
		
		// 아래쪽 공간이 충분한 경우 popup view를 사각형 아래쪽으로 위치
		if (rect.bottom + height < popupLayout.getHeight() ) top = rect.bottom;

		// 아래쪽이 작은 경우 popup view를 사각형 위쪽으로 위치 
		else {
			// Example with a layer 1000 high and a popup 300 high: rect.bottom 600 fits below at
			// top 600; rect.top 700 gives 700 - 300 = 400; rect.top 200 fails, so top becomes 1000
			// - 300 = 700.
			top = rect.top;
			
			// 위쪽이 있더라도 popup view 가 표시되지 않게되는 경우 하단에 alignment
			if ( top - height <= 0 ) {
				top = popupLayout.getHeight();
			}
			
			top -= height;
			
		}

		// Same test horizontally. When there is no room to the right, the popup goes left of the
		// rectangle, or flush with the layer's right edge if that does not fit either.
		if (rect.right + width < popupLayout.getWidth()) left = rect.right;
		else {
			// Example with a layer 1000 wide and a popup 200 wide: rect.left 850 gives 650;
			// rect.left 100 gives -100, so left becomes 800.
			left = rect.left - width;
			if (left < 0) left = popupLayout.getWidth() - width;
		}

		// The position is carried by TOP|LEFT gravity plus the left and top
		// margins.
		addTaggedView(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, left, top, 0, 0, tag);
	}
	

	
	/**
	 * Positions the popup against an anchor's on-screen location; gravH picks left, right or
	 * centered alignment and gravV puts it above, below or centered on the anchor. Values outside
	 * those cases leave the coordinate at 0.
	 */
	public void addViewRelativeTo(View popupView, View anchorView, int gravV, int gravH, String tag) {

		int measuredWidthSpec = View.MeasureSpec.makeMeasureSpec(popupLayout.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(popupLayout.getHeight(), View.MeasureSpec.UNSPECIFIED);

		popupView.measure(measuredWidthSpec, measuredHeightSpec);

		int width = popupView.getMeasuredWidth();
		int height = popupView.getMeasuredHeight();

		int top = 0, left = 0;

		// actual position
		int[] rect = new int[2];
		anchorView.getLocationOnScreen(rect);

		if (getContext() instanceof Activity ) {
			Activity activity = (Activity) getContext();
			int contentTop = activity.getWindow().findViewById(android.R.id.content).getTop();
			
			rect[1] -= contentTop;
		}

		// calculate left
		switch (gravH) {

		case Gravity.LEFT:
			left = rect[0];
			break;

		case Gravity.RIGHT:
			left = rect[0] + anchorView.getMeasuredWidth() - width;
			break;

		case Gravity.CENTER:
			// Example: an anchor at x 300 and 100 wide with a popup 60 wide gives 300 + (100 - 60)
			// / 2 = 320.
			left = rect[0] + ((anchorView.getMeasuredWidth() - width) / 2);
			break;
		}

		// calculate top
		switch (gravV) {

		case Gravity.TOP:
			// TOP places the popup's bottom edge on the anchor's top, BOTTOM its top edge on the
			// anchor's bottom.
			top = rect[1] - height;
			break;

		case Gravity.BOTTOM:
			top = rect[1] + anchorView.getMeasuredHeight();
			break;

		case Gravity.CENTER:
			top = rect[1] + ((anchorView.getMeasuredHeight() - height) / 2);
			break;

		}

		addTaggedView(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, left, top, 0, 0, tag);
	}

	public View findViewByTag(String tag) {
		return popupLayout.findViewWithTag(tag);
	}

	public void clearViews() {
		popupLayout.removeAllViews();
	}

	/**
	 * popup layout 상에서 해당 View 를 제거한다
	 */
	public void removeFromPopupLayout(View view) {
		popupLayout.removeView(view);
	}

	/**
	 * Shared by the margin-based adders: sets the tag, builds the layout params and adds the view
	 * only if no view in the popup layer has that tag, so a repeated request keeps the first view.
	 */
	private void addTaggedView(View view, int width, int height, int gravity, int left, int top, int right, int bottom, String tag) {

		// View level tag 등록
		view.setTag(tag);

		// View size, View gravity 설정
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);

		// View margin 설정
		params.leftMargin = left;
		params.topMargin = top;

		params.rightMargin = right;
		params.bottomMargin = bottom;

		// 이미 존재하는 view 인 경우 중복 삽입 회피
		if (popupLayout.findViewWithTag(tag) == null) popupLayout.addView(view, params);
	}

	// 하위 View 를 모두 돌며 EditText 마다 keyboard 를 숨긴다
	private void hideKeyboard(ViewGroup group) {
		// Recursion reaches EditTexts nested at any depth, so every keyboard is hidden before a
		// toolbar slides away.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				hideKeyboard((ViewGroup) child);
			} else if (child instanceof EditText) {
				AppUtil.hideKeyboard(getContext(), child);
			}
		}
	}

	public void setToolbarSync(boolean isSync) {
		this.toolbarSync = isSync;
	}
	
	public void setGestureEnabled(boolean enabled) {
		gestureEnabled = enabled;
	}
	
	public void removePopupView(View view) {
		popupLayout.removePopup(view);
	}
	
	/**
	 * 
	 * @return boolean 성공적으로 hiding 애니메이션 요청 여부를 반환한다 
	 */
	public boolean hideBottomToolbar() {
		// Returns false unless the bar is visible, has no animation attached and holds at least
		// one child; a call while its slide is attached therefore does nothing.
		if ( bottomToolbar.getVisibility() == View.VISIBLE && bottomToolbar.getAnimation() == null && bottomToolbar.getChildCount() >= 1) {

			hideKeyboard(bottomToolbar);
			
			// Slides down by the bar's measured height; fillAfter keeps it at the end position
			// after the animation, and SlideAnimationListener handles completion.
			Animation animation = AnimationUtils2.createSlideAnimation(0f, 0f, 0f, bottomToolbar.getMeasuredHeight() );
			
			animation.setFillAfter(true);
			
			animation.setAnimationListener( new SlideAnimationListener(this) ) ;
			bottomToolbar.startAnimation(animation);

			return true;
		} 

		return false;
	}
	
	public void removeSearchPopup() {
		View view = findViewByTag(getContext().getString(R.string.tag_popup_search_sub));

		if (view != null) {
			removeFromPopupLayout(view);
		}
	}
	
	/**
	 * 
	 * @return boolean 성공적으로 hiding 애니메이션 요청 여부를 반환한다 
	 */
	public boolean hideToolbars() {
		
		// Both results are taken before combining them, so hiding the top bar does not
		// short-circuit hiding the bottom one.
		boolean hiddenTopHeight = hideTopToolbar();
		boolean hiddenBottomHeight = hideBottomToolbar();
		
		return hiddenTopHeight || hiddenBottomHeight;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// The detector's result is ignored and the event always goes on to super, so gestures are
		// observed without taking touches from children.
		if (gestureEnabled) {
			popupGestureDetector.onTouchEvent(event);
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * 
	 * @return boolean 성공적으로 hiding 애니메이션 요청 여부를 반환한다
	 */
	public boolean hideTopToolbar () {
		
		
		if ( topToolbar.getVisibility() == View.VISIBLE && topToolbar.getAnimation() == null  && topToolbar.getChildCount() >= 1) {
			
			hideKeyboard(topToolbar);
			
			Animation animation = AnimationUtils2.createSlideAnimation(0f, 0f, 0f, -topToolbar.getMeasuredHeight() );
			
			animation.setFillAfter(true);
			
			animation.setAnimationListener( new HideFirstAnimationListener(this) ) ;
			topToolbar.startAnimation(animation);

			return true;
			
		} 
		
		return false;

	}
	
	public boolean hasPopupViews() {
		return popupLayout.getChildCount() > 0;
	}
	
	public boolean showBottomToolbar() {
		
		// Mirrors hideBottomToolbar but requires the bar not to be visible; the context must be an
		// Activity for the cast to runOnUiThread.
		if ( bottomToolbar.getVisibility() != View.VISIBLE && bottomToolbar.getAnimation() == null && bottomToolbar.getChildCount() >= 1 ) {

			hideKeyboard(bottomToolbar);

			// Starts one bar height below and slides up to the resting position;
			// ShowSecondViewRunnable receives the animation on the UI thread.
			Animation animation = AnimationUtils2.createSlideAnimation(0f, 0f, bottomToolbar.getMeasuredHeight(), 0f);
			animation.setAnimationListener(new ClearSecondAnimationListener(this));
			
			((Activity) getContext()).runOnUiThread(new ShowSecondViewRunnable(this, animation));
		
				
			
			return true;
		} 

		return false;
	
	}
	
	
	public View getBottomToolbar () { return this.bottomToolbar; }
	public View getTopToolbar () { return this.topToolbar; }

	/**
	 * 
	 * @return boolean 성공적으로 popup 요청했는지 여부 
	 */
	public boolean showToolbars() {
		
		boolean shownTopHeight = showTopToolbar();
		boolean shownBottomHeight = showBottomToolbar();
		
		return shownTopHeight || shownBottomHeight;
	}	
	
	/**
	 * @return boolean 성공적으로 상단 toolbar 표시를 요청했는지 여부 
	 */
	public boolean showTopToolbar() {

		if ( topToolbar.getVisibility() != View.VISIBLE && topToolbar.getAnimation() == null  && topToolbar.getChildCount() >= 1) {
			
			// toolbar 높이만큼 위쪽에서 시작하여 원래 위치로 내려오는 애니메이션

			Animation animation = AnimationUtils2.createSlideAnimation(0f, 0f, -topToolbar.getMeasuredHeight(), 0f);
			
			animation.setAnimationListener( new ClearAnimationListener(this) );
						
			((Activity)getContext()).runOnUiThread(new ShowFirstViewRunnable(this, animation));
									

			return true;
		} 
		return false;
	}
	
	/**
	 * Replaces whatever the bottom slot held; null only empties it. A clickable toolbar consumes
	 * taps so they do not fall through to the content, its touches go to TouchForwardListener, and
	 * HideSecondViewRunnable is posted to run after the view is added.
	 */
	public void setBottomToolbar(View contentToolbar) {
		
		bottomToolbar.removeAllViews();
		
		if (contentToolbar != null) {
			
			bottomToolbar.addView(contentToolbar);
			contentToolbar.setClickable(true);
			
			contentToolbar.setOnTouchListener(new TouchForwardListener(this));	
			
			contentToolbar.post( new HideSecondViewRunnable(this) );
			
			
			
						
		}		
	}
	
	/**
	 * Replaces the content area's single child; null leaves it empty.
	 */
	public void setContentView(View view) {
		contentLayout.removeAllViews();
		
		if (view != null) {
			contentLayout.addView(view);
		}
	}
	
	
	public void setOnToolbarStateChangedListener(ToolbarStateListener stateListener) {
		toolbarStateListener = stateListener;
	}	
	
	/**
	 * Top-slot counterpart of setBottomToolbar, using EditorTouchListener and a posted
	 * HideViewRunnable.
	 */
	public void setTopToolbar(View contentToolbar) {
		
		topToolbar.removeAllViews();
		
		if (contentToolbar != null) {
			
			topToolbar.addView(contentToolbar);
			contentToolbar.setClickable(true);
			
			
						
			contentToolbar.setOnTouchListener(new EditorTouchListener(this));		
			
			contentToolbar.post( new HideViewRunnable(this) );
			
		}		
	}

	public void setToolbarUserControl(boolean toolbarUserControl) {
		this.toolbarUserControl = toolbarUserControl;
	}
	
	
}
