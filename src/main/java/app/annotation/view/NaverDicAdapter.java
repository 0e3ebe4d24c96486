/*
 * A list adapter for dictionary search items. Each row shows the entry name, the body and a type
 * label, plus an optional image. The type label is looked up from the item's type code, and the
 * image is loaded through ImageLoader at the section item dimensions. Rows are recycled through a
 * ViewHolder kept in the row's tag, so every field is set again on each getView call.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalor.android.util.lazy.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.model.NaverDicRst.Item;

public class NaverDicAdapter extends ArrayAdapter<Item> {

    public ImageLoader imageLoader;
    public int itemWidth, itemHeight;
    /**
     * Only two type codes have a label; any other code, or a null one, shows an empty label.
     */
    public Map<String, Integer> typeLabels = new HashMap<String, Integer>();
    
    public NaverDicAdapter(Context context, List<Item> objects) {
        super(context, 0, objects);
        
        typeLabels.put("28", R.string.view_naverdic_type_child); // 어린이
        typeLabels.put("29", R.string.view_naverdic_type_student); // 학생용
        
        itemWidth = (int)context.getResources().getDimension(R.dimen.sectionitemview_width);
        itemHeight = (int)context.getResources().getDimension(R.dimen.sectionitemview_cover_height);
        // The loader is sized once from resource dimensions, so every row's image is requested at
        // the same width and height.
        imageLoader = new ImageLoader(context, itemWidth, itemHeight, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
        	// New rows are built only when no recycled view is given; the holder caches the four
        	// child views so later calls skip findViewById.
        	convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_listitem_naver_dic_search, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
            viewHolder.title = (TextView) convertView.findViewById(android.R.id.title);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.textview_dic_type);
            viewHolder.contents = (TextView) convertView.findViewById(R.id.textview_contents);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Item item = getItem(position);
        viewHolder.title.setText(item.getEntryName());
        viewHolder.contents.setText(item.getBody());
        Integer typeLabel = typeLabels.get(item.getDicType());
        // getString is called only for a mapped resource id. For example, code "28" resolves to
        // the child label, and "30" yields "".
        viewHolder.typeText.setText(typeLabel != null ? getContext().getString(typeLabel) : "");
        
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
        	// The icon is made visible again explicitly, since a recycled row may have hidden it
        	// for an item without an image.
        	viewHolder.icon.setVisibility(View.VISIBLE);
        	imageLoader.DisplayImage(item.getImageUrl(), viewHolder.icon);
        } else {
        	viewHolder.icon.setVisibility(View.GONE);
        }
        
        // 줄 색 구분
        convertView.setBackgroundColor(position % 2 == 0 ? Color.WHITE : getContext().getResources().getColor(R.color.color2));
        
        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
        public TextView title, typeText, contents;

        public ViewHolder() {}
    }
}
