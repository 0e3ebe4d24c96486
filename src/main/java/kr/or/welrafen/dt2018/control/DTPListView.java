/*
 * A ListView that measures its full height from its rows instead of the height its parent offers.
 */
package kr.or.welrafen.dt2018.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DTPListView extends ListView
{
	public DTPListView(Context context) 
	{
		super(context);
	}
	
	public DTPListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DTPListView(Context context, AttributeSet attrs,
            int defStyle)  
	{
		super(context, attrs, defStyle);
	}
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets every row count toward the height; shifting by 2
        // keeps the value within a MeasureSpec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
