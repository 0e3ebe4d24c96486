/*
 * Binds data-list file entries to grid rows showing the title, registration date, an icon chosen
 * by file extension, and a hidden menu with download and open buttons. Each bind attaches new
 * listeners for the row's item. The icon tap goes to FileItemClickListener with the menu layout,
 * download goes to FileSelectListener, and open goes to FileOpenClickListener. Those listeners
 * reach the FileActionListener through getListener.
 */
package app.annotation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.setting.DataListFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;
import android.support.v4.app.FragmentManager;

public class FileListAdapter extends ArrayAdapter<CmntMsgDataList.FileEle> {
	public List<CmntMsgDataList.FileEle> items = new ArrayList<CmntMsgDataList.FileEle>();
	public FragmentManager host;
	public DataListFragment.FileActionListener listener;

	public FileListAdapter(Context context,
						   List<CmntMsgDataList.FileEle> files, FragmentManager host, DataListFragment.FileActionListener listener) {
		// Rows come from this list through getItem; the resource id 0 is unused because getView
		// inflates its own layout.
		super(context, 0, files);
		this.host = host;
		this.listener = listener;
	}

	/**
	 * The extension is lowercased before matching, so "PDF" gets the pdf icon. Null, empty or
	 * whitespace-only input gets ext_etc, as does any unlisted type such as "jpeg" or "png". Trim
	 * is applied only to the emptiness check, so " pdf" with a space matches nothing and falls to
	 * ext_etc.
	 */
	private int iconForExtension(String ext) {
		if (ext == null || ext.trim().length() <= 0) {
			return R.drawable.ext_etc;
		}
		ext = ext.toLowerCase();
		if (ext.equals("doc") || ext.equals("docx")) {
			return R.drawable.ext_doc;
		} else if (ext.equals("epub")) {
			return R.drawable.ext_epub;
		} else if (ext.equals("html")) {
			return R.drawable.ext_html;
		} else if (ext.equals("hwp")) {
			return R.drawable.ext_hwp;
		} else if (ext.equals("pdf")) {
			return R.drawable.ext_pdf;
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			return R.drawable.ext_ppt;
		} else if (ext.equals("text") || ext.equals("txt")) {
			return R.drawable.ext_text;
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			return R.drawable.ext_xls;
		} else if (ext.equals("zip")) {
			return R.drawable.ext_zip;
		} else if (ext.equals("mp4") || ext.equals("avi") || ext.equals("wmv")) {
			return R.drawable.ext_media;
		} else if (ext.equals("mp3")) {
			return R.drawable.ext_mp3;
		} else if (ext.equals("jpg")) {
			return R.drawable.ext_jpg;
		} else {
			return R.drawable.ext_etc;
		}
	}

	/**
	 * Static accessor used by the row click listeners to reach the action listener.
	 */
	public static DataListFragment.FileActionListener getListener(FileListAdapter adapter) {
		return adapter.listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileViewHolder holder;
		// A new row inflates the layout and looks up its child views once, keeping them in a
		// holder stored as the view's tag. A recycled row reads the holder back instead.
		if (convertView == null) {
			convertView = StringUtils.inflate(this,
					R.layout.view_listitem_wedorang_data_grid, null);
			holder = new FileViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.menuLayout = (ViewGroup) convertView
					.findViewById(R.id.layout_menu);
			holder.downloadButton = (Button) convertView
					.findViewById(R.id.btn_filedown);
			holder.openButton = (Button) convertView
					.findViewById(R.id.btn_fileopen);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}
		CmntMsgDataList.FileEle item = getItem(position);
		holder.titleView.setText(item.getFileName());
		holder.dateView.setText(item.getRegYmdt());
		holder.iconView.setImageResource(iconForExtension(item.getFileExt()));
		ViewGroup menuLayout = holder.menuLayout;
		// The menu is hidden on every bind, because a recycled row may still have its menu open
		// from another file.
		menuLayout.setVisibility(View.GONE);
		// Listeners are recreated on each bind so they refer to this position's item and not the
		// one the recycled view showed before.
		holder.iconView.setOnClickListener(new FileItemClickListener(this,
				item, menuLayout));
		holder.downloadButton.setOnClickListener(new FileSelectListener(this,
				item));
		holder.openButton.setOnClickListener(new FileOpenClickListener(this,
				item));
		return convertView;
	}

	/**
	 * Caches a row's child views so they are not looked up again on every bind.
	 */
	class FileViewHolder {
		public TextView titleView;
		public TextView dateView;
		public ImageView iconView;
		public ViewGroup menuLayout;
		public Button downloadButton;
		public Button openButton;

		public FileViewHolder() {
		}
	}
}
