/*
 * A compound LinearLayout that inflates a title text view and a count text view and exposes both
 * for setting text. When built from XML, it reads optional string resource ids for the two texts
 * from the ViewerCustomView attributes and applies them through setTitle and setCount.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.or.welrafen.dt2018.R;

public class TitleCountTextView extends LinearLayout
{
	public TextView titleView;
	public TextView countView;
	
	
	public TitleCountTextView(Context context){
		this(context, null);
	}
	
	
	public TitleCountTextView( Context context, AttributeSet attrs )
	{
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With a null root, the layout params of the inflated root are not applied, so explicit
		// params are given when adding it.
		View layout = inflater.inflate(R.layout.view_titlecount, null);
		// The inflated layout fills this view.
		this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		titleView = (TextView)layout.findViewById(R.id.textview_title);
		countView = (TextView)layout.findViewById(R.id.textview_count);
		
		// Code-built instances reach here with null through the one-argument constructor and keep
		// the layout's default texts.
		if (attrs == null)
			return;
		TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.ViewerCustomView);
		// -1 marks an attribute that is absent, so the matching text is left unchanged.
		int titleId 	= typedArray.getResourceId(R.styleable.ViewerCustomView_titleText,-1);
		int countId  	= typedArray.getResourceId(R.styleable.ViewerCustomView_countText,-1);
		// The ids are already copied into locals, so the array can be recycled before they are
		// used.
		typedArray.recycle();
		if (titleId != -1)
			setTitle(getResources().getString(titleId));
		if (countId != -1)
			setCount(getResources().getString(countId));
	}
	
	public void setCount(String count){
		countView.setText(count);
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
}
