/*
 * Hosts the side menu layout in a frame and passes clicks on its six item rows to one outside
 * listener. It also tracks the selected item and, when the selection changes, enables or disables
 * three items from app and network state.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.url.NetworkUtil;

public class DrawerMenuLayout extends FrameLayout implements View.OnClickListener {
	public View menuView;
	public OnClickListener clickListener;

	public View selectedView = null;

	public DrawerMenuLayout(Context context) {
		super(context, null);
		this.init();
	}

	public DrawerMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		this.menuView = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_menu, null);

		this.menuView.findViewById(R.id.ll_shelf).setOnClickListener(this);
		this.menuView.findViewById(R.id.ll_download).setOnClickListener(this);
		this.menuView.findViewById(R.id.ll_notice).setOnClickListener(this);
		this.menuView.findViewById(R.id.ll_community).setOnClickListener(this);
		this.menuView.findViewById(R.id.ll_setting).setOnClickListener(this);
		this.menuView.findViewById(R.id.ll_help).setOnClickListener(this);

		this.addView(this.menuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void updateMenuState() {
		boolean initialized = AppManager.getInstance(getContext()).isInitialized();

		// Download, notice and community are enabled only when AppManager reports not initialized
		// and the network is connected; the other three items are left alone.
		boolean enabled = !initialized && NetworkUtil.isConnected(getContext());

		this.menuView.findViewById(R.id.ll_download).setEnabled(enabled);
		this.menuView.findViewById(R.id.ll_notice).setEnabled(enabled);
		this.menuView.findViewById(R.id.ll_community).setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		if (this.clickListener != null) {
			clickListener.onClick(v);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	/**
	 * id must name a view in menuView, or the lookup returns null and setSelected(true) throws.
	 * Picking the already selected id returns early, so the menu state is not refreshed then.
	 */
	public void setSelected(int id) {
		if (this.selectedView != null) {
			if (this.selectedView.getId() == id) {
				return;
			}
			this.selectedView.setSelected(false);
		}
		this.selectedView = this.menuView.findViewById(id);
		this.selectedView.setSelected(true);

		this.updateMenuState();
	}
}
