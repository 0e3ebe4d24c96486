/*
 * Declares three view callbacks (refresh, item selection with its position, and cancel), plus
 * state constants 0, 1 and 2.
 */
package kr.or.welrafen.dt2018.core;

/**
 * Description: View Callback definition
 */
public interface ViewCallback {
    public static final int STATE_IDLE = 0x00;
    public static final int STATE_RUNNING = 0x01;
    public static final int STATE_DONE = 0x02;

    void onRefresh();
    void onItemSelected(Object item, int pos);
    void onCancel();
}
