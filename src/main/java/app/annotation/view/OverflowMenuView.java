/*
 * Shows a small overflow menu. Each wired entry removes the menu from its parent and then reports
 * the chosen action to a listener. The restricted flag, fixed at construction, decides whether the
 * my-file, sync and help entries are wired or hidden; write and my-file end up hidden either way.
 * Callers register the listener with setOnViewerOverflowEventListener, and until then a click only
 * removes the menu.
 */
package app.annotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kr.or.welrafen.dt2018.R;

public class OverflowMenuView extends FrameLayout implements View.OnClickListener {

    /**
     * Set from the constructor's isError argument before initViews runs, because initViews reads
     * it.
     */
    public boolean                    restricted;
    public OverflowListener           listener;

    public interface OverflowListener {
        void onWrite();

        void onMyFile();

        void onSync();

        void onHelp();

        void onClose();
    }

    public OverflowMenuView(Context context, boolean isError) {
        super(context);
        restricted = isError;
        initViews();
    }

    private void initViews() {
        // Being clickable makes this view consume touches on its own area, so they do not pass to
        // the views behind it.
        setClickable(true);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_overflow_viewer, null);
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.findViewById(R.id.ll_write).setOnClickListener(this);

        if (restricted) {
            contentView.findViewById(R.id.ll_myfile).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_sync).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_help).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.ll_myfile).setOnClickListener(this);
            contentView.findViewById(R.id.ll_sync).setOnClickListener(this);
            contentView.findViewById(R.id.ll_help).setOnClickListener(this);
        }
        
        // the write and my-file entries are always hidden
        contentView.findViewById(R.id.ll_write).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_myfile).setVisibility(View.GONE);
    }

    /**
     * Works while detached too: a null parent skips the removal, but onClose still fires if a
     * listener is set.
     */
    public void dismiss() {
        ViewGroup parent = ((ViewGroup) getParent());
        if (null != parent) {
            parent.removeView(this);
        }
        if (null != listener) {
            listener.onClose();
        }
    }

    public void onClick(View view) {
        // Dismissing first means the listener gets onClose before onWrite, onMyFile, onSync or
        // onHelp.
        dismiss();
        switch (view.getId()) {
            case R.id.ll_write:
                if (null != listener) {
                    listener.onWrite();
                }
                break;
            case R.id.ll_myfile:
                if (null != listener) {
                    listener.onMyFile();
                }
                break;
            case R.id.ll_sync:
                if (null != listener) {
                    listener.onSync();
                }
                break;
            case R.id.ll_help:
                if (null != listener) {
                    listener.onHelp();
                }
                break;
        }
    }

    public void setOnViewerOverflowEventListener(OverflowListener listener) {
        this.listener = listener;
    }
}
