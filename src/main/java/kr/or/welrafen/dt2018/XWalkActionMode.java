package kr.or.welrafen.dt2018;

/** The Crosswalk view's empty action mode; see WebActionMode. */
public class XWalkActionMode extends WebActionMode {
	public XWalkActionMode(XWalkGestureView view) {
		super(view);
	}
}
