/*
 * Overlay offering highlight colour buttons and a removal button, inflated into itself at
 * construction. A click on one of the four colour buttons passes that button's tag as a string to
 * the listener's onHighlightColorSelected, and the fifth button calls onHighlightRemoved. After
 * either, the view removes itself from its parent, so each shown menu handles one choice. The
 * listener is optional; with none set, these clicks still close the menu.
 */
package app.annotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kr.or.welrafen.dt2018.R;

/**
 * 하이라이트 색상 선택용 Overlay 메뉴 View 클래스.
 */
public class HighlightMenuView extends FrameLayout implements View.OnClickListener {

    public View contentView;
    public HighlightEventListener highlightListener;

    public HighlightMenuView(Context context) {
        super(context);
        setupButtons();
    }

    /**
     * 하이라이트 색상 선택 메뉴 아이템과의 클릭 이벤트를 수신하기 위한 이벤트 리스너 세팅.
     */
    public void setOnHighlightEventListener(HighlightEventListener eventListener) {
        this.highlightListener = eventListener;
    }

    /**
     * Does nothing when the view is not attached to a parent.
     */
    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * 색상 선택 메뉴 클릭 이벤트를 처리하기 위한 클릭 리스너 등록.
     */
    private void setupButtons() {

        // Being clickable makes the overlay consume touches that land on it instead of passing
        // them to views beneath.
        setClickable(true);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_highligh_menu, null);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentView.findViewById(R.id.button_highlight_color1).setOnClickListener(this);
        contentView.findViewById(R.id.button_highlight_color2).setOnClickListener(this);
        contentView.findViewById(R.id.button_highlight_color3).setOnClickListener(this);
        contentView.findViewById(R.id.button_highlight_color4).setOnClickListener(this);
        contentView.findViewById(R.id.button_highlight_color5).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_highlight_color1:
            case R.id.button_highlight_color2:
            case R.id.button_highlight_color3:
            case R.id.button_highlight_color4:
                if (null != highlightListener) {
                    // The colour value comes from the button's tag; String.valueOf turns a missing
                    // tag into the text "null".
                    highlightListener.onHighlightColorSelected(String.valueOf(v.getTag()));
                }
                break;
            case R.id.button_highlight_color5:
                if (null != highlightListener) {
                    highlightListener.onHighlightRemoved();
                }
                break;
            // Clicks from any other view return here without closing the menu.
            default:
                return;
        }
        removeFromParent();
    }

    public interface HighlightEventListener {
        void onHighlightColorSelected(String color);

        void onHighlightRemoved();
    }
}
