/*
 * Shows subjects as title rows using subjectName and tracks one selected subject by
 * subjectGroupNo. Each bind attaches a SubjectClickListener, which stores the tapped group number
 * through setSelectedGroupNo, notifies the ItemClickListener and calls notifyDataSetChanged. On
 * the next bind, a title is marked selected only where its group number equals the stored value.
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

public class SubjectListAdapter extends ArrayAdapter<CmntV3DataToJsonResponse.Result.ClassData.SubjectData>{
    private ViewHolder  holder = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Null until the first tap, so nothing starts out selected; subjects sharing a group number
     * would all be marked.
     */
    private String selectedGroupNo = null;
    /**
     * The same list passed to the superclass, which is the list getCount and getItem read.
     */
    ArrayList<CmntV3DataToJsonResponse.Result.ClassData.SubjectData> subjects;
    ItemClickListener itemClickListener;

    public SubjectListAdapter(Context context, int resource, ArrayList<CmntV3DataToJsonResponse.Result.ClassData.SubjectData> subjects, ItemClickListener l) {

        super(context, resource, subjects);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.subjects = subjects;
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
    public CmntV3DataToJsonResponse.Result.ClassData.SubjectData getItem(int i) {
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

        CmntV3DataToJsonResponse.Result.ClassData.SubjectData item = getItem (position);

        holder.title.setText(item.subjectName);
        // A new listener on every bind keeps a recycled title tied to the subject and position it
        // shows now.
        holder.title.setOnClickListener(new SubjectClickListener(this, item, position));

        // Both branches set the state, because a recycled title may still be selected from the row
        // it showed before.
        if( selectedGroupNo != null && selectedGroupNo.equals(item.subjectGroupNo) ) {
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
