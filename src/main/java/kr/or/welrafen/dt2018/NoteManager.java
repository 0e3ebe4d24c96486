package kr.or.welrafen.dt2018;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MainActivity's SD-card receiver (registered in onResume for the media actions): when the card
 * goes away (removed, unmounted, ejected or unreadable) it shows the "check the microSD card"
 * message. A card that is mounted needs no message.
 */
public class NoteManager extends BroadcastReceiver {
	public final MainActivity activity;

	public NoteManager(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			activity.showUnmountedSDCardMessage();
		}
	}
}
