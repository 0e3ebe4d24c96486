/*
 * A menu entry with public fields, sorted by ascending order through FloatingMenuCompare.
 * withCount and withType parse strings with Integer.parseInt and return this so calls can be
 * chained. They throw NumberFormatException for null or non-numeric text. count starts at 0 until
 * withCount is called.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

import java.util.Comparator;

public class FloatingMenuItem {
	
	public int order;
	public String title;
	public String subtitle;
	public String description;
	public String icon;
	public int count;
	
	public FloatingMenuItem(int order, String title, String subtitle, String description, String icon) {
		this.order = order;
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.icon = icon;
		this.count = 0;
	}
	
	public int getOrder() {
		return order;
	}
	
	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}
	
	public int getCount() {
		return count;
	}

	public FloatingMenuItem withCount(String count) {
		this.count = Integer.parseInt(count);
		return this;
	}

	/** 0: a viewer action named by the description; otherwise an app whose package is the description. */
	public int type;

	public FloatingMenuItem withType(String type) {
		this.type = Integer.parseInt(type);
		return this;
	}

	public int getType() {
		return type;
	}

	/**
	 * This returns the description, which for type 0 names the viewer action.
	 */
	public String getAction() {
		return description;
	}

	/**
	 * Sorts ascending by order, and equal orders compare as 0. With orders 3 and 1 it returns 1,
	 * so the item with order 1 comes first.
	 */
	public static class FloatingMenuCompare implements Comparator<FloatingMenuItem> {

		@Override
		public int compare(FloatingMenuItem o1, FloatingMenuItem o2) {
			if(o1.getOrder() == o2.getOrder()) {
				return 0;
			}else if(o1.getOrder() > o2.getOrder()) {
				return 1;
			}else if(o1.getOrder() < o2.getOrder()) {
				return -1;
			}
			
			return 0;
		}
		
	}
}
