/*
 * Handles taps on the viewer's circular menu. Each item tap first closes the menu, then reads the
 * tapped item. Type 0 names a no-argument method on the owner's class, which is called by
 * reflection. Any other type names an app package, which is launched if it has a launch intent and
 * otherwise opened as a market URI. Center taps are only logged.
 */
package app.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.widget.CircleMenuLayout;

public class CircleMenuClickListener implements CircleMenuLayout.OnMenuItemClickListener
{
	// 뷰어프래그먼트
	public final ViewerFragment owner;

	
	public CircleMenuClickListener(ViewerFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCenterClick(View v)
	{
		AppLog.logError("ViewerFragment]itemCenterClick" + "-");
	}

	@Override
	public void onItemClick(View v, int position)
	{
		AppLog.logError("ViewerFragment]itemClick" + "-" + position);

		// The menu is toggled before the action runs, so it closes even when the action fails or
		// leaves the screen.
		ViewerFragment.getCircleMenuLayout(owner).toggleMenu();

		if (ViewerFragment.getCircleMenuLayout(owner).getMenuItem(position).getType() == 0x00)
		{
			String strException = "onItemClick : Exception";

			try
			{
				// getDeclaredMethod searches only the owner's own runtime class for a method with
				// no parameters. A method declared there, private or not, is found, but one
				// inherited from a superclass raises NoSuchMethodException.
				Method method = owner.getClass().getDeclaredMethod(ViewerFragment.getCircleMenuLayout(owner).getMenuItem(position).getAction());
				// Needed so that private methods of the fragment can be invoked.
				method.setAccessible(true);
				method.invoke(owner);
			}
			catch (NoSuchMethodException e)
			{
				// Each failure below is only logged under the ViewerFragment tag; the tap then has
				// no further effect.
				strException = "onItemClick : NoSuchMethodException";
				Log.e("ViewerFragment", strException);
			}
			catch (IllegalAccessException e)
			{
				strException = "onItemClick : IllegalException";
				Log.e("ViewerFragment", strException);
			}
			catch (IllegalArgumentException e)
			{
				strException = "onItemClick : IllegalArgumentException";
				Log.e("ViewerFragment", strException);
			}
			catch (InvocationTargetException e)
			{
				strException = "onItemClick : InvocationTargetException";
				Log.e("ViewerFragment", strException);
			}
			catch (Exception e)
			{
				Log.e("ViewerFragment", strException);
			}
		}
		else
		{
			String packageName = ViewerFragment.getCircleMenuLayout(owner).getMenuItem(position).getAction();

			try
			{
				// getLaunchIntentForPackage gives null when the package is not installed or has no
				// launcher activity, which leads to the market URI branch.
				Intent intent = owner.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent == null)
				{
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + packageName));
					owner.startActivity(intent);
				}
				else
				{
					owner.startActivity(intent);
				}
			}
			catch (ActivityNotFoundException e)
			{
				// Reached when the launch or market intent finds no activity; the market intent is
				// then built and started again.
				Log.e("ViewerFragment", "onItemClick : ActivityNotFoundException");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packageName));
				owner.startActivity(intent);
			}
		}
	}
}
