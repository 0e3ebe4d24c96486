/*
 * Shows folders as title rows and tracks one selected folder by its sequence string. getView sets
 * each row's title to the folder name and attaches a FolderClickListener. That listener writes the
 * selection back through setSelectedSeq and triggers notifyDataSetChanged. On the next bind, a
 * title is marked selected only where its folderSequence equals the stored value.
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

public class FolderListAdapter extends ArrayAdapter<CmntV3DataToJsonResponse.Result.ClassData.FolderData>{
    private ViewHolder  holder = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Null until the first tap, so no row starts out selected; duplicate sequences would mark
     * several rows.
     */
    private String selectedSeq = null;
    /**
     * The same list that is handed to the superclass, so changes made to it are what the adapter
     * shows after notifyDataSetChanged.
     */
    ArrayList<CmntV3DataToJsonResponse.Result.ClassData.FolderData> folders;
    ItemClickListener itemClickListener;

    public FolderListAdapter(Context context, int resource, ArrayList<CmntV3DataToJsonResponse.Result.ClassData.FolderData> folders, ItemClickListener l) {

        super(context, resource, folders);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.folders = folders;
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
    public CmntV3DataToJsonResponse.Result.ClassData.FolderData getItem(int i) {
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

        CmntV3DataToJsonResponse.Result.ClassData.FolderData item = getItem (position);

        holder.title.setText(item.folderName);
        // Attaching a new listener on each bind keeps a recycled title pointed at the folder it
        // shows now.
        holder.title.setOnClickListener(new FolderClickListener(this, item, position));

        // The else branch clears any selected state a recycled title carries over from another
        // row.
        if( selectedSeq != null && selectedSeq.equals(item.folderSequence) ) {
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
