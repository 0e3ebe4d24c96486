/*
 * Loader that only waits delayMillis on its background thread and then yields 0, so it can act as
 * a timer for loader callbacks.
 */
package app.async;

import android.content.Context;
import android.util.Log;

public class DelayLoader extends android.support.v4.content.AsyncTaskLoader<Integer> {

	public long delayMillis = 0;

	public DelayLoader(Context context, long delayMillis) {
		super(context);
		this.delayMillis = delayMillis;
	}

	@Override
	public Integer loadInBackground() {
		try {
			// Interruption and any other exception are only logged and also yield 0, so the result
			// never shows whether the full delay passed.
			Thread.sleep(delayMillis);
		} catch (InterruptedException error) {
			Log.e("LoaderTimer", "loadInBackground : InterruptedException");
			return 0;
		} catch (Exception error) {
			Log.e("LoaderTimer", "loadInBackground : Exception");
		}

		return 0;
	}

}
