/*
 * A TableLayout that keeps one RadioButton checked across all its TableRows. Each row added
 * registers this layout as click listener on the row's direct RadioButton children. A click
 * unchecks the previous button, checks the new one, stores it in checkedButton and reports its id
 * to the listener. checkById goes through the same path.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener
{
	public RadioButton checkedButton;

	public OnCheckedChangeListener checkedChangeListener;


	public ToggleButtonGroupTableLayout(Context context){
		super(context);
	}


	public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}


	private void setChildrenOnClickListener(TableRow tableRow){
		final int count = tableRow.getChildCount();

		for(int i = 0; i < count; i++) {
			final View view = tableRow.getChildAt(i);
			if(view instanceof RadioButton) {
				view.setOnClickListener(this);
			}
		}
	}


	/**
	 * Ids that match nothing or a view that is not a RadioButton are ignored.
	 */
	public void checkById(int id){
		View view = this.findViewById(id);
		if (view instanceof RadioButton){
			onClick(view);
		}
	}


	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params){
		super.addView(child, index, params);

		// Every child must be a TableRow or this cast throws; buttons added to a row after the row
		// is added get no listener.
		setChildrenOnClickListener((TableRow)child);

	}


	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params){
		super.addView(child, params);
		setChildrenOnClickListener((TableRow)child);
	}


	public int getCheckedRadioButtonId(){
		// Returns View.NO_ID while nothing has been checked.
		return ((checkedButton != null) ? checkedButton.getId() : View.NO_ID);
	}


	@Override
	public void onClick(View v){
		RadioButton rb = (RadioButton)v;

		// Clicking the already checked button unchecks and rechecks it, and the listener is still
		// notified.
		if(checkedButton != null) {
			checkedButton.setChecked(false);
		}

		rb.setChecked(true);
		checkedButton = rb;

		if(checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(this, checkedButton.getId());
		}

}

	/**
	 * 현재 커스터마이징된 OnCheckedChangeLister를 설정한다.
	 *
	 * @param listener
	 *
	 * @see OnCheckedChangeListener
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		checkedChangeListener = listener;
	}

	/**
	 * Receives the group and the id of the button just checked.
	 */
	public static interface OnCheckedChangeListener
	{
		public void onCheckedChanged(ToggleButtonGroupTableLayout toggleGroup, int checkedId);
	}
}
