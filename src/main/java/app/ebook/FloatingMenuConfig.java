package app.ebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.smartedu.vc.ui.item.FloatingMenuItem;

/**
 * The floating (circle) menu of the viewer: each key ("st_menu_set", ...) names its icon
 * (drawable "bt_menu_set_normal"), its title (string "st_menu_set") and the ViewerFragment method
 * that it runs. An item holds the key as title, subtitle and icon, and the method as description.
 */
public final class FloatingMenuConfig {

    /** Key and ViewerFragment method; the four built-in entries come first. */
    private static final String[][] MENUS = {
            {"st_menu_set", "showShortcutDialog"},
            {"st_menu_recommend", "showRecommendApp"},
            {"st_menu_wedorang", "saveToMyNews"},
            {"st_menu_edunet_link", "showEdunetLink"},
            {"st_menu_list", "showToc"},
            {"st_menu_search", "showEBookSearch"},
            {"st_menu_memo", "showMemoList"},
            {"st_menu_note", "showNote"},
            {"st_menu_write", "showDrawingTool"},
            {"st_menu_thumbnail", "showThumbnailPopup"},
            {"st_menu_file", "showMyFile"},
            {"st_menu_community", "showCommunity"},
            {"st_menu_zoomin", "toggleZoomInLandscape"},
            {"st_menu_sync", "showFileManager"},
    };

    private FloatingMenuConfig() {
    }

    /** The drawable of a key, or 0 when it has none. */
    public static int getDrawableId(Context context, String key) {
        if (key == null || !key.startsWith("st_menu_")) {
            return 0;
        }
        String name = "bt_menu_" + key.substring("st_menu_".length()) + "_normal";
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The title string of a key, or 0 when it has none. */
    public static int getStringId(Context context, String key) {
        return key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    /** The configured item of a key, or null for an unknown key. */
    public static FloatingMenuItem createMenuItem(String key) {
        for (int i = 0; i < MENUS.length; i++) {
            if (MENUS[i][0].equals(key)) {
                return new FloatingMenuItem(i, key, key, MENUS[i][1], key);
            }
        }
        return null;
    }

    /** Every configured item, in order, in a new list that the caller may change. */
    public static List<FloatingMenuItem> getMenuItems() {
        List<FloatingMenuItem> items = new ArrayList<>();
        for (String[] menu : MENUS) {
            items.add(createMenuItem(menu[0]));
        }
        return items;
    }
}
