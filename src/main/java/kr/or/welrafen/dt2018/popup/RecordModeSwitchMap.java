/*
 * Assigns the four RecordMode constants the numbers 1 to 4, indexed by ordinal. A mode not listed,
 * or missing at run time, keeps 0. Each catch lets the rest of the table fill instead of class
 * loading failing.
 */
package kr.or.welrafen.dt2018.popup;

import kr.or.welrafen.dt2018.control.CEMRecordView;

public class RecordModeSwitchMap {
    public static final int[] switchOnValue = new int[CEMRecordView.RecordMode.values().length];

	static {
		try {
			switchOnValue[CEMRecordView.RecordMode.StandByMode.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[CEMRecordView.RecordMode.RecordingMode.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[CEMRecordView.RecordMode.PlayingMode.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[CEMRecordView.RecordMode.StopMode.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
