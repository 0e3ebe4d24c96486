/*
 * A drawing toolbar driving a DrawingSurface: it switches between draw and erase modes, opens and
 * closes thickness and color panels, and forwards reset and close actions. Thickness and color
 * choices are radio ids that widthMap and colorMap turn into a stroke width and a color, and the
 * chosen ids are saved in preferences, with separate width keys for drawing and erasing. The
 * surface arrives later through setDrawingHandler; until then mode clicks leave it alone and
 * isToolDisabled must not be called.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import app.annotation.view.DrawingSurface;
import app.annotation.view.HideViewsTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;

public class DrawingToolView extends FrameLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
		ToggleButtonGroupTableLayout.OnCheckedChangeListener {
	public interface CloseListener {
		public void onClose(Bitmap bitmap);
	}

	/**
	 * Keys are thickness radio ids, values the widths sent to the surface; an id that is not a
	 * key, such as -1 when nothing is checked, maps to 0.
	 */
	public static final SparseIntArray widthMap = new SparseIntArray(4);
	public static final SparseIntArray colorMap;
	static {
		widthMap.put(R.id.radio_thick1, 2);
		widthMap.put(R.id.radio_thick2, 6);
		widthMap.put(R.id.radio_thick3, 10);
		widthMap.put(R.id.radio_thick4, 15);
		//
		colorMap = new SparseIntArray(9);
		colorMap.put(R.id.radio_color1, 0xcca417e6);
		colorMap.put(R.id.radio_color2, 0xcc052ea4);
		colorMap.put(R.id.radio_color3, 0xcc018fe9);
		colorMap.put(R.id.radio_color4, 0xcc529913);
		colorMap.put(R.id.radio_color5, 0xccffd200);
		colorMap.put(R.id.radio_color6, 0xccff5c03);
		colorMap.put(R.id.radio_color7, 0xccff1c1c);
		colorMap.put(R.id.radio_color8, 0xccffffff);
		colorMap.put(R.id.radio_color9, 0xcc000000);
	}

	public View thickLayout, colorLayout;
	public LinearLayout writeModeBox, eraserBox, thickBox, colorBox;
	public RadioGroup thickGroup;
	public ToggleButtonGroupTableLayout colorGroup;
	public DrawingSurface drawingHandler;
	public CloseListener closeListener = null;
	/**
	 * Chooses which width preference key is read and written; it keeps its last value when both
	 * tool boxes are turned off.
	 */
	public Mode mode;

	private enum Mode {
		DRAW, ERASE
	};

	public static View getThickLayout(DrawingToolView view) {
		return view.thickLayout;
	}

	public static View getColorLayout(DrawingToolView view) {
		return view.colorLayout;
	}

	public DrawingToolView(Context context) {
		super(context);
		this.init();
	}

	public DrawingToolView(Context context, CloseListener closeListener) {
		super(context);
		this.closeListener = closeListener;
		this.init();
	}

	private void init() {
		View drawingView = LayoutInflater.from(getContext()).inflate(R.layout.view_drawing, null);
		this.addView(drawingView);

		// 버튼
		this.thickLayout = drawingView.findViewById(R.id.layout_thick);
		this.colorLayout = drawingView.findViewById(R.id.layout_color);
		this.writeModeBox = (LinearLayout) drawingView.findViewById(R.id.checkbox_write_mode);
		this.eraserBox = (LinearLayout) drawingView.findViewById(R.id.checkbox_eraser);
		this.thickBox = (LinearLayout) drawingView.findViewById(R.id.checkbox_thick);
		this.colorBox = (LinearLayout) drawingView.findViewById(R.id.checkbox_color);
		this.thickGroup = (RadioGroup) drawingView.findViewById(R.id.radiogroup_thick);
		this.colorGroup = (ToggleButtonGroupTableLayout) drawingView.findViewById(R.id.radiogroup_color);

		// Posted, so the task runs later on the UI thread instead of during construction.
		HideViewsTask task = new HideViewsTask(this);
		drawingView.post(task);

		// Starts in draw mode, matching the mode set at the end of init; the surface is not
		// touched here because it is attached later.
		this.writeModeBox.setSelected(true);

		AppPreferences preferences = AppManager.getInstance(getContext()).getPreferences();
		int writeWidth = preferences.getInt("SmartEduViewer:Pref:WriteWidth", R.id.radio_thick1);
		int writeColor = preferences.getInt("SmartEduViewer:Pref:WriteColor", R.id.radio_color9);
		// The saved choices are checked before the listeners are attached, so restoring them
		// neither writes the preferences back nor clicks the thickness or color box.
		this.thickGroup.check(writeWidth);
		this.colorGroup.checkById(writeColor);

		this.thickGroup.setOnCheckedChangeListener(this);
		this.colorGroup.setOnCheckedChangeListener(this);

		this.writeModeBox.setOnClickListener(this);
		this.eraserBox.setOnClickListener(this);
		this.thickBox.setOnClickListener(this);
		this.colorBox.setOnClickListener(this);

		drawingView.findViewById(R.id.button_close).setOnClickListener(this);
		drawingView.findViewById(R.id.button_reset).setOnClickListener(this);

		this.mode = Mode.DRAW;
	}

	public void setOnCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Checks the saved thickness id for the current mode, thick1 if none, and sends its width to
	 * the surface. If that id differs from the checked one, check() also fires onCheckedChanged
	 * for the radio group, which saves it again, sets the width and clicks thickBox, toggling the
	 * thickness panel.
	 */
	private void applyStrokeWidth() {
		AppManager appManager = AppManager.getInstance(getContext());
		int id = appManager.getPreferences().getInt(this.mode == Mode.DRAW ? "SmartEduViewer:Pref:WriteWidth" : "SmartEduViewer:Pref:EraseWidth",
				R.id.radio_thick1);
		this.thickGroup.check(id);
		if (this.drawingHandler != null) {
			this.drawingHandler.setStrokeWidth(widthMap.get(this.thickGroup.getCheckedRadioButtonId()));
		}
	}

	@Override
	public void onCheckedChanged(ToggleButtonGroupTableLayout group, int checkedId) {
		AppPreferences preferences = AppManager.getInstance(getContext()).getPreferences();
		// Only the color group is handled. After saving and applying the color, clicking colorBox
		// runs onClick, which toggles the color panel, closing it when it was open.
		switch (group.getId()) {
			case R.id.radiogroup_color:
				preferences.putInt2("SmartEduViewer:Pref:WriteColor", checkedId);
				if (this.drawingHandler != null) {
					this.drawingHandler.setStrokeColor(colorMap.get(checkedId));
				}
				colorBox.performClick();
				break;
		}
	}

	public boolean isToolDisabled() {
		// Reads the surface state for the current mode, so it throws if setDrawingHandler was
		// never called.
		return Mode.DRAW == this.mode ? !this.drawingHandler.getDrawingEnabled() : !this.drawingHandler.getEraserState();
	}

	public DrawingSurface getDrawingHandler() {
		return drawingHandler;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.checkbox_write_mode:
				if (this.drawingHandler != null) {
					if (isChecked) {
						this.mode = Mode.DRAW;

						this.drawingHandler.setDrawingEnabled(true);

						this.colorBox.setEnabled(true);

						if (this.eraserBox.isSelected()) {
							this.eraserBox.setSelected(false);
						}

						this.applyStrokeWidth();

						/*
						 * 색상과 굵기를 번경 가능하다.
						 */
						this.drawingHandler.setStrokeColor(colorMap.get(this.colorGroup.getCheckedRadioButtonId()));
					} else {
						if (!this.eraserBox.isSelected()) {
							this.drawingHandler.setDrawingEnabled(false);
						}
					}
				}
				break;
			case R.id.checkbox_eraser:
				if (this.drawingHandler != null) {
					if (isChecked) {
						this.mode = Mode.ERASE;

						this.drawingHandler.setEraser(true);

						this.colorBox.setEnabled(false);
						this.colorLayout.setVisibility(INVISIBLE);

						if (this.writeModeBox.isSelected()) {
							this.writeModeBox.setSelected(false);
						}

						this.applyStrokeWidth();
					} else {
						if (!this.writeModeBox.isSelected()) {
							this.drawingHandler.setEraser(false);
						}
					}
				}
				break;
			case R.id.checkbox_thick:
				if (isChecked) {
					this.thickLayout.setVisibility(VISIBLE);
				} else {
					this.thickLayout.setVisibility(GONE);
				}
				break;
			case R.id.checkbox_color:
				if (isChecked) {
					this.colorLayout.setVisibility(VISIBLE);
				} else {
					this.colorLayout.setVisibility(GONE);
				}
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AppPreferences preferences = AppManager.getInstance(getContext()).getPreferences();
		switch (group.getId()) {
			case R.id.radiogroup_thick:
				// Saved under the draw or erase width key, so each mode remembers its own
				// thickness; the thickBox click then toggles the thickness panel.
				preferences.putInt2(this.mode == Mode.DRAW ? "SmartEduViewer:Pref:WriteWidth" : "SmartEduViewer:Pref:EraseWidth", checkedId);
				if (this.drawingHandler != null) {
					this.drawingHandler.setStrokeWidth(widthMap.get(checkedId));
				}
				this.thickBox.performClick();
				break;
			case R.id.radiogroup_color:
				preferences.putInt2("SmartEduViewer:Pref:WriteColor", checkedId);
				if (this.drawingHandler != null) {
					this.drawingHandler.setStrokeColor(colorMap.get(checkedId));
				}
				this.colorBox.performClick();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.checkbox_write_mode:
				if (this.drawingHandler != null) {
					// Write mode and eraser exclude each other: selecting one deselects the other.
					// Pressing the selected write box turns it off only when the eraser is not
					// selected, leaving drawing disabled.
					if (!v.isSelected()) {
						v.setSelected(true);

						this.mode = Mode.DRAW;

						this.drawingHandler.setDrawingEnabled(true);

						this.colorBox.setEnabled(true);

						if (this.eraserBox.isSelected()) {
							this.eraserBox.setSelected(false);
						}

						// The width is reloaded from the draw key, since erase mode may have
						// stored a different thickness.
						this.applyStrokeWidth();

						/*
						 * 색상과 굵기를 번경 가능하다.
						 */

						this.drawingHandler.setStrokeColor(colorMap.get(this.colorGroup.getCheckedRadioButtonId()));
					} else {
						if (!this.eraserBox.isSelected()) {
							v.setSelected(false);
							this.drawingHandler.setDrawingEnabled(false);
						}
					}
				}
				break;
			case R.id.checkbox_eraser:
				if (this.drawingHandler != null) {
					if (!v.isSelected()) {
						v.setSelected(true);
						this.mode = Mode.ERASE;

						this.drawingHandler.setEraser(true);

						// Color does not apply to erasing, so the box is disabled and its panel
						// hidden; INVISIBLE keeps the panel's space in the layout, unlike GONE.
						this.colorBox.setEnabled(false);
						this.colorLayout.setVisibility(INVISIBLE);

						if (this.writeModeBox.isSelected()) {
							this.writeModeBox.setSelected(false);
						}

						this.applyStrokeWidth();
					} else {
						if (!this.writeModeBox.isSelected()) {
							v.setSelected(false);
							this.drawingHandler.setEraser(false);
						}
					}
				}
				break;
			case R.id.checkbox_thick:
				// The panel follows the box's selected state, not the panel's current visibility.
				if (!v.isSelected()) {
					v.setSelected(true);
					this.thickLayout.setVisibility(VISIBLE);
				} else {
					v.setSelected(false);
					this.thickLayout.setVisibility(GONE);
				}
				break;
			case R.id.checkbox_color:
				if (!v.isSelected()) {
					v.setSelected(true);
					this.colorLayout.setVisibility(VISIBLE);
				} else {
					v.setSelected(false);
					this.colorLayout.setVisibility(GONE);
				}
				break;
			case R.id.button_close:
				// Nothing is sent unless both a close listener and a surface are set.
				if ((this.closeListener != null) && (this.drawingHandler != null)) {
					this.closeListener.onClose(this.drawingHandler.getBitmapData());
				}
				break;
			case R.id.button_reset:
				if (this.drawingHandler != null) {
					this.drawingHandler.removeAll();
				}
				break;
		}
	}

	public void setDrawingHandler(DrawingSurface drawingHandler) {
		// drawingHandler must not be null; the surface at once gets the width and color of the
		// checked radios, which init restored from preferences.
		this.drawingHandler = drawingHandler;

		/*
		 * 색상과 굵기를 지정한다.
		 */
		this.drawingHandler.setStrokeWidth(widthMap.get(this.thickGroup.getCheckedRadioButtonId()));
		this.drawingHandler.setStrokeColor(colorMap.get(this.colorGroup.getCheckedRadioButtonId()));
	}
}
