/*
 * Lists files and links attached to user data, one row each with a title, path text, and upload
 * and delete buttons. getView chooses between two forms of the same row. An entry with only
 * originPath shows that local path and offers upload while the file exists. Any other entry shows
 * its title and URL and hides upload. Button clicks reach the constructor's LinkDataActionListener
 * with the row position, through LinkDataDeleteClickListener and LinkDataUploadClickListener.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;

public class LinkDataAdapter extends ArrayAdapter<UserDataAnnotation.AttachedFileV2> {

    public LinkDataViewHolder holder = null;

    public LayoutInflater inflater = null;
	public Context context = null;

	/**
	 * May be null; both click listeners check it and then do nothing.
	 */
	public LinkDataActionListener listener;

	public LinkDataAdapter(Context context, int resource, ArrayList<UserDataAnnotation.AttachedFileV2> items, LinkDataActionListener listener) {
        super(context, resource, items);

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

	public interface LinkDataActionListener {
		void onDelete(int position);
		void onUpload(int position);
	}

	public static LinkDataAdapter.LinkDataActionListener getListener(LinkDataAdapter adapter) {
		return adapter.listener;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public UserDataAnnotation.AttachedFileV2 getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (null == view) {
			holder = new LinkDataViewHolder();

			view = inflater.inflate(R.layout.dtp_listitem_linkdata, null);
			holder.titleView =  (TextView)view.findViewById(R.id.tv_linkdata_listitem_title);
			holder.urlView =  (TextView)view.findViewById(R.id.tv_linkdata_listitem_url);
			// The underline is added once at inflation and OR-ed into the existing flags so other
			// paint flags stay; recycled rows keep it.
			holder.urlView.setPaintFlags(holder.urlView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.uploadButton =  (ImageButton)view.findViewById(R.id.ib_upload_linkdata_listitem);
			holder.deleteButton =  (ImageButton)view.findViewById(R.id.ib_delete_linkdata_listitem);

			view.setTag(holder);
		} else {
			holder = (LinkDataViewHolder)view.getTag();
		}

		UserDataAnnotation.AttachedFileV2 linkData = getItem(position);

		String title, urlPath, originPath;

		// A null item and null fields all become empty strings, so the checks below can compare
		// with "" without null tests. A null item falls into the second branch with empty texts.
		if (linkData == null) {
			title = "";
			urlPath = "";
			originPath = "";
		} else {
			title = linkData.title == null ? "" : linkData.title;
			urlPath = linkData.urlPath == null ? "" : linkData.urlPath;
			originPath = linkData.originPath == null ? "" : linkData.originPath;
		}

		// Chosen only when title and urlPath are both empty and originPath is not. E.g. title "",
		// urlPath "", originPath set takes this branch; title "Doc" with urlPath "" takes the
		// other.
		if("".equals(urlPath) && "".equals(title) && !"".equals(originPath)) {
			// 본문에 첨부 파일을 Link Data가 아닌 경우

			holder.titleView.setText(title);
			// The title is always hidden here, since this branch is only reached with an empty
			// title.
			holder.titleView.setVisibility(View.GONE);

			holder.urlView.setText(originPath);

            // exists() checks the device file system at bind time, so the button follows the
            // file's presence only as of the latest bind.
            File attachedFile = new File(originPath);

            if (attachedFile.exists()) {
	            // 본문에 첨부된 파일이 로컬에 존재할 때만 업로드 버튼 활성

	            holder.uploadButton.setVisibility(View.VISIBLE);
            } else {
	            holder.uploadButton.setVisibility(View.GONE);
            }
        } else {
        	// Link Data 첨부를 사용자가 한 경우

	        holder.titleView.setText(title);
	        // Hidden when empty so the row has no blank line, and shown again when a recycled row
	        // gets an entry with a title.
	        if ("".equals(title)) {
	        	holder.titleView.setVisibility(View.GONE);
	        } else {
	        	holder.titleView.setVisibility(View.VISIBLE);
	        }

	        holder.urlView.setText(urlPath);
	        // Upload is never offered for link entries.
	        holder.uploadButton.setVisibility(View.GONE);
        }

        // Both listeners are recreated each bind so the position matches the entry now shown; the
        // upload listener is set even when its button is hidden.
        holder.deleteButton.setOnClickListener(new LinkDataDeleteClickListener(this, position));
		holder.uploadButton.setOnClickListener(new LinkDataUploadClickListener(this, position));

		return view;
	}

	class LinkDataViewHolder {
		public TextView titleView = null;
        public TextView urlView = null;
        public ImageButton uploadButton = null;
        public ImageButton deleteButton = null;
	}
}
