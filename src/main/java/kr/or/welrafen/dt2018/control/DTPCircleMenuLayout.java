/*
 * Lays its children out as a ring around a full-size centre view, turns the ring by drag and
 * fling, moves the whole control across the screen through a floating snapshot window, and passes
 * taps on the centre, page and thumbnail buttons to an OnMenuItemClickListener. setMenuItem copies
 * the node list, and buildItemHolders inflates one hidden child per node and records a
 * MenuItemHolder for it. onMeasure then pads the children with placeholders, and onLayout places
 * every non-centre child at rotationAngle, stepping 360/(childCount-1) degrees per child.
 * dispatchTouchEvent does all touch handling before children see the event: ACTION_DOWN picks the
 * hit area, ACTION_MOVE rotates or drags, and ACTION_UP fires a callback or posts a FlingRunnable
 * that reposts itself every 30 ms. thumbnailVisibility and bottomMenuVisibility are static, so
 * every instance shares them.
 */
package kr.or.welrafen.dt2018.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.StringUtils;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.model.MenuNode;
import kr.or.welrafen.dt2018.popup.CircleMenuClickListener;
import kr.or.welrafen.dt2018.popup.CircleMenuTapListener;
import kr.or.welrafen.dt2018.popup.MenuWindowUpdater;

public class DTPCircleMenuLayout extends ViewGroup 
{
	public static final String LOG_TAG = DTPCircleMenuLayout.class.getSimpleName();
	
	public static final int QUADRANT_NONE = 2;
	
	/**
	 * onMeasure adds placeholders until the last child index reaches this value, so there are at
	 * least nine children and at least eight ring slots.
	 */
	public static final int MIN_CHILD_COUNT = 8;
	
	/**
     * The inset width of the child component.
     */
	public static final float INSET_RATIO = 0.25f;
	
	public static final float MARGIN_RATIO = 0.05f;
	
	public static final int DEFAULT_FLING_DURATION = 300;
	
	/**
	 * The minimum rotation to fling.
	 */
	public static final int MIN_ROTATION_THRESHOLD = 3;
	
	public float scrollRatio = 1.0f / 3;
	
    /**
     * Minimum absolute ring speed, in degrees per second, that starts a fling on ACTION_UP; it
     * starts at DEFAULT_FLING_DURATION, 300. For example, 60 degrees turned in 150 ms gives 400,
     * which flings.
     */
    public int flingVelocityThreshold = DEFAULT_FLING_DURATION;
    
    /**
     * The guide line diameter of all the circle.
     */
    public int diameter;
    
    /**
     * Previous touch point in view coordinates, replaced on each rotating ACTION_MOVE so rotation
     * uses the angle between consecutive points.
     */
    public float lastTouchX;
    public float lastTouchY;
    
    /**
     * Time of the last ACTION_DOWN that did not hit the centre; ACTION_UP divides totalRotation by
     * the time since then to get the fling speed.
     */
    public long touchDownTime;
    
    /**
     * Angle in degrees, with screen y pointing down, where onLayout places the first ring child;
     * -135 is up and to the left of the centre. Drag and fling change it, and onLayout advances it
     * once per placed child.
     */
    public double rotationAngle = -135;
    
    /**
     * Degrees turned since ACTION_DOWN, which resets it to 0; ACTION_UP uses it for the fling and
     * tap decisions.
     */
    public float totalRotation;
    
    /**
     * Size of the list copy made by setMenuItem; buildItemHolders creates this many views.
     */
    public int itemCount;
    
    public List<MenuNode> menuItems;
    
    /**
     * Layout inflated for each ring item; a change only affects views inflated afterwards.
     */
    public int itemLayoutId = R.layout.dtp_circle_menu_item;
    
    /**
     * The flag of being fling event.
     */
    public boolean flinging;
    
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    
    /**
     * Kept so that an ACTION_DOWN can remove the pending fling callback.
     */
    public FlingRunnable flingRunnable;
    
    public OnMenuItemClickListener menuItemClickListener;
    
    public boolean initialLayout = true;
    
    /**
     * Keyed by menu index 0..itemCount-1; placeholders get no holder, so selection and show/hide
     * only reach real items.
     */
    public HashMap<Integer, MenuItemHolder> itemHolders = new HashMap<Integer, MenuItemHolder>();
    
    /**
     * Pulled inward from the ring radius in onLayout; set through setPadding(float).
     */
    public float padding;
    
    /**
     * Visibility given to the "showEdunetLink" item when the ring is shown.
     */
    public static int thumbnailVisibility;
    /**
     * VISIBLE while the ring items are shown. toggleBottomMenu gives the view
     * id_circle_menu_item_bottom the value this field held before the toggle, so that view is
     * hidden exactly when the items are shown.
     */
    public static int bottomMenuVisibility = View.INVISIBLE;
    
    /**
     * Touch point inside this view at the ACTION_DOWN on the centre; it is subtracted so the drag
     * image keeps the same offset under the finger.
     */
    public int dragOffsetX;
    public int dragOffsetY;
    
    /**
     * Gap between this view's screen x and its getLeft, recomputed on every dispatch. For example,
     * left 100 drawn at screen x 160 gives 60.
     */
    public int windowOffsetX = 0;
    
    /**
     * Record where the current gesture started; ACTION_DOWN sets them and ACTION_UP or
     * ACTION_CANCEL clears them.
     */
    public boolean draggingCenter = false;
    public boolean dragStarted = false;
    
    public boolean prevPressed = false;
    public boolean nextPressed = false;
    public boolean thumbnailPressed = false;
    public boolean thumbnailMovePressed = false;

	/**
	 * Non-null only between startDrag and endDrag, while the snapshot window is attached to
	 * windowManager.
	 */
	public ImageView dragImageView = null;
	public WindowManager.LayoutParams dragLayoutParams;
	public WindowManager windowManager;
    
	/**
	 * This class calls every method here except onItemClick, and only from dispatchTouchEvent on
	 * ACTION_UP; getMenuItemClickListener exposes the listener to other classes.
	 */
	public interface OnMenuItemClickListener
    {
        void onItemClick(View view, int pos);
        void onCenterClick(View view);
        void onPrevPageClick2();
        void onNextPageClick2();
        void onThumbnailClick();
        void onPageMoveRequested(int pageNumber);
    }

	public DTPCircleMenuLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Cached for adding and removing the drag window.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// This is View's int overload, which clears any padding from attributes; the ring inset
		// uses the separate float field set by setPadding(float).
		setPadding(0, 0, 0, 0);
	}

	/**
	 * Returns the smaller display side, so a square of this size fits in either orientation; for
	 * example, 1080x1920 gives 1080.
	 */
	private int getDefaultWidth()
	{
		final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
		return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        
        // The cast requires a FrameLayout parent. Zeroing the margins puts the control back at the
        // corner and discards the position endDrag stored there.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
        params.leftMargin = 0;
		params.bottomMargin = 0;
		setLayoutParams(params);
	}
	
	/**
	 * Indexes the copy made by setMenuItem, so it needs setMenuItem to have run and pos in
	 * 0..itemCount-1.
	 */
	public MenuNode getMenuItem(int pos) {
		return this.menuItems.get(pos);
	}
	
	/**
	 * Add the sub view of the menu.
	 * @param pos The initial position of the sub view.
	 * @param imageResourceId The image of this sub view.
	 * @param key The name of this sub view.
	 * @return The added sub view.
	 */
	private View addMenuItemView(int pos, int imageResourceId, String key) {
		// Inflating with this as parent but not attached gives the view this ViewGroup's layout
		// params; addView attaches it below.
		View view = LayoutInflater.from(getContext()).inflate(itemLayoutId, this, false);
		view.setTag(pos);
		ImageView imgv = (ImageView)view.findViewById(R.id.id_circle_menu_item_image);
		if (imgv != null) {
			// The image stays hidden unless both pos and imageResourceId are not -1, which is also
			// the only case that gets a tap listener.
			imgv.setVisibility(View.INVISIBLE);
			
			if (-1 != pos)
			{
				if (-1 != imageResourceId)
				{
					imgv.setImageResource(imageResourceId);
					view.setOnClickListener(new CircleMenuTapListener(this, pos));
					imgv.setVisibility(View.VISIBLE);
				}
			}
		}
		// Each new item starts hidden whatever its image; toggleBottomMenu shows it.
		view.setVisibility(View.INVISIBLE);
		addView(view);
		
		return view;
	}
	
	/**
	 * Same as addMenuItemView with the same CircleMenuTapListener. onMeasure calls it with -1, -1, so
	 * those placeholders get neither an image nor a listener.
	 */
	private void addPlaceholderItem(int pos, int imageResourceId, String key) {
		View view = LayoutInflater.from(getContext()).inflate(itemLayoutId, this, false);
		view.setTag(pos);
		ImageView imgv = (ImageView)view.findViewById(R.id.id_circle_menu_item_image);
		if (imgv != null) {
			imgv.setVisibility(View.INVISIBLE);
			
			if (-1 != pos)
			{
				if (-1 != imageResourceId)
				{
					imgv.setImageResource(imageResourceId);
					view.setOnClickListener(new CircleMenuTapListener(this, pos));
					imgv.setVisibility(View.VISIBLE);
				}
			}
		}
		view.setVisibility(View.INVISIBLE);
		addView(view);
	}
	
	/**
	 * Resets the shared visibilities so a new ring starts hidden with the link item visible. The
	 * new views are appended after any existing children, so setMenuItem clears the old ones
	 * first.
	 */
	private void buildItemHolders() {
		this.itemHolders.clear();
		
		thumbnailVisibility = View.VISIBLE;
		bottomMenuVisibility = View.INVISIBLE;
		for (int i = 0; i < itemCount; i++) {
			MenuItemHolder holder = new MenuItemHolder();
			MenuNode menuNode = this.menuItems.get(i);
			
			holder.key = menuNode.getName();
			// The node's getPosition value is passed as the image resource id, so -1 there gives
			// an item with no image and no listener.
			holder.view = addMenuItemView(i, menuNode.getPosition(), null);
			
			this.itemHolders.put(i, holder);
		}
	}
	
	/**
	 * Removes every child except the centre, placeholders included. It also clears the copy of the
	 * list that setMenuItem made. With itemCount 0 the list is not cleared. itemCount and
	 * itemHolders are left unchanged.
	 */
	public void clearMenuItems()
	{
		// Before the first setMenuItem, itemCount is 0 and menuItems is still null, so this check
		// keeps clear() from being called on null.
		if (itemCount > 0) {
			this.menuItems.clear();
		}
		// Walking backwards means each removal cannot shift the index of a child not yet visited.
		for (int i = getChildCount() - 1; i >= 0; i--)
		{
			View child = getChildAt(i);
			if (child.getId() != R.id.id_circle_menu_item_center) removeView(child);
		}
	}
	
	/**
	 * Marks both the item view and its image for every holder whose key equals key; key must be
	 * non-null because equals is called on it.
	 */
	public void setItemSelected(String key, boolean selected)
	{
		Set<Integer> keys = this.itemHolders.keySet();
		
		for (int i : keys) {
			MenuItemHolder holder = this.itemHolders.get(i);
			
			if (key.equals(holder.key)) {
				holder.view.setSelected(selected);
				ImageView imgv = (ImageView)holder.view.findViewById(R.id.id_circle_menu_item_image);
				imgv.setSelected(selected);
			}
		}
	}
	
    /**
     * Set the menu items.
     * @param list The menu items.
     */
    public void setMenuItem(List<MenuNode> list) 
    {
    	// The old children are removed before the null check, so a null list still empties the
    	// ring before the exception.
    	clearMenuItems();
    	
        if (null == list) {
        	throw new IllegalArgumentException("list is null.");
        }
        
        // The copy means later changes to the caller's list do not change the ring, and
        // clearMenuItems only clears this copy.
        this.menuItems = new ArrayList<MenuNode>(list);
        this.itemCount = this.menuItems.size();
        
        buildItemHolders();
    }
    
    /**
     * To set the listener to deal with the click event of the menu item.
     * @param menuItemClickListener
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
    	this.menuItemClickListener = menuItemClickListener;
    }
    
    /**
     * To set the Flinging Threshold.
     * @param flingableValue
     */
    public void setFlingableValue(int flingableValue) {
    	this.flingVelocityThreshold = flingableValue;
    }
    
    public void setMenuItemLayoutId(int id) {
    	this.itemLayoutId = id;
    }
    
    /**
     * Needs startDrag to have run first. x and y are raw screen coordinates with the same offsets
     * removed as in startDrag; for example, x 500, dragOffsetX 40 and windowOffsetX 60 put the
     * window at 400. MenuWindowUpdater is posted with the updated params.
     */
    public void updateDragPosition(int x, int y)
    {
    	dragLayoutParams.x = x - dragOffsetX - windowOffsetX;
		dragLayoutParams.y = y - dragOffsetY;

        dragImageView.post(new MenuWindowUpdater(this, dragLayoutParams));
    }
    
    /**
     * Shows a bitmap snapshot of this view in a sub-panel window at the finger, then hides this
     * view so only the snapshot moves.
     */
    public void startDrag(int offsetX, int offsetY)
    {
    	Bitmap bitmap = getViewBitmap(this);
    	dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, offsetX - dragOffsetX - windowOffsetX,
				offsetY - dragOffsetY,
				WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		
		// With top-left gravity, x and y are plain offsets from the screen's top-left corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.setTitle("DragView");
		dragLayoutParams = params;

		windowManager.addView(dragImageView, dragLayoutParams);
		setVisibility(View.INVISIBLE);
    }
    
    public void endDrag()
    {
		// Does nothing when no drag is active.
		if (null != dragImageView)
		{
			int pos[] = new int[2];
			// This reads the old on-screen position, because the new layout params are not applied
			// until the next layout pass.
			getLocationOnScreen(pos);
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			AppLog.logError("remove]pos0-" + pos[0] + ", pos1-" + pos[1] + ", leftmargin-" + lp.leftMargin + ", bottomMargin-" + lp.bottomMargin + ", mLayoutParams.y-" + dragLayoutParams.y);
			
			// The left margin takes the drag window's x unchanged.
			lp.leftMargin = dragLayoutParams.x;
			// Moves the bottom margin by how far the window rose above the old top. For example,
			// old top 800, window y 500 and margin 0 give 300, lifting the view 300 px.
			lp.bottomMargin = pos[1] - (dragLayoutParams.y - lp.bottomMargin);
			setLayoutParams(lp);
			
			getLocationOnScreen(pos);
			AppLog.logError("remove]pos0-" + pos[0] + ", pos1-" + pos[1] + ", leftmargin-" + lp.leftMargin + ", bottomMargin-" + lp.bottomMargin);
			if (initialLayout) initialLayout = false;
			
			setVisibility(View.VISIBLE);
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
    }
    
    /**
     * Shared by every instance; it takes effect the next time toggleBottomMenu shows the items.
     */
    public void setThumbnailVisible(boolean visible)
    {
    	thumbnailVisibility = visible ? View.VISIBLE : View.INVISIBLE;
    }

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);    
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);    
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);    
        int heightMode= MeasureSpec.getMode(heightMeasureSpec); 
        
		int width = 0;
        int height = 0;
        
        // wrap_content
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
        	width = widthSize;
        	height = heightSize;
        } else {
        	width = getSuggestedMinimumWidth();    
            if (width == 0){
            	width = getDefaultWidth();
            }
	
            height = getSuggestedMinimumHeight();    
            if (height == 0){
            	height = getDefaultWidth();
            }
        }
        
        setMeasuredDimension(width, height);    
        
        // Adds placeholders until there are nine children; with 3 children, i runs from 2 to 7 and
        // adds 6. Later measures add nothing once the count is reached.
        for (int i = getChildCount() - 1; i < MIN_CHILD_COUNT; i++)
        {
        	addPlaceholderItem(-1, -1, null);
        }
        
        // The ring is a square of the smaller side, laid out from the top-left corner.
        diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        
        final int count = getChildCount();
		final int center = diameter;
        
        for (int i = 0; i < count; i++) 
        {
            final View child = getChildAt(i);
            
            if (child.getVisibility() == View.GONE) 
            {
                continue;
            }
            
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		int selfWidth = this.diameter;
        int selfHeight = diameter;
        
		int childWidth, left, top, right, bottom;
		
		int childCount = getChildCount();
		
		// A quarter of the diameter; half of it is subtracted from the radius below, using integer
		// division.
		int selfRadius = (int) (selfWidth * INSET_RATIO);
		
		// The division is done in floating point. onMeasure keeps at least nine
		// children, so the divisor is at least 8. With nine children each slot is 45 degrees, and
		// eight slots bring rotationAngle back to its start.
		float preDegree = 360f / (getChildCount() - 1);
		
		for (int i = 0; i < childCount; i++)
		{
			final View child = getChildAt(i);
			
			if (child.getId() == R.id.id_circle_menu_item_center) continue;
			
			if (child.getVisibility() == View.GONE)
			{
				continue;
			}
			// Java's % keeps the sign, so the angle stays within -360..360 as drags and flings add
			// to it; cos and sin do not care about the sign.
			rotationAngle %= 360;
			
			// Distance from the centre to each child's centre. For example, diameter 800 gives 400
			// - 100 - padding, which is 300 with no padding.
			float tmpWidth = (selfWidth / 2f) - (selfRadius / 2) - padding;
			
			// Centres the child on its point on the ring. At -135 degrees with radius 300 and a
			// 100 px child, cos is about -0.707, so -212 - 50 rounds to -262 and left is 400 - 262
			// = 138; top works out the same.
			left = (int) (selfWidth / 2 + Math.round(tmpWidth * Math.cos(Math.toRadians(rotationAngle)) - 0.5f * child.getMeasuredWidth()));
	        top = (int) (selfWidth / 2 + Math.round(tmpWidth * Math.sin(Math.toRadians(rotationAngle)) - 0.5f * child.getMeasuredHeight()));

	        childWidth = child.getMeasuredWidth();
	        
	        right = left + childWidth;
	        bottom = top + child.getMeasuredHeight();
	        
	        child.layout(left, top, right, bottom);
	        
	        // Only placed children advance the angle, so the centre view and GONE children take no
	        // slot.
	        rotationAngle += preDegree;
		}
		
		View view = findViewById(R.id.id_circle_menu_item_center);
		
		if (null != view)
		{
			int startLeft = (int) (selfHeight / 2f - (view.getMeasuredWidth() / 2f));
			// The centre view covers the whole measured area, not just the middle of the ring.
			view.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		}
	}
    
    /**
     * Each run turns the ring by velocity/30 degrees, divides velocity by 1.0666 and reposts
     * itself after 30 ms. Starting at 600, it runs 53 steps, turning about 310 degrees in about
     * 1.6 s, before the speed falls below 20.
     */
    private class FlingRunnable implements Runnable
	{
		/**
		 * The velocity of the fling rotation.
		 */
		public float velocity;

		public FlingRunnable(float velocity)
		{
			this.velocity = velocity;
		}

		@Override
		public void run()
		{
			// The cast truncates the speed, so anything under 20 degrees per second in size ends
			// the fling.
			if ((int) Math.abs(velocity) < 20)
			{
				flinging = false;
				return;
			}
			// Lets an ACTION_DOWN know there is a fling to cancel.
			flinging = true;
			
			//Rotate angle by the velocity.
			rotationAngle += velocity / 30f;
			
			//Decrease velocity.
			velocity /= 1.0666F;
			
			//Call fling again if necessary.
			postDelayed(this, 30);
			
			requestLayout();
		}
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// While the ring is shown, a down on empty space or a blank slot is consumed, so the moves
    	// that follow reach dispatchTouchEvent, which does all touch handling before children see
    	// the event. While the ring is hidden such touches go through to the page below.
    	return bottomMenuVisibility == View.VISIBLE;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean handled = false;

		final float x = event.getX();
		final float y = event.getY();
		
		int location[] = new int[2];
		getLocationOnScreen(location);
		
		// Stored for startDrag and updateDragPosition, which work in screen coordinates.
		windowOffsetX = location[0] - getLeft();
		
		int centerPos[] = new int[2];
		// The centre, previous and next views must exist among the children, because their
		// positions are read on every event.
		View centerView = findViewById(R.id.v_circle_menu_item_center);
		centerView.getLocationOnScreen(centerPos);
		
		int prevPos[] = new int[2];
		View prevView = findViewById(R.id.ib_page_prev_button);
		prevView.getLocationOnScreen(prevPos);

		int nextPos[] = new int[2];
		View nextView = findViewById(R.id.ib_page_next_button);
		nextView.getLocationOnScreen(nextPos);
		
		int thumbnailPos[] = new int[2];
		View thumbnailView = findViewById(R.id.ib_page_thumnail_button);
		int thumbnailMovePos[] = new int[2];
		View thumbnailMoveView = findViewById(R.id.ib_page_thumnail_move);
		
		// The thumbnail buttons are hit-tested only while the ring is hidden; otherwise their
		// positions stay at 0,0 and the guarded branches below skip them.
		if (DTPCircleMenuLayout.bottomMenuVisibility == View.INVISIBLE)
		{
			thumbnailView.getLocationOnScreen(thumbnailPos);
			thumbnailMoveView.getLocationOnScreen(thumbnailMovePos);
		}

        switch (event.getAction()) 
        {
        case MotionEvent.ACTION_DOWN:
        	dragStarted = false;
        	// The bounds include the edges, and the first matching area wins, in the order centre,
        	// previous, next, thumbnail, page move.
        	if (centerPos[0] <= event.getRawX() && ((centerPos[0] + centerView.getMeasuredWidth()) >= event.getRawX()) && 
        		centerPos[1] <= event.getRawY() && ((centerPos[1] + centerView.getMeasuredHeight()) >= event.getRawY()))
        	{
        		draggingCenter = true;
        	}
        	else if (prevPos[0] <= event.getRawX() && ((prevPos[0] + prevView.getMeasuredWidth()) >= event.getRawX()) && 
            		prevPos[1] <= event.getRawY() && ((prevPos[1] + prevView.getMeasuredHeight()) >= event.getRawY()))
        	{
        		prevPressed = true;
        	}
        	else if (nextPos[0] <= event.getRawX() && ((nextPos[0] + nextView.getMeasuredWidth()) >= event.getRawX()) && 
            		nextPos[1] <= event.getRawY() && ((nextPos[1] + nextView.getMeasuredHeight()) >= event.getRawY()))
        	{
        		nextPressed = true;
        	}
        	else if (DTPCircleMenuLayout.bottomMenuVisibility == View.INVISIBLE
        		&& thumbnailPos[0] <= event.getRawX() && ((thumbnailPos[0] + thumbnailView.getMeasuredWidth()) >= event.getRawX()) 
        		&& thumbnailPos[1] <= event.getRawY() && ((thumbnailPos[1] + thumbnailView.getMeasuredHeight()) >= event.getRawY()))
        	{
        		thumbnailPressed = true;
        	}
        	else if (DTPCircleMenuLayout.bottomMenuVisibility == View.INVISIBLE
        		&& thumbnailMovePos[0] <= event.getRawX() && ((thumbnailMovePos[0] + thumbnailMoveView.getMeasuredWidth()) >= event.getRawX()) 
        		&& thumbnailMovePos[1] <= event.getRawY() && ((thumbnailMovePos[1] + thumbnailMoveView.getMeasuredHeight()) >= event.getRawY()))
        	{
        		thumbnailMovePressed = true;
        	}
        	
        	// A centre press records the grab offset for dragging. Any other press records the
        	// starting point and time used for rotation and fling.
        	if (draggingCenter)
        	{
        		this.dragOffsetX = (int) x;
        		this.dragOffsetY = (int) y;
        	}
        	else
        	{
        		lastTouchX = x;
        		lastTouchY = y;
        		
        		touchDownTime = System.currentTimeMillis();
        		
        		totalRotation = 0;
        		
        		// A touch during a fling stops the fling and is consumed, so no child treats it as
        		// the start of a tap.
        		if (flinging)
        		{
        			removeCallbacks(flingRunnable);
        			flinging = false;
        			handled = true;
        		}
        	}
            
            break;
        case MotionEvent.ACTION_MOVE:
        	if (draggingCenter)
        	{
        		// Dragging starts only after the finger moves more than 30 px on either axis;
        		// before that, the gesture still counts as a centre tap.
        		if ((Math.abs(this.dragOffsetX - x) > 30) || (Math.abs(this.dragOffsetY - y) > 30))
            	{
        			if (!dragStarted)
        			{
        				startDrag((int) event.getRawX(), (int) event.getRawY());
        				dragStarted = true;
        			}
            	}
            	
            	if (dragStarted)
            	{
            		updateDragPosition((int) event.getRawX(), (int) event.getRawY());
            	}
        	}
        	else if ((prevPressed == false) && (nextPressed == false))
        	{
                // calculateAngle returns only -90..90 degrees from asin, so it cannot tell the
                // left half from the right. Reversing the difference in quadrants 2 and 3 makes
                // clockwise finger motion increase rotationAngle on both sides; for example,
                // moving on the right from 10 to 25 degrees adds 15.
                float lastDegree = calculateAngle(lastTouchX, lastTouchY);
                float degree = calculateAngle(x, y);
                if ((getQuadrant(x, y) == 1) || (getQuadrant(x, y) == 4))
                {
                    rotationAngle += degree - lastDegree;
                    totalRotation += degree - lastDegree;
                    
                }
                else
                {
                    rotationAngle += lastDegree - degree;
                    totalRotation += lastDegree - degree;
                }
                requestLayout();
                lastTouchX = x;
                lastTouchY = y;
            }
            break;
        // dragStarted is not cleared here; the next ACTION_DOWN resets it.
        case MotionEvent.ACTION_CANCEL:
        	endDrag();
        	draggingCenter = false;
        	prevPressed = false;
        	nextPressed = false;
        	thumbnailPressed = false;
        	thumbnailMovePressed = false;
        	break;
        case MotionEvent.ACTION_UP:
        	if (draggingCenter)
        	{
        		if (dragStarted)
            	{
        			endDrag();
            	}
            	else
            	{
            		// An ACTION_UP on the centre without a drag is a tap: it toggles the ring,
            		// then notifies the listener.
            		toggleBottomMenu();
            		
            		if (null != this.menuItemClickListener)
            		{
            			this.menuItemClickListener.onCenterClick(centerView);
            		}
            		
            		requestLayout();
            	}
            	
            	draggingCenter = false;
        	}
        	else if (prevPressed)
        	{
        		if (!dragStarted && (null != this.menuItemClickListener))
        		{
        			this.menuItemClickListener.onPrevPageClick2();
        		}
        		
        		prevPressed = false;
        	}
        	else if (nextPressed)
        	{
        		if (!dragStarted && (null != this.menuItemClickListener))
        		{
        			this.menuItemClickListener.onNextPageClick2();
        		}
        		
        		nextPressed = false;
        	}
        	else if (thumbnailPressed)
        	{
        		if (!dragStarted && (null != this.menuItemClickListener))
        		{
        			this.menuItemClickListener.onThumbnailClick();
        		}
        		
        		thumbnailPressed = false;
        	}
        	else if (thumbnailMovePressed)
        	{
        		if (!dragStarted && (null != this.menuItemClickListener))
        		{
        			EditText editText = (EditText) findViewById(R.id.ib_page_thumnail_edit);
        			
        			editText.getText();
        			
        			try 
					{
        				// Surrounding spaces are trimmed; empty or non-numeric text is only
        				// logged, and no page move is requested.
        				int pageNo = Integer.parseInt(editText.getText().toString().trim());
        				
						this.menuItemClickListener.onPageMoveRequested(pageNo);
					} 
					catch (NumberFormatException e) 
					{
						Log.e(LOG_TAG, "onPageMoveButtonClick e" + e);
					}
        		}
        		
        		thumbnailMovePressed = false;
        	}
        	else
        	{
	            // Speed in degrees per second. For example, 60 degrees in 150 ms gives 60000 / 150
	            // = 400.
	            float dis = totalRotation * 1000;
	            float v = dis / (System.currentTimeMillis() - touchDownTime);
	            
	            if (Math.abs(v) > flingVelocityThreshold && !flinging)
	            {
	                post(flingRunnable = new FlingRunnable(v));
	                // Returning here skips super.dispatchTouchEvent, so the child under the finger
	                // gets no ACTION_UP and a spin is not read as a tap on an item.
	                return true;
	            }
	            else if (Math.abs(totalRotation) > MIN_ROTATION_THRESHOLD)
	            {
	                return true;
	            }
        	}

            break;
        }
        
        if (!handled)
        {
        	// Everything not consumed above goes to normal dispatch, so item and button views
        	// still receive their touches.
        	handled = super.dispatchTouchEvent(event);
        }
        
        return handled;
    }

    public int getCount()
    {
        return this.itemCount;
    }

    /**
     * Compute the angle of the down point.
     */
    private float calculateAngle(float xTouch, float yTouch)
    {
    	// Angle of the point from the ring centre, with y pointing down. For example, with
    	// diameter 800, (600,400) gives 0 and (400,600) gives 90.
    	double x = xTouch - (diameter / 2d);
        double y = yTouch - (diameter / 2d);
        return (float) (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
    }

    /**
     * To determine which quadrant the down point is.
     */    
   private int getQuadrant(float x0, float y0)
   {
		// Quadrants with y pointing down: 1 upper right, 2 upper left, 3 lower left, 4 lower
		// right. Points on the axes fall into 1, 3 or 4.
		int x = (int) (x0 - diameter / 2);    
        int y = (int) (y0 - diameter / 2);
        
        if (x >= 0) 
        {
            return y >= 0 ? 4 : 1;
        }
        else
        {
            return y >= 0 ? 3 : 2;
        }
    }    
   
   /**
    * Snapshots the view through its drawing cache on a transparent background, copies the bitmap,
    * then restores the view's cache settings. It returns null if no cache could be built.
    */
   private Bitmap getViewBitmap(View view)
   {
	   view.clearFocus();
       view.setPressed(false);
       
       // store whether the view's cache is enabled
       boolean willNotCache = view.willNotCacheDrawing();
       view.setWillNotCacheDrawing(false);
       
       // Reset the drawing cache background color to fully transparent
       // for the duration of this operation
       int color = view.getDrawingCacheBackgroundColor();
       view.setDrawingCacheBackgroundColor(0);
       
       // A cache built with a non-transparent background is dropped so the rebuild uses the
       // transparent one.
       if (color != 0)
       {
           view.destroyDrawingCache();
       }
       view.buildDrawingCache();
       Bitmap cacheBitmap = view.getDrawingCache();
       
       if (cacheBitmap == null)
       {
           RuntimeException e = new RuntimeException();
           Log.e(DTPCircleMenuLayout.class.getName(), StringUtils.format("failed getViewBitmap(", view, ")"), e); //$NON-NLS-2$
           
           return null;
       }
       
       // The copy outlives the destroyDrawingCache call that follows.
       Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
       
       // Restore the view
       view.destroyDrawingCache();
       view.setWillNotCacheDrawing(willNotCache);
       view.setDrawingCacheBackgroundColor(color);
       
       return bitmap;
   }
   
   public static int getThumbnailVisibility()
   {
	   return thumbnailVisibility;
   }

   /**
    * These static accessors give other classes reach into an instance's listener, drag image and
    * window manager.
    */
   public static OnMenuItemClickListener getMenuItemClickListener(DTPCircleMenuLayout layout)
   {
	   return layout.menuItemClickListener;
   }

   public static ImageView getDragImageView(DTPCircleMenuLayout layout)
   {
	   return layout.dragImageView;
   }

   public static WindowManager getWindowManager(DTPCircleMenuLayout layout)
   {
	   return layout.windowManager;
   }
   
   public void setPadding(float padding)
   {
	   this.padding = padding;
   }
   
   /**
    * Hides every ring item, gives the bottom view VISIBLE, and leaves the field INVISIBLE. This is
    * the same end state as toggleBottomMenu called while the items are shown.
    */
   public void showBottomMenu()
   {
	   bottomMenuVisibility = View.VISIBLE;
		   
	   Set<Integer> keys = this.itemHolders.keySet();
	   
	   for (int i : keys)
	   {
		   MenuItemHolder menuItemHolder = this.itemHolders.get(i);
		   menuItemHolder.hide();
	   }
   
	   View oView = this.findViewById(R.id.id_circle_menu_item_bottom);
	   oView.setVisibility(bottomMenuVisibility);
	   
	   bottomMenuVisibility = View.INVISIBLE;
   }
   
   public void validateItemTags()
   {
	   int count = this.getChildCount();
	   
	   for (int i = 0; i < count; i++)
	   {
		   View view = this.getChildAt(i);
		   if (view.getId() == R.id.id_circle_menu_item_center) continue;
		   
		   int pos = (Integer) view.getTag();
		   
	   }
   }
   
   public void toggleBottomMenu()
   {
	   // Showing uses applyVisibility, so the link item follows thumbnailVisibility; hiding makes
	   // every item INVISIBLE.
	   if (bottomMenuVisibility == View.INVISIBLE)
	   {
		   Set<Integer> keys = this.itemHolders.keySet();
		   
		   for (int i : keys)
		   {
			   MenuItemHolder menuItemHolder = this.itemHolders.get(i);
			   menuItemHolder.applyVisibility();
		   }
	   
		   View oView = this.findViewById(R.id.id_circle_menu_item_bottom);
		   oView.setVisibility(bottomMenuVisibility);
		   
		   bottomMenuVisibility = View.VISIBLE;
		}
		else
		{
			Set<Integer> keys = this.itemHolders.keySet();
			   
			for (int i : keys)
		    {
			    MenuItemHolder menuItemHolder = this.itemHolders.get(i);
			    menuItemHolder.hide();
		    }
		
			View oView = this.findViewById(R.id.id_circle_menu_item_bottom);
			oView.setVisibility(bottomMenuVisibility);
			
			bottomMenuVisibility = View.INVISIBLE;
		}
   }

	/**
	 * Pairs a ring view with its node's name; setItemSelected and isEdunetLinkItem match on that
	 * name.
	 */
	class MenuItemHolder
	{
		public View view;
		public String key = "";
		
		public void applyVisibility()
		{
			// The "showEdunetLink" item follows the shared thumbnailVisibility, and every other
			// item is always shown.
			view.setVisibility(isEdunetLinkItem() ? thumbnailVisibility : View.VISIBLE);
		}
		
		public void hide()
		{
			view.setVisibility(View.INVISIBLE);	
		}
		
		public boolean isEdunetLinkItem()
		{
			if (this.key.equals("showEdunetLink")) return true;
			
			return false;
		}
	}
}
