package app.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensalor.android.util.lazy.ImageLoader;

import app.ebook.BaseEBookFragment;
import kr.or.welrafen.dt2018.R;

/**
 * Shows one image, given by resource id in the arguments.
 */
public class ImageDetailFragment extends BaseEBookFragment
{

	public static final String ARG_RES_ID= "resId";

	public ImageView imageView;

	public ImageLoader imageLoader;
	public int resId;

	/**
	 * Factory method to generate a new instance of the fragment given an image
	 * resource id.
	 * 
	 * @param resId
	 *            The image resource id to load
	 * @return A new instance of ImageDetailFragment with resId extras
	 */
	public static ImageDetailFragment newInstance(int resId) {
		// The id goes into the arguments bundle so it survives when the fragment is recreated.
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putInt(ARG_RES_ID, resId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, resId is -1.
		resId = getArguments() != null ? getArguments().getInt(ARG_RES_ID) : -1;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate and locate the main ImageView
		final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
		// imageView is set here, before onActivityCreated uses it.
		imageView = (ImageView) v.findViewById(R.id.imageView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Built here because the loader needs the activity.
		imageLoader = new ImageLoader(getActivity(), -1, -1, -1);
		imageLoader.setResource(getResources(), true);
		int imageResId;

		// Reads the arguments again instead of using resId, so it needs arguments that are not
		// null.
		imageResId = getArguments().getInt(ARG_RES_ID);

		imageLoader.DisplayImage(imageResId, imageView);
	}
}
