package app.ebook;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.annotation.view.ToolbarContainer;

import kr.or.welrafen.dt2018.BaseFragment;

/**
 * Base of the app.* screens. A plain screen overrides createContentView. A reader leaves it and
 * overrides the onCreate*Toolbar and onCreateContentView hooks instead: the base then puts the
 * content and the two sliding toolbars in a ToolbarContainer, whose popup layer the addPopup,
 * findView and dismissPopup helpers reach.
 */
public class BaseEBookFragment extends BaseFragment {

	public ToolbarContainer mContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createContentView(inflater, container);
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		mContainer = new ToolbarContainer(getActivity());
		mContainer.setGestureEnabled(!isToolbarFixed());
		mContainer.setContentView(onCreateContentView(inflater, mContainer));
		View top = onCreateTopToolbar(inflater);
		if (top != null) {
			mContainer.setTopToolbar(top);
		}
		View bottom = onCreateBottomToolbar(inflater);
		if (bottom != null) {
			mContainer.setBottomToolbar(bottom);
		}
		return mContainer;
	}

	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	public View onCreateTopToolbar(LayoutInflater inflater) {
		return null;
	}

	public View onCreateBottomToolbar(LayoutInflater inflater) {
		return null;
	}

	/** Fixed toolbars stay shown: taps on the content don't hide them. */
	public boolean isToolbarFixed() {
		return true;
	}

	// ---- toolbars ----

	public View getTopToolbar() {
		return mContainer == null ? null : mContainer.getTopToolbar();
	}

	public View getBottomToolbar() {
		return mContainer == null ? null : mContainer.getBottomToolbar();
	}

	public void setToolbarVisible(boolean visible) {
		if (visible) {
			mContainer.showToolbars();
		} else {
			mContainer.hideToolbars();
		}
	}

	public void setToolbarListener(ToolbarContainer.ToolbarStateListener listener) {
		mContainer.setOnToolbarStateChangedListener(listener);
	}

	public boolean hideTopToolbar() {
		return mContainer.hideTopToolbar();
	}

	public boolean hideBottomToolbar() {
		return mContainer.hideBottomToolbar();
	}

	public boolean hideToolbars() {
		return mContainer.hideToolbars();
	}

	/** Both toolbars are hidden. */
	public boolean isFullScreen() {
		return getTopToolbar().getVisibility() != View.VISIBLE && getBottomToolbar().getVisibility() != View.VISIBLE;
	}

	/** Taps show and hide both toolbars together. */
	public boolean isToolbarSyncEnabled() {
		return ToolbarContainer.isToolbarSync(mContainer);
	}

	/** Both toolbars are in the same state. */
	public boolean isToolbarSynced() {
		return getTopToolbar().getVisibility() == getBottomToolbar().getVisibility();
	}

	public boolean isToolbarUserControlled() {
		return ToolbarContainer.isToolbarUserControl(mContainer);
	}

	public void setToolbarUserControl(boolean userControl) {
		mContainer.setToolbarUserControl(userControl);
	}

	// ---- popups over the content, found again by their tag ----

	public void addPopup(View view, int width, int height, int gravityVertical, int gravityHorizontal, String tag) {
		mContainer.addViewWithGravity(view, width, height, gravityHorizontal, gravityVertical, tag);
	}

	public void addPopup(View view, int gravityVertical, int gravityHorizontal, String tag) {
		mContainer.addViewAligned(view, gravityHorizontal, gravityVertical, tag);
	}

	public void addPopup(View view, int gravityVertical, int gravityHorizontal, int left, int top, int right, int bottom, String tag) {
		mContainer.addViewWithMargins(view, gravityHorizontal, gravityVertical, left, top, right, bottom, tag);
	}

	public void addPopup(View view, Rect rect, String tag) {
		mContainer.addViewNearRect(view, rect, tag);
	}

	public void addPopup(View view, View anchor, int gravityVertical, int gravityHorizontal, String tag) {
		mContainer.addViewRelativeTo(view, anchor, gravityVertical, gravityHorizontal, tag);
	}

	public View findView(String tag) {
		return mContainer == null ? null : mContainer.findViewByTag(tag);
	}

	public void dismissPopup(View view) {
		if (view != null) {
			mContainer.removePopupView(view);
		}
	}

	public boolean isPopupShown() {
		return mContainer != null && mContainer.hasPopupViews();
	}

	/** Closes the popups over the content (the back key's first step in the reader). */
	public void closePopup() {
		mContainer.clearViews();
	}
}
