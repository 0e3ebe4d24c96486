/*
 * A log panel that inflates its own layout with a title bar, two scrollable text areas and a clear
 * button. appendLog and appendResult each add an entry and a dashed separator to their own area,
 * then scroll that area to its end. toggleVisibility shows or collapses the inflated content.
 * ClearButtonListener empties both areas through the static getters.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

public class InterfaceLogView extends LinearLayout {
    public View content;
    public TextView logView;
    public TextView resultLogView;
    public LinearLayout titleBar;
    public float touchOffsetX;
    public float touchOffsetY;

    public InterfaceLogView(Context context) {
        super(context);
        init();
    }

    public InterfaceLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static TextView getLogView(InterfaceLogView view) {
        return view.logView;
    }

    public static TextView getResultLogView(InterfaceLogView view) {
        return view.resultLogView;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the content is attached by the addView call at the end of
        // init.
        content = inflater.inflate(R.layout.view_dtp_interface_log, this, false);

        titleBar = (LinearLayout) content.findViewById(R.id.ll_title_bar);
        logView = (TextView) content.findViewById(R.id.tv_log);
        resultLogView = (TextView) content.findViewById(R.id.tv_res_log);
        logView.setMovementMethod(new ScrollingMovementMethod());
        resultLogView.setMovementMethod(new ScrollingMovementMethod());
        content.findViewById(R.id.b_clear).setOnClickListener(new ClearButtonListener(this));

        addView(content);
    }

    public void reset() {

    }

    public void appendLog(String log) {
        // The two setText calls leave the old text, a newline, the entry and a separator line; an
        // empty log given entry "a" becomes a newline, "a", a newline, the dashes and a newline.
        logView.setText(logView.getText().toString() + "\n" + log);
        logView.setText(logView.getText().toString() + "\n-----------------------------------------------------------------\n");

        // Scroll so that the newest line stays in view.
        int scrollHeight = logView.getLayout().getLineTop(logView.getLineCount()) - logView.getHeight();

        // Example: text lines reaching 900 px in a 300 px tall view give 600, the offset that
        // brings the last line to the bottom edge.
        if (scrollHeight > 0) {
            logView.scrollTo(0, scrollHeight);
        } else {
            // Text shorter than the view gives zero or less, so the view stays at the top.
            logView.scrollTo(0, 0);
        }
    }

    public void toggleVisibility() {
        // Only the inflated content changes, and GONE makes it take no space while hidden.
        content.setVisibility((content.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
    }

    public void appendResult(String log) {
        resultLogView.setText(resultLogView.getText().toString() + "\n" + log);
        resultLogView.setText(resultLogView.getText().toString() + "\n-----------------------------------------------------------------\n");

        // Scroll so that the newest line stays in view.
        int scrollHeight = resultLogView.getLayout().getLineTop(resultLogView.getLineCount()) - resultLogView.getHeight();

        if (scrollHeight > 0) {
            resultLogView.scrollTo(0, scrollHeight);
        } else {
            resultLogView.scrollTo(0, 0);
        }
    }
}
