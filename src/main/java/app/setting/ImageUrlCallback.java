/*
 * Receives the thumbnail URL for the settings photo and shows it through the fragment's image
 * loader, dropping results that arrive after the fragment has lost its activity.
 */
package app.setting;

import app.async.PhotoThumbnailTask;
import app.util.AppLog;

public class ImageUrlCallback implements PhotoThumbnailTask.ThumbnailCallback
{
	public final SettingFragment fragment;

	public ImageUrlCallback(SettingFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onThumbnailUrl(String result)
	{
		if (fragment.getActivity() == null)
			return;
		AppLog.logError("url]" + result);
		// Both null and the literal text "null" mean there is no image.
		if (result != null && !"null".equals(result))
		{
			SettingFragment.getImageLoader(fragment).DisplayImage(result, SettingFragment.getPhotoView(fragment));
		}
	}
}
