/*
 * Shows a modal progress dialog with a frame animation, a message, a percentage and a cancel
 * button. The static helpers keep one dialog in instance, update its percent, message and title,
 * and show it only when it is not already showing. dismissInstance closes it and drops the
 * reference. While the dialog is showing, the hosting Activity's window keeps the screen on: show
 * adds the flag and dismiss clears it. Exceptions raised inside show and dismiss are printed
 * rather than thrown.
 */
package app.viewer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

/**
 * Progress dialog shared through one static instance. The static helpers create it on first use
 * and reuse it afterwards, while they are given the same context (or none).
 */
public class InstallProgressDialog extends Dialog {
					 
	public static InstallProgressDialog instance;
	
	/**
	 * Compared by identity in the static helpers, and used for the window flags and the dialog
	 * width.
	 */
	public final Context context;
	
	public ImageView animationView;
	public TextView messageView;
	public TextView percentView;
	public ProgressBar progressBar;
	public Button cancelButton;
	/**
	 * Background saved from the layout so that setCancelEnabled(true) can restore it after the
	 * disabled look.
	 */
	private Drawable cancelBackground;

	// 사용자에서  다이어로그 노출되는 메시지를 넣어주는 부분  
	public static InstallProgressDialog showWithMessageAndTitle(Context context, int percentage, String message, String title) {
		 // A call with another context (a new screen) builds a new dialog; a null context keeps
		 // the one there is.
		 if(instance == null || context != null && context != instance.context)
			 instance = new InstallProgressDialog(context);
		 
		// setCancelable false 해서 stop/cancel 이벤트를 받지 못한다
		instance.setCancelable(false);		 			 		 				 
		instance.setPercent(percentage);
		instance.setMessage(message);		
		instance.setTitle(title);
		if( !instance.isShowing() ){
			instance.show();
		}

		return instance;
	}
	
	/**
	 * Same reuse rule as showWithMessageAndTitle; the title keeps whatever it was set to before.
	 */
	public static InstallProgressDialog showWithMessage(Context context, int percentage, String message) {
		 if(instance == null || context != null && context != instance.context)
			 instance = new InstallProgressDialog(context);
		 
		// setCancelable false 해서 stop/cancel 이벤트를 받지 못한다
		instance.setCancelable( false );		 			 		 				 
		instance.setPercent(percentage);
		instance.setMessage(message);	
		
		if( !instance.isShowing() ){
			instance.show();
		}

	    return instance;
	}
	
	/**
	 * Returns the shared dialog, creating it if needed, without showing it or changing its text.
	 */
	public static InstallProgressDialog getInstance( Context context ){
		if(instance == null || context != null && context != instance.context)
			 instance = new InstallProgressDialog(context);
		
		return instance;
	}
	
	public static void dismissInstance() {
		if( instance != null && instance.isShowing() ) instance.dismiss();
		
		// Cleared even when nothing was showing, so the next helper call builds a fresh dialog.
		instance = null;
	}
	
	public InstallProgressDialog(Context context) {
		super(context, R.style.ViewerDialog);
		this.context = context;
		initViews();
	}
	
	private void initViews() {

		
		setContentView(R.layout.dtp_dialog_install_progress);

		animationView = (ImageView)findViewById(R.id.imageview);
		messageView = (TextView)findViewById(R.id.textview_message);
		percentView = (TextView)findViewById(R.id.textview_percent);
		progressBar = (ProgressBar)findViewById(R.id.progress_percent);
		cancelButton = (Button)findViewById(R.id.b_download_popup_cancel);
		cancelBackground = cancelButton.getBackground();

		// The layout's image drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animation = (AnimationDrawable)animationView.getDrawable();
		animation.setCallback(animationView);
		// The start is posted to the view's message queue, so it runs later on the UI thread
		// rather than during construction.
		animationView.post(new AnimationStartRunnable(this, animation));
		// Matches the 0 to 100 range that setPercent clamps to.
		progressBar.setMax(100);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	
	public String getMessage() {
		 return messageView.getText().toString();
	}
	
	/**
	 * Values over 100 become 100, and negative values leave the text and bar unchanged: 150 shows
	 * 100%, while -1 keeps the last value.
	 */
	public void setPercent(int percentage) {
		if(percentage > 100)
			percentage = 100;
		
		if(percentage>=0){
		 percentView.setText(String.valueOf(percentage)+ "%");
		 progressBar.setProgress(percentage);
		}
			 
	}

	
	public void setMessage(String message) {
		 messageView.setText(message);
	}
	
	public void setCancelEnabled(boolean enabled) {
		
		// Nothing changes when the button already has the wanted state, so the background is not
		// swapped again.
		if(enabled == cancelButton.isClickable()) return;
		
		cancelButton.setClickable(enabled);
		cancelButton.setFocusable(enabled);
		if(!enabled)
			cancelButton.setBackgroundResource(R.drawable.popup_bottom_01);
		else
			cancelButton.setBackgroundDrawable(cancelBackground);
	}
	
	public int getPercent() {
		
		// Parses what setPercent wrote, so 45% gives 45; empty text gives -1.
		if(TextUtils.isEmpty(percentView.getText())) return -1;
		else return Integer.parseInt(percentView.getText().toString().replace("%", ""));
		
	}

	@Override
	public void dismiss() {
		
		try{
		
			try{
				// Only an Activity context has a window carrying the keep-screen-on flag that show
				// set.
				if(context != null) { 
					if(context instanceof Activity) {
						Window window = ((Activity)context).getWindow();
						window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}		
			// Still runs when clearing the flag failed, because that error is caught by the inner
			// try.
			super.dismiss();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		try{
			try{
				if(context != null) { 
					if(context instanceof Activity) {
						Window window = ((Activity)context).getWindow();
						window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			super.show();
			
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Width comes from a dimension resource and height wraps the content; this is set
			// after super.show, once the window exists.
			params.width = (int)context.getResources().getDimension(R.dimen.width_dialog_common );
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(params);	
			
		}catch(Exception e){
			e.printStackTrace();
		}
			
	}
}
