/*
 * Shows HmwkData entries as title rows using hmwkTitle and tracks one selected entry by its
 * hmwkSeq. Each bind attaches an HmwkClickListener, which stores the tapped sequence through
 * setSelectedSeq, notifies the ItemClickListener and calls notifyDataSetChanged. On the next bind,
 * only titles whose hmwkSeq equals the stored value are marked selected.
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

public class HmwkListAdapter extends ArrayAdapter<CmntV3DataToJsonResponse.Result.ClassData.HmwkData>{
    private ViewHolder  holder = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Null until the first tap, so nothing starts out selected; entries sharing a sequence would
     * all be marked.
     */
    private String selectedSeq = null;
    /**
     * The same list passed to the superclass, which is what getCount and getItem read.
     */
    ArrayList<CmntV3DataToJsonResponse.Result.ClassData.HmwkData> hmwks;
    ItemClickListener itemClickListener;

    public HmwkListAdapter(Context context, int resource, ArrayList<CmntV3DataToJsonResponse.Result.ClassData.HmwkData> hmwks, ItemClickListener l) {

        super(context, resource, hmwks);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.hmwks = hmwks;
        this.itemClickListener = l;

    }

    String getSelectedSeq(){ return selectedSeq; }
    String setSelectedSeq(String selectedSeq){ this.selectedSeq = selectedSeq;  return selectedSeq; }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public CmntV3DataToJsonResponse.Result.ClassData.HmwkData getItem(int i) {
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

        CmntV3DataToJsonResponse.Result.ClassData.HmwkData item = getItem (position);

        holder.title.setText(item.hmwkTitle);
        // A new listener on every bind keeps a recycled title tied to the entry and position it
        // shows now.
        holder.title.setOnClickListener(new HmwkClickListener(this, item, position));

        // Both branches set the state, because a recycled title may still be selected from the row
        // it held before.
        if( selectedSeq != null && selectedSeq.equals(item.hmwkSeq) ) {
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
