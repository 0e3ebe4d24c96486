/*
 * Starts the frame animation when run; InstallProgressDialog posts this to its image view instead
 * of starting the animation during setup.
 */
package app.viewer.dialog;

import android.graphics.drawable.AnimationDrawable;

public class AnimationStartRunnable implements Runnable {
	public final InstallProgressDialog dialog;
	public final AnimationDrawable animation;
	
	public AnimationStartRunnable(InstallProgressDialog dialog, AnimationDrawable animation) {
		 this.dialog = dialog;
		 this.animation = animation;
	}	

	@Override public void run() { animation.start(); }
	
}
