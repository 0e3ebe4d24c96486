/*
 * Shows each shared folder entry as one row with its folder name, reusing recycled rows through a
 * holder stored in the view tag. No clicks or selection are handled here.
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
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFolderList;

public class ShareFolderListAdapter extends ArrayAdapter<CmntMsgShareFolderList.FolderEl> {

    /**
     * Reassigned on each getView call to the holder of the row being bound.
     */
    public ShareFolderViewHolder holder = null;

    public LayoutInflater inflater = null;
	public Context context = null;

    public ShareFolderListAdapter(Context context, int resource, ArrayList<CmntMsgShareFolderList.FolderEl> items ) {
        super(context, resource, items);

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public CmntMsgShareFolderList.FolderEl getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// With no row to reuse, one is inflated with no parent, so the layout root's own layout_
		// attributes are not applied.
		if (null == view) {
			holder = new ShareFolderViewHolder();
			
			view = inflater.inflate(R.layout.dtp_listitem_wedorang_share_folder, null);
			holder.folderNameView =  (TextView)view.findViewById(R.id.tv_wedorang_share_folder_name);
			
			view.setTag(holder);		
		} else {
			holder = (ShareFolderViewHolder)view.getTag();
		}

		CmntMsgShareFolderList.FolderEl folderEl = getItem(position);
		
		// Set on every bind so a recycled row drops the previous folder's name.
		holder.folderNameView.setText(folderEl.getFolderName());

		return view;
	}
	
	class ShareFolderViewHolder {
		public TextView folderNameView = null;
	}
}
