/*
 * Each tab is a full-height LinearLayout holding a centred TextView, and tabViews is keyed by each
 * constant's index, which also equals its typeId. The constructor takes the activity and tabArea
 * from the host, builds the tabs, and then shows or hides them from the AppManager flags kwEnabled
 * and ecEnabled. Visibility is set only once, in the constructor. After a caller changes
 * selectedType, refresh restyles every stored tab. Touches go to a TabTouchListener that is given
 * its TabView.
 */
package kr.or.welrafen.smartedu.vc.task;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.async.TabTouchListener;
import app.setting.ServerBookFragment;

import java.util.HashMap;
import java.util.Iterator;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;

/**
 * Builds one tab per RequestServerBookTypes value inside host.tabArea and keeps the on/off
 * styling of each tab in step with the static selectedType.
 */
public class ServerBookTabCtrl {
	public enum RequestServerBookTypes {
		TYPE_DTEXT_BOOK(0, R.string.serverbook_tab_index_0),
		TYPE_LEARNING_METERIAL(1, R.string.serverbook_tab_index_1),
		TYPE_LEARNING_HELP_METERIAL(2, R.string.serverbook_tab_index_2);

		// Last match; returned unchanged when a lookup finds nothing
		public static RequestServerBookTypes lastRet=null;

		/**
		 * Compares code against each constant's typeId as a decimal string, so "2" matches
		 * TYPE_LEARNING_HELP_METERIAL. A null code throws NullPointerException at code.equals.
		 */
		public static RequestServerBookTypes findByCode(String code) {
			for (RequestServerBookTypes type : RequestServerBookTypes.values()) {
				if (code.equals(type.getCode())) {
					lastRet = type;
					break;
				}
			}

			return lastRet;
		}

		/**
		 * Compares by identity, so any non-null target is stored and returned as is. resolve(null)
		 * yields whatever the last findByCode or resolve stored, which is null before any match.
		 */
		public static RequestServerBookTypes resolve(RequestServerBookTypes target) {
			for (RequestServerBookTypes type : RequestServerBookTypes.values()) {
				if(target == type) {
					lastRet = type;
					break;
				}
			}
			return lastRet;
		}

		/**
		 * The constants are numbered 0, 1, 2 in declaration order, so typeId equals ordinal().
		 * buildTabs and updateTabVisibility use it as both the tabViews key and the tab's position
		 * in the row.
		 */
		public int typeId;
		public int labelRes;

		private RequestServerBookTypes(int id, int labelId){
			typeId = id;
			labelRes = labelId;
		}

		public int getId() {
			return this.typeId;
		}

		public String getLabel(Context context) {
			return context.getString(labelRes);
		}

		public String getCode() {
			return String.valueOf(typeId);
		}
	}

	/**
	 * Drawable and colour pairs shared by buildTabs for the first styling and by updateTabStates
	 * for every restyle afterwards.
	 */
	public final int tabBgOffRes = R.drawable.bg_serverbook_tab_off;
	public final int tabBgOnRes = R.drawable.bg_serverbook_tab_on;
	public final int tabTextOffColor = Color.parseColor("#73706F");
	public final int tabTextOnColor = Color.parseColor("#FFFFFF");

	/**
	 * Static, so the value outlives any one controller and a newly built controller highlights the
	 * last selected tab.
	 */
	public static RequestServerBookTypes selectedType = RequestServerBookTypes.TYPE_DTEXT_BOOK;
	public ServerBookFragment host = null;
	public Context context = null;
	public LinearLayout tabContainer = null;
	public AppManager settings = null;
	public HashMap<Integer, TabView> tabViews = new HashMap<Integer, TabView>();

	public class TabView {
		public LinearLayout layout;
		public TextView label;
		public RequestServerBookTypes type;
		public ServerBookTabCtrl owner = ServerBookTabCtrl.this;
		/**
		 * Runs when the TabView is constructed, before bind, so the listener holds the TabView
		 * while its type, layout and label are still null.
		 */
		public View.OnTouchListener touchListener = new TabTouchListener(this);

		/**
		 * Must run before getTypeId, setBackground or setTextColor, which dereference the fields
		 * set here.
		 */
		public void bind(RequestServerBookTypes type, LinearLayout layout, TextView label) {
			this.type = type;
			this.layout = layout;
			this.label = label;
			this.label.setText(this.type.getLabel(context));
			this.layout.setOnTouchListener(touchListener);
		}

		public int getTypeId() {
			return type.getId();
		}

		public void setBackground(int bgRes) {
			layout.setBackgroundResource(bgRes);
		}

		public void setTextColor(int color) {
			label.setTextColor(color);
		}
	}

	/**
	 * context and tabContainer must be set before buildTabs uses them. updateTabVisibility must
	 * come after buildTabs, because it calls layout on tabViews entries that only exist once
	 * buildTabs has filled the map.
	 */
	public ServerBookTabCtrl(ServerBookFragment host) {
		this.host = host;
		this.context = host.getActivity();
		this.tabContainer = host.tabArea;
		this.settings = AppManager.getInstance(this.context);
		buildTabs();
		updateTabVisibility();
	}

	private LinearLayout createTabLayout() {
		LinearLayout layout = new LinearLayout(this.context);
		// Weight 1 on every tab gives each visible tab an equal share of the container along its
		// orientation. Tabs set to GONE give up their share.
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		return layout;
	}

	private void buildTabs() {
		// Clearing both keeps the container's children and the map entries in step if the tabs are
		// built again.
		tabContainer.removeAllViews();
		tabViews.clear();

		for(int i=0; i < RequestServerBookTypes.values().length; i++) {
			RequestServerBookTypes type = RequestServerBookTypes.values()[i];
			LinearLayout layout = createTabLayout();
			TextView label = new TextView(context);
			label.setGravity(Gravity.CENTER);

			// getDimension returns pixels as a float, and the cast truncates it, so 56.7 becomes
			// 56.
			int h = (int)context.getResources().getDimension(R.dimen.actionbar_height);
			label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));

			// Matching the loop index against the selected id works only because index and typeId
			// coincide.
			if (i == selectedType.getId()) {
				layout.setBackgroundResource(tabBgOnRes);
				label.setTextColor(tabTextOnColor);
			}
			else {
				layout.setBackgroundResource(tabBgOffRes);
				label.setTextColor(tabTextOffColor);
			}

			layout.addView(label);
			TabView container = new TabView();
			container.bind(type, layout, label);
			tabViews.put(Integer.valueOf(i), container);
			tabContainer.addView(layout);
		}
	}

	/**
	 * Static entry point for code that has just changed selectedType. It applies styling only and
	 * leaves visibility alone.
	 */
	public static void refresh(ServerBookTabCtrl self) {
		self.updateTabStates();
	}

	/**
	 * HashMap order does not matter here, because each tab is styled on its own from its type.
	 */
	private void updateTabStates() {
		Iterator itr = tabViews.keySet().iterator();

		while (itr.hasNext()) {
			int index = ((Integer) itr.next()).intValue();
			TabView child = tabViews.get(Integer.valueOf(index));

			if(child.getTypeId() == selectedType.getId()) {
				child.setBackground(tabBgOnRes);
				child.setTextColor(tabTextOnColor);
			}
			else {
				child.setBackground(tabBgOffRes);
				child.setTextColor(tabTextOffColor);
			}
		}
	}

	private void updateTabVisibility() {
		// With kwEnabled true and ecEnabled false, the learning-material tab is visible, the
		// help-material tab is GONE, and the text-book tab keeps the visibility it was built with.
		if(settings.kwEnabled||settings.ecEnabled) {
			if(settings.kwEnabled) {
				tabViews.get(Integer.valueOf(RequestServerBookTypes.TYPE_LEARNING_METERIAL.getId())).layout
						.setVisibility(View.VISIBLE);
			}
			else {
				tabViews.get(Integer.valueOf(RequestServerBookTypes.TYPE_LEARNING_METERIAL.getId())).layout
						.setVisibility(View.GONE);
			}
			
			if(settings.ecEnabled) {
				tabViews.get(Integer.valueOf(RequestServerBookTypes.TYPE_LEARNING_HELP_METERIAL.getId())).layout
						.setVisibility(View.VISIBLE);
			}
			else {
				tabViews.get(Integer.valueOf(RequestServerBookTypes.TYPE_LEARNING_HELP_METERIAL.getId())).layout
						.setVisibility(View.GONE);
			}
		}
		else
		{
			// Only one tab type is available, so every tab is hidden
			tabViews.get(Integer.valueOf(RequestServerBookTypes.TYPE_DTEXT_BOOK.getId())).layout
					.setVisibility(View.GONE);
			tabViews.get(Integer.valueOf(RequestServerBookTypes.TYPE_LEARNING_METERIAL.getId())).layout
					.setVisibility(View.GONE);
			tabViews.get(Integer.valueOf(RequestServerBookTypes.TYPE_LEARNING_HELP_METERIAL.getId())).layout
					.setVisibility(View.GONE);
		}
	}
}
