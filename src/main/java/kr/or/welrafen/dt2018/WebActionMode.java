package kr.or.welrafen.dt2018;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The action mode that a gesture view hands back from startActionMode: it shows nothing, so no
 * text-selection bar appears over the page. Its menu is an empty one of the view's.
 */
public class WebActionMode extends ActionMode {
	public final View view;
	private Menu menu;
	private CharSequence title;
	private CharSequence subtitle;
	private View customView;

	public WebActionMode(View view) {
		this.view = view;
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	@Override
	public void setTitle(int resId) {
		title = view.getContext().getString(resId);
	}

	@Override
	public void setSubtitle(CharSequence subtitle) {
		this.subtitle = subtitle;
	}

	@Override
	public void setSubtitle(int resId) {
		subtitle = view.getContext().getString(resId);
	}

	@Override
	public void setCustomView(View view) {
		customView = view;
	}

	@Override
	public void invalidate() {
	}

	@Override
	public void finish() {
	}

	@Override
	public Menu getMenu() {
		if (menu == null)
			menu = new PopupMenu(view.getContext(), view).getMenu();
		return menu;
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public CharSequence getSubtitle() {
		return subtitle;
	}

	@Override
	public View getCustomView() {
		return customView;
	}

	@Override
	public MenuInflater getMenuInflater() {
		return new MenuInflater(view.getContext());
	}
}
