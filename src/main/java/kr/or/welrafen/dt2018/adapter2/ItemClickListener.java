/*
 * Receives a tapped row's view, position and selected identifier string.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

public interface ItemClickListener {
	void onItemClick (View view, int position, String selectNo);
}
