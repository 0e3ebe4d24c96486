/*
 * Lists shared files with an icon, display name and register date. For EPUB and PDF files it adds
 * a panel with download and open buttons that can be shown or hidden. Whether the panel shows is
 * kept in each FileEl's single-file-layout-hidden flag, not in the row view.
 * ShareFileToggleListener hides all panels through hideAllFileLayouts, sets the clicked file's
 * flag and calls notifyDataSetChanged, and getView then reads the flags back. The open button
 * reaches the FileActionListener set by setActionListener through ShareFileOpenListener.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFileList;

import org.apache.commons.io.FilenameUtils;

public class ShareFileListAdapter extends ArrayAdapter<CmntMsgShareFileList.FileEl> {

    public ShareFileViewHolder holder = null;

    public LayoutInflater inflater = null;
    public Context context = null;

    /**
     * Null until setActionListener is called; ShareFileOpenListener checks it before calling.
     */
    public FileActionListener actionListener;

    public ShareFileListAdapter(Context context, int resource, ArrayList<CmntMsgShareFileList.FileEl> items ) {
        super(context, resource, items);

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public interface FileActionListener {
        void onDownload(CmntMsgShareFileList.FileEl fileEl);
        void onOpen(CmntMsgShareFileList.FileEl fileEl);
    }

    public void setActionListener(FileActionListener l) {
        actionListener = l;
    }

    public static ShareFileListAdapter.FileActionListener getActionListener(ShareFileListAdapter adapter) {
        return adapter.actionListener;
    }

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public CmntMsgShareFileList.FileEl getItem(int position) {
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
			holder = new ShareFileViewHolder();
			
			view = inflater.inflate(R.layout.dtp_listitem_wedorang_share_data, null);
			holder.icon = (ImageView)view.findViewById(R.id.iv_wedorang_share_data_ico);
			holder.nameView =  (TextView)view.findViewById(R.id.tv_wedorang_share_data_name);
			holder.dateView =  (TextView)view.findViewById(R.id.tv_wedorang_share_date_time);
			holder.singleFileLayout = (LinearLayout)view.findViewById(R.id.ll_singlefile);
			// Set once when the row is inflated, not on each bind, so it stays with the view
			// across recycling.
			holder.singleFileLayout.setOnClickListener(new DismissClickListener(this));
			
			view.setTag(holder);		
		} else {
			holder = (ShareFileViewHolder)view.getTag();
		}
		
		// Returns the row unbound when the position is past the end, e.g. a list of 3 asked for
		// position 3.
		if(getCount() <= position) {
			return view;
		}
		
		CmntMsgShareFileList.FileEl fileEl = getItem(position);
		
        // An original name of "-" means the PDF file name is used; otherwise the file name is
        // used. The choice drives both the extension test and the icon.
        String targetFilename = "-".equals(fileEl.getOriginalFileName()) ? fileEl.getPdfFileName() : fileEl.getFileName();
        // getExtension gives the text after the last dot, or "" when there is none. E.g.
        // "notes.PDF" yields "PDF", which passes the case-insensitive checks below.
        String extension = FilenameUtils.getExtension(targetFilename);
        
        boolean isSelectable = // 선택 가능 파일 (EPUB, PDF)
                "epub".equalsIgnoreCase(extension) || "pdf".equalsIgnoreCase(extension);
        
        // Reset first because a recycled row may have shown a selectable file with an open panel
        // and a clickable icon; rows that are not EPUB or PDF keep this reset state.
        holder.singleFileLayout.setVisibility(View.GONE);
        holder.icon.setOnClickListener(null);
        holder.icon.setClickable(false);
        if (isSelectable) {
	        LinearLayout singleFileView = holder.singleFileLayout;
	        // Visibility comes from the item's flag, so an open panel survives rebinding and
	        // scrolling.
	        singleFileView.setVisibility(fileEl.IsSingleFileLayoutHidden()? View.GONE : View.VISIBLE);
	        
	        ShareFileToggleListener toggle = new ShareFileToggleListener(this, fileEl, singleFileView);
	        holder.icon.setOnClickListener(toggle);
	        // The buttons are wired on each bind too, as a recycled row may show this file open.
	        singleFileView.findViewById(R.id.ib_filedown).setOnClickListener(new DelegateClickListener(toggle));
	        singleFileView.findViewById(R.id.ib_folderopen).setOnClickListener(new ShareFileOpenListener(toggle));
        }
        
        // The same "-" rule as above. The PDF name is URL-decoded as UTF-8, e.g. "a%20b.pdf"
        // becomes "a b.pdf". It is shown raw if decoding throws, e.g. on a malformed "%" sequence.
        if("-".equals(fileEl.getOriginalFileName())) {
            String originalFileName;

            try {
                originalFileName = URLDecoder.decode(fileEl.getPdfFileName(), "UTF-8");
            } catch (Exception e) {
                originalFileName = fileEl.getPdfFileName();
            }

            holder.nameView.setText(originalFileName);
        } else {
            holder.nameView.setText(fileEl.getOriginalFileName());
        }

        // Shown exactly as the item gives it.
        holder.dateView.setText(fileEl.getRegisterDate());

        int iconRes = getFileIconRes(extension);

        holder.icon.setImageResource(iconRes);

		return view;
	}

    /**
     * Maps an extension to a drawable by case-insensitive comparison; the first match wins, and
     * anything unlisted, including "", gets st_library_etc. E.g. "PPTX" gives st_library_ppt,
     * while "jpeg" gives st_library_etc since only "jpg" is listed.
     */
    private int getFileIconRes(String extension) {
        int iconRes;
        if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
            iconRes = R.drawable.st_library_ppt;
        } else if (extension.equalsIgnoreCase("epub")) {
            iconRes = R.drawable.st_library_epub;
        } else if (extension.equalsIgnoreCase("doc")) {
            iconRes = R.drawable.st_library_doc;
        } else if (extension.equalsIgnoreCase("xls")) {
            iconRes = R.drawable.st_library_xls;
        } else if (extension.equalsIgnoreCase("text") || extension.equalsIgnoreCase("txt")) {
            iconRes = R.drawable.st_library_text;
        } else if (extension.equalsIgnoreCase("html")) {
            iconRes = R.drawable.st_library_html;
        } else if (extension.equalsIgnoreCase("hwp")) {
            iconRes = R.drawable.st_library_hwp;
        } else if (extension.equalsIgnoreCase("pdf")) {
            iconRes = R.drawable.st_library_pdf;
        } else if (extension.equalsIgnoreCase("zip")) {
            iconRes = R.drawable.st_library_zip;
        } else if (extension.equalsIgnoreCase("avi") ||
                extension.equalsIgnoreCase("mwv")||
                extension.equalsIgnoreCase("gif") ||
                extension.equalsIgnoreCase("bmp") ||
                extension.equalsIgnoreCase("mov")) {
            iconRes = R.drawable.st_library_media;
        } else if (extension.equalsIgnoreCase("mp3")) {
            iconRes = R.drawable.st_library_mp_3;
        } else if (extension.equalsIgnoreCase("mp4")) {
            iconRes = R.drawable.st_library_mp_4;
        } else if (extension.equalsIgnoreCase("png")) {
            iconRes = R.drawable.st_library_png;
        } else if (extension.equalsIgnoreCase("jpg")) {
            iconRes = R.drawable.st_library_jpg;
        } else {
            iconRes = R.drawable.st_library_etc;
        }
        return iconRes;
    }

    /**
     * Sets the hidden flag on every item; the views only change after notifyDataSetChanged rebinds
     * them.
     */
    public void hideAllFileLayouts() {
        for (int i=0;i<getCount();i++) {
            getItem(i).setSingleFileLayoutHidden(true);
        }
    }
	
	class ShareFileViewHolder {
		public ImageView icon = null;
		public TextView nameView = null;
		public TextView dateView = null;
		public LinearLayout singleFileLayout = null;
	}
}
