/*
 * Shows ModumData groups as title rows using modumGroupName and tracks one selected group by
 * modumGroupNo. getView attaches a ModumClickListener to each title, and that listener writes the
 * tapped group number back through setSelectedGroupNo and calls notifyDataSetChanged. On the next
 * bind, only titles whose group number equals the stored value appear selected.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

public class ModumListAdapter extends ArrayAdapter<CmntV3DataToJsonResponse.Result.ClassData.SubjectData.ModumData>{
    private ViewHolder  holder = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Null until the first tap, so no row starts out selected; duplicate group numbers would
     * select several rows.
     */
    private String selectedGroupNo = null;
    /**
     * The same list given to the superclass, so edits to it show after notifyDataSetChanged.
     */
    ArrayList<CmntV3DataToJsonResponse.Result.ClassData.SubjectData.ModumData> modums;
    ItemClickListener itemClickListener;

    public ModumListAdapter(Context context, int resource, ArrayList<CmntV3DataToJsonResponse.Result.ClassData.SubjectData.ModumData> modums, ItemClickListener l) {

        super(context, resource, modums);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.modums = modums;
        this.itemClickListener = l;

    }

    String getSelectedGroupNo(){ return selectedGroupNo; }
    String setSelectedGroupNo(String selectedGroupNo){ this.selectedGroupNo = selectedGroupNo;  return selectedGroupNo; }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public CmntV3DataToJsonResponse.Result.ClassData.SubjectData.ModumData getItem(int i) {
        return super.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder ();

            convertView = inflater.inflate (R.layout.dtp_listitem_send_wedorang, null);
            holder.title = (TextView) convertView.findViewById (R.id.tv_send_wedorang_listitem_title);

            convertView.setTag (holder);
        } else {
            holder = (ViewHolder) convertView.getTag ();
        }

        CmntV3DataToJsonResponse.Result.ClassData.SubjectData.ModumData item = getItem (position);

        holder.title.setText (item.modumGroupName);
        // Attaching a new listener on each bind stops a recycled title from reporting the group it
        // showed earlier.
        holder.title.setOnClickListener(new ModumClickListener(this, item, position));

        // The else branch clears a selected state left over on a recycled title from another row.
        if( selectedGroupNo != null && selectedGroupNo.equals(item.modumGroupNo) ) {
            holder.title.setSelected(true);
        } else {
            holder.title.setSelected(false);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView title;
    }

}
