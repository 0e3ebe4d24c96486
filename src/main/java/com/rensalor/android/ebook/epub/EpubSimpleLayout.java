/*
 * Hosts EPUB resource views as children of a FrameLayout, kept in a main list and a worker list
 * that are each swapped as a whole. Once a viewing state is set, measuring takes the incoming spec
 * sizes as they are, and layout places no children.
 */
package com.rensalor.android.ebook.epub;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;

/**
 * <p>
 *
 * 역할: epub 스크린의 실제 ui layout 역할
 *
 * </p>
 *
 */

public class EpubSimpleLayout extends FrameLayout
{
    public static final String TAG = "EpubSimpleLayout";

    /**
     * Both lists are the caller's list objects, not copies, so a later swap clears the list the
     * caller passed before.
     */
    public List<EpubResourceView> mResourceViewList, mWorkerResourceViewList;
    public EpubEngine.ResourceViewingModel mResourceViewingState;

    public interface LayoutEventListener
    {
    }


    public static void logMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
	int wSpec = widthMeasureSpec;
	int hSpec = heightMeasureSpec;
	Log.d(TAG, "width: "+(MeasureSpec.getMode(wSpec) + " - " + MeasureSpec.getSize(wSpec)) + " / height: "+(MeasureSpec.getMode(hSpec)+" - "+MeasureSpec.getSize(hSpec)));
    }
    

    public EpubSimpleLayout(Context context)
    {
	super(context);
    }

    private void initiate()
    {
    }

    // ViewGroup에 속한 resource view를 추가한다
    public void addResourceViewList(List<EpubResourceView> resourceViewList)
    {
	// Old views are detached first so stale pages don't stay as children; clear() then empties the
	// list object the caller last passed in.
	if (mResourceViewList != null)
	{
	    for (EpubResourceView resourceView : mResourceViewList)
	    {
		removeView(resourceView);
	    }

	    mResourceViewList.clear();
	}

	// A null argument only detaches; the field still points at the old, now empty list.
	if (resourceViewList != null)
	{
	    mResourceViewList = resourceViewList;

	    for (EpubResourceView resourceView : mResourceViewList)
	    {
		addView(resourceView);
	    }
	}
    }

    public void addWorkerResourceViewList(List<EpubResourceView> workerResourceViewList)
    {
	if (mWorkerResourceViewList != null)
	{
	    for (EpubResourceView resourceView : mWorkerResourceViewList)
	    {
		removeView(resourceView);
	    }

	    mWorkerResourceViewList.clear();
	}

	if (workerResourceViewList != null)
	{
	    mWorkerResourceViewList = workerResourceViewList;

	    for (EpubResourceView resourceView : mWorkerResourceViewList)
	    {
		// In a FrameLayout, views added later draw above earlier ones, so calling this after
		// addResourceViewList stacks worker views on top.
		addView(resourceView);
	    }
	}
    }

    public EpubResourceView getResourceView(int index)
    {
	EpubResourceView epubResourceView = null;

	if (mResourceViewList != null)
	{
	    // The index is not checked here: an out-of-range value throws from List.get, and null
	    // comes back only when no list was ever set.
	    epubResourceView = mResourceViewList.get(index);
	}

	return epubResourceView;
    }

    public EpubResourceView getResourceView(int index1, int index2)
    {
	return null;
    }

    public void updateLayout()
    {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
	logMeasure(widthMeasureSpec, heightMeasureSpec);
	// default measuring only while no viewing state has been set; with one, the given size is taken
	if(mResourceViewingState == null)
	{
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	else
	{
	    // The spec mode is ignored and children are not measured; for example, AT_MOST 1080 by
	    // 1920 gives exactly 1080x1920.
	    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}
    }


   
    /**
     * Sets the resource viewing state used by this layout.
     */
    public void setResourceViewingState(EpubEngine.ResourceViewingModel resourceViewingState)
    {
	mResourceViewingState = resourceViewingState;
    }
    
    
    
    /**
     * Empty override, so this class gives its children no position.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
	super.onSizeChanged(w, h, oldw, oldh);
    }
   
   
}
