/*
 * Shows a single local image file, taking the title and the file path from the fragment arguments.
 * onCreateView inflates the layout and finds the image view. onViewCreated sets up the action bar
 * only when a title is given and then shows the image if a path was passed, so a missing path
 * leaves the screen empty. The home action pops the back stack.
 */
package app.setting;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;

public class ImageViewerFragment extends Fragment implements
		View.OnClickListener {
	
	public ImageView imageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_joininfo, container, false);
		
		imageView = (ImageView)root.findViewById(R.id.iv_image);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle args = getArguments();

		// Action bar clicks are wired only when a title is present. Without a title, the home
		// action is never delivered to onClick.
		String title = args.getString("SmartEduViewer:Key:Title");
		if (!TextUtils.isEmpty(title)) {
			NavActionBar actionBar = (NavActionBar)view.findViewById(R.id.action_bar);
			actionBar.setOnClickListener(this);
			actionBar.setTitle(title);
			actionBar.hideView(android.R.id.icon1);
		}

		String url = args.getString("SmartEduViewer:Key:Url");
		if (url == null)
			return;
		
		showImage(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.home:
        	getFragmentManager().popBackStack();
            break;
		}
	}
	
	/**
	 * Images larger than the screen in either dimension are scaled to fit, and smaller ones are
	 * shown centered at natural size. For example, on a 1080x1920 screen a 2000x1000 image is
	 * fitted and an 800x600 one is centered. A missing file shows a toast with the path instead.
	 */
	private void showImage(String path) {
		imageView.setVisibility(View.VISIBLE);
		
		File file = new File(path);
		if(file.exists()){
			BitmapDrawable bd = new BitmapDrawable(getResources(), file.getAbsolutePath());
			DisplayMetrics dm = getResources().getDisplayMetrics();
			
			if(bd.getIntrinsicWidth() > dm.widthPixels || bd.getIntrinsicHeight() > dm.heightPixels){
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}else{
				imageView.setScaleType(ImageView.ScaleType.CENTER);
			}
			imageView.setImageDrawable(bd);
		}else{
			Toast.makeText(getActivity(), "주어진 경로에서 이미지를 찾을 수 없습니다."+"\n"+"경로 "+path , Toast.LENGTH_SHORT).show();
		}
	}
}
