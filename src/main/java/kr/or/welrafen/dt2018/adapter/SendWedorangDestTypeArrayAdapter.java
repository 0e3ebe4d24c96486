/*
 * Deprecated ArrayAdapter over GroupItem rows that shows one of three row kinds, chosen by the
 * DestType passed to the constructor. Every row view is inflated from the single layout id given
 * at construction. On first inflation, getView attaches a holder matching destType as the view
 * tag. When a view is recycled, it reads that tag back into the matching holder field. The count,
 * item and id lookups defer to ArrayAdapter, so the list passed in is the backing data.
 */
package kr.or.welrafen.dt2018.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

@Deprecated
public class SendWedorangDestTypeArrayAdapter extends ArrayAdapter<SendWedorangDestTypeArrayAdapter.GroupItem> {
    /**
     * View 종류를 의미하며 해당 목록은 아래와 같다.
     *
     * <pre>
     * TWO_ITEM : 체크박스 2개가 있는 리스트 아이템.
     * FOUR_ITEM : 체크박스 4개가 있는 리스트 아이템.
     * LIST_ITEM : ListView를 가진 리스트 아이템.
     *
     * </pre>
     */
    public enum DestType {
        TWO_ITEM,
        FOUR_ITEM,
        LIST_ITEM,
    }

    /**
     * 하나의 그룹에 대한 정보를 담고 있다.
     */
    class GroupItem {
        public String name;
        public boolean checked;
        public ArrayList<ItemEntry> children;
    }

    class ItemEntry {
        public String title;//제목
        public String url;
        public boolean selected;
    }

    class TwoCheckHolder {
        public CheckBox checkFirst = null;
        public CheckBox checkSecond = null;
    }

    class FourCheckHolder {
        public CheckBox checkFirst = null;
        public CheckBox checkSecond = null;
        public CheckBox checkThird = null;
        public CheckBox checkFourth = null;
    }

    class ListViewHolder {
        public ListView listView = null;
    }

    public Context context;
    public LayoutInflater inflater;
    public int itemLayoutId;
    /**
     * Each getView call overwrites these holder fields, so after a call each one holds the holder
     * of the row bound last, not of any particular row.
     */
    public TwoCheckHolder twoCheckHolder;
    public FourCheckHolder fourCheckHolder;
    public ListViewHolder listHolder;
    public DestType destType;

    public SendWedorangDestTypeArrayAdapter(Context context, int item_layout_id, DestType destType, ArrayList<GroupItem> array) {
        super(context, item_layout_id, array);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemLayoutId = item_layout_id;
        this.destType = destType;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public GroupItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent means the layout parameters on the root of the row
            // layout are not applied against the list.
            convertView = inflater.inflate(itemLayoutId, null);
            // Holder pattern
            switch (destType) {
                case TWO_ITEM:
                    twoCheckHolder = new TwoCheckHolder();
                    convertView.setTag(twoCheckHolder);
                    break;
                case FOUR_ITEM:
                    fourCheckHolder = new FourCheckHolder();
                    convertView.setTag(fourCheckHolder);
                    break;
                case LIST_ITEM:
                    listHolder = new ListViewHolder();
                    convertView.setTag(listHolder);
                    break;
            }
        } else {
            // The cast needs the recycled view to have been tagged under the same destType.
            // destType is public, so changing it once views exist makes this cast throw
            // ClassCastException.
            switch (destType) {
                case TWO_ITEM:
                    twoCheckHolder = (TwoCheckHolder) convertView.getTag();
                    break;
                case FOUR_ITEM:
                    fourCheckHolder = (FourCheckHolder) convertView.getTag();
                    break;
                case LIST_ITEM:
                    listHolder = (ListViewHolder) convertView.getTag();
                    break;
            }
        }

        final GroupItem item = getItem(position);

        return convertView;
    }//end getView()
}//end class
