/*
 * Routes a gesture that begins inside the target rectangle to the delegate view, and keeps routing
 * it while the pointer stays within touch slop outside that rectangle. ACTION_DOWN latches whether
 * the gesture started inside, and later MOVE, UP and CANCEL events follow that latch. Before
 * dispatch the y coordinate is rewritten so the delegate sees the pointer at its vertical middle
 * while within the expanded area, or well above itself once the pointer leaves it.
 */
package app.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public class ExpandedTouchDelegate extends TouchDelegate {
  public boolean m_insideDelegate;
  public View mouseDelegateView;
  public int slop;
  public Rect bounds;
  public Rect expandedBounds;

  /**
   * TouchDelegate를 상속받은 클래스로 터치 영역을 touch slop 만큼 확장하여 이벤트를 감지하게 만든다.
   * 
   * @param target
   *          포인터를 확장시킬 대상 Rect Object
   * @param delegateView
   *          TouchDelegate으로서 이벤트를 전달시킬 매개자
   */
  public ExpandedTouchDelegate(Rect target, View delegateView) {
    super(target, delegateView);

    bounds = target;
    slop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
    expandedBounds = new Rect(target);
    // Negative insets grow the rectangle: a slop of 8 turns a 10..50 span into 2..58.
    expandedBounds.inset(-slop, -slop);
    mouseDelegateView = delegateView;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();
    boolean sentToDelegate = false;
    boolean insideExpandedBounds = true;

    switch (event.getAction()) {

      case MotionEvent.ACTION_DOWN:
        m_insideDelegate = bounds.contains(x, y);
        sentToDelegate = m_insideDelegate;
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_MOVE:
        if (m_insideDelegate) {
          insideExpandedBounds = expandedBounds.contains(x, y);
        }
        sentToDelegate = m_insideDelegate;
        break;

      case MotionEvent.ACTION_CANCEL:
        sentToDelegate = m_insideDelegate;
        m_insideDelegate = false;
        break;

      default:
        break;
    }

    if (sentToDelegate) {
      if (insideExpandedBounds) {
        y = mouseDelegateView.getHeight() / 2;
      } else {
        y = -(slop * 2);
      }
      event.setLocation(x, y);
      return mouseDelegateView.dispatchTouchEvent(event);
    }

    return false;
  }
}
