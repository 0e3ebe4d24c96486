/*
 * Stateless static helpers in four groups: building strings in a StringBuilder, writing one-line
 * Android logs, inflating list rows with an ArrayAdapter's context, and working the buttons of a
 * ViewerAlertDialog. In the inflation and dialog groups, the extra names only forward to one
 * method (inflate, createAlertDialog, getButtonVisibility, createButton, applyButtonBackground),
 * so a change in behaviour belongs there. The dialog helpers fit one after another by their types.
 * createAlertDialog builds the dialog. createButton styles a positive button and hands back a
 * negative Button. applyButtonBackground takes that Button, styles it, sets the positive listener
 * and shows the dialog.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import kr.or.welrafen.dt2018.popup.ButtonClickListener;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

/**
 * The small helpers that the code calls under many names: string building, one-line logs, list
 * row inflation and the ViewerAlertDialog button idiom. Each group of names does one thing.
 */
public class StringUtils {

	// ---- string building ----

	/** A new StringBuilder holding the parts in order. */
	public static StringBuilder newBuilder(Object... parts) {
		// Each part goes through StringBuilder.append(Object), so a null part adds the text "null"
		// and a call with no parts gives an empty builder; a null array itself throws
		// NullPointerException in the loop.
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb;
	}

	public static StringBuilder builderOf(String s) {
		// builderOf and the four names below each copy s into a fresh builder; a null s throws
		// NullPointerException from the StringBuilder constructor instead of giving "null".
		return new StringBuilder(s);
	}

	public static StringBuilder startBuilder(String s) {
		return new StringBuilder(s);
	}

	public static StringBuilder newStringBuilder(String s) {
		return new StringBuilder(s);
	}

	public static StringBuilder toStringBuilder(String s) {
		return new StringBuilder(s);
	}

	public static StringBuilder builder(String s) {
		return new StringBuilder(s);
	}

	/** The parts one after another. */
	public static String concat(String... parts) {
		// The cast hands the array itself over as the parts, so each string stays one part;
		// concat("a", null, "b") gives "anullb".
		return newBuilder((Object[]) parts).toString();
	}

	public static String addPrefix(String prefix, String s) {
		// String concatenation turns a null prefix or s into "null", so addPrefix("p", null) gives
		// "pnull"; prependPrefix works the same way.
		return prefix + s;
	}

	public static String prependPrefix(String prefix, String s) {
		return prefix + s;
	}

	public static String concatValue(String label, Object value) {
		// value is turned into text as String.valueOf would, so concatValue("count=", 3) gives
		// "count=3".
		return label + value;
	}

	public static String format(Object... parts) {
		// No format specifiers are read; the parts are only joined, so format("a", 1, null) gives
		// "a1null".
		return newBuilder(parts).toString();
	}

	public static String formatPercent(String prefix, int n) {
		// n is appended as a plain decimal with nothing after it, so formatPercent("Volume ", 7)
		// gives "Volume 7".
		return prefix + n;
	}

	/** Appends the parts to sb and gives the whole text. */
	public static String join(StringBuilder sb, Object... parts) {
		// sb is changed in place and keeps the parts afterwards, and the result includes whatever
		// sb already held: sb "x" with parts 1, 2 gives "x12" and leaves sb as "x12".
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	/** A new StringBuilder that starts with first, then the parts. */
	public static StringBuilder join(String first, Object... parts) {
		// first is copied into a new builder, so no existing builder changes; a String first picks
		// this overload, which gives a builder rather than a String, so join("a", 1, 2) is a
		// builder holding "a12".
		return new StringBuilder(first).append(newBuilder(parts));
	}

	public static String concatTo(StringBuilder sb, Object a, Object b) {
		// concatTo and the three names below pass exactly two parts; because sb is a
		// StringBuilder, the StringBuilder overload of join runs, so the caller's sb grows.
		return join(sb, a, b);
	}

	public static String appendBoth(StringBuilder sb, Object a, Object b) {
		return join(sb, a, b);
	}

	public static String appendToString(StringBuilder sb, Object a, Object b) {
		return join(sb, a, b);
	}

	public static String appendAll(StringBuilder sb, Object a, Object b) {
		return join(sb, a, b);
	}

	/** sb, then the separator, then what follows position slashPos + skip in name. */
	public static String joinPath(StringBuilder sb, String separator, int slashPos, int skip, String name) {
		// separator is appended before substring runs, so a start past name's end throws
		// StringIndexOutOfBoundsException after sb has already changed; a start equal to the
		// length adds nothing. Example: sb "books", "/", name "dir/a.xhtml", slashPos 3, skip 1
		// gives "books/a.xhtml".
		return sb.append(separator).append(name.substring(slashPos + skip)).toString();
	}

	/** The offset that centres inner in outer (divided by div), moved by add. */
	public static int center(int outer, int inner, int div, int add) {
		// Integer division drops the remainder and div 0 throws ArithmeticException. With outer
		// 101, inner 40, div 2 and add 5, the result is 61 / 2 = 30, then 30 + 5 = 35, and the
		// half unit is lost.
		return (outer - inner) / div + add;
	}

	// ---- one-line logs: (prefix, value, tag) ----

	public static void log(String prefix, Object value, String tag) {
		// log, logError, logException and logWithPrefix all write at error level with Log.e. The
		// tag is the last argument here, not the first as in Log.
		Log.e(tag, prefix + value);
	}

	public static void logError(String prefix, Object value, String tag) {
		Log.e(tag, prefix + value);
	}

	public static void logException(String prefix, Object value, String tag) {
		Log.e(tag, prefix + value);
	}

	public static void logWithPrefix(String prefix, Object value, String tag) {
		Log.e(tag, prefix + value);
	}

	public static void logWithTag(String prefix, Object value, String tag) {
		// From here on, the five names write at debug level with Log.d; only the level differs
		// from the group above.
		Log.d(tag, prefix + value);
	}

	public static void logTagged(String prefix, Object value, String tag) {
		Log.d(tag, prefix + value);
	}

	public static void logJoined(String prefix, Object value, String tag) {
		Log.d(tag, prefix + value);
	}

	public static void logValue(String prefix, Object value, String tag) {
		Log.d(tag, prefix + value);
	}

	public static void logDebug(String prefix, Object value, String tag) {
		Log.d(tag, prefix + value);
	}

	// ---- list rows ----

	public static View inflate(ArrayAdapter<?> adapter, int layout, ViewGroup root) {
		// LayoutInflater.inflate(int, ViewGroup) attaches the new view to a non-null root and then
		// returns root, not the row; with a null root it returns the row unattached.
		return LayoutInflater.from(adapter.getContext()).inflate(layout, root);
	}

	public static View inflateView(ArrayAdapter<?> adapter, int layout, ViewGroup root) {
		return inflate(adapter, layout, root);
	}

	public static View inflateLayout(ArrayAdapter<?> adapter, int layout, ViewGroup root) {
		return inflate(adapter, layout, root);
	}

	// ---- ViewerAlertDialog: a dialog with a message ----

	public static ViewerAlertDialog createAlertDialog(Context context, ButtonClickListener listener, String message) {
		// The dialog gets its message but is not shown here; applyButtonBackground is the helper
		// in this class that calls show.
		ViewerAlertDialog dialog = new ViewerAlertDialog(context, listener);
		dialog.setMessage(message);
		return dialog;
	}

	public static ViewerAlertDialog createDialog(Context context, ButtonClickListener listener, String message) {
		// createDialog and create only forward here.
		return createAlertDialog(context, listener, message);
	}

	public static ViewerAlertDialog create(Context context, ButtonClickListener listener, String message) {
		return createAlertDialog(context, listener, message);
	}

	// ---- ViewerAlertDialog: show the positive button, give the negative button's visibility ----

	public static int getButtonVisibility(ViewerAlertDialog dialog, int visibility, ViewerAlertDialog other) {
		// This sets the visibility of dialog's positive button, then reads the visibility of
		// other's negative button; dialog and other may be the same object. The result is a View
		// visibility constant, and every other name in this group forwards here.
		ViewerAlertDialog.getPositiveButton(dialog).setVisibility(visibility);
		return ViewerAlertDialog.getNegativeButton(other).getVisibility();
	}

	public static int checkVisibility(ViewerAlertDialog dialog, int visibility, ViewerAlertDialog other) {
		return getButtonVisibility(dialog, visibility, other);
	}

	public static int getButtonState(ViewerAlertDialog dialog, int visibility, ViewerAlertDialog other) {
		return getButtonVisibility(dialog, visibility, other);
	}

	public static int setPositiveVisibility(ViewerAlertDialog dialog, int visibility, ViewerAlertDialog other) {
		return getButtonVisibility(dialog, visibility, other);
	}

	public static int revealPositiveButton(ViewerAlertDialog dialog, int visibility, ViewerAlertDialog other) {
		return getButtonVisibility(dialog, visibility, other);
	}

	public static int pickButtonStyle(ViewerAlertDialog dialog, int visibility, ViewerAlertDialog other) {
		return getButtonVisibility(dialog, visibility, other);
	}

	public static int getButtonStyle(ViewerAlertDialog dialog, int visibility, ViewerAlertDialog other) {
		return getButtonVisibility(dialog, visibility, other);
	}

	// ---- ViewerAlertDialog: the positive button takes a background, the negative one is given ----

	public static Button createButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		// No button is created: dialog's positive button gets the background resource, and other's
		// negative button is returned for a later step such as applyButtonBackground. Every other
		// name in this group forwards here.
		ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(background);
		return ViewerAlertDialog.getNegativeButton(other);
	}

	public static Button prepareButtons(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button getStyledButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button findButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button applyRightButtonBackground(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button styleRightButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button setOtherButtonBackground(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button createRightButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button prepareAlertButtons(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button getButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button createPopupButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button applyBackgroundAndGetButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button setPositiveBackground(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button selectButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button prepareDialogButtons(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button prepareNegativeButton(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	public static Button stylePositiveGetNegative(ViewerAlertDialog dialog, int background, ViewerAlertDialog other) {
		return createButton(dialog, background, other);
	}

	// ---- ViewerAlertDialog: style a button, set the positive listener and show ----

	public static void applyButtonBackground(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		// The background and positive listener are set before show, so the dialog appears with
		// both in place; every other name in this group forwards here.
		button.setBackgroundResource(background);
		ViewerAlertDialog.setPositiveListener(dialog, listener);
		dialog.show();
	}

	public static void styleButton(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void setButtonBackground(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void bindButton(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void setButtonDrawable(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void applyButton(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void setButtonStyle(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void applyButtonAndShow(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void showWithButton(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void setupDialogButton(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void setPopupButtonBackground(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void applyAlertButton(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void showWithListener(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void applyButtonStyle(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void applyBackground(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void applyBackgroundAndShow(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}

	public static void styleAndShow(Button button, int background, ViewerAlertDialog dialog, DialogInterface.OnClickListener listener) {
		applyButtonBackground(button, background, dialog, listener);
	}
}
