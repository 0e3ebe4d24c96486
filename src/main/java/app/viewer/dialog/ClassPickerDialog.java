/*
 * Shows a list of class group names in a dialog and reports the chosen ClassEle to a
 * ClassSelectListener when the positive button is pressed. When includeMyPost is set, one fixed
 * entry heads the list and stands for no class. The constructor fills the list once. onClick maps
 * the adapter's selected position back into the classes list, shifting by one when the fixed entry
 * is present. Both buttons close the dialog.
 */
package app.viewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.annotation.view.ClassListAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList.ClassEle;

public class ClassPickerDialog extends Dialog implements OnClickListener {
    /**
     * Row order must match this list, since selected positions index straight into it, after the
     * one-row shift when includeMyPost is set.
     */
    public List<ClassEle> classes;

    public ListView listView;

    public TextView titleView;

    public ClassSelectListener listener;

    public boolean includeMyPost = false;

    public ClassPickerDialog(Context context, List<ClassEle> classes,
            boolean includeMyPost) {
        super(context, R.style.ViewerDialog);
        this.classes = classes;
        // Both fields are assigned before buildView, which reads them to build the rows.
        this.includeMyPost = includeMyPost;
        buildView();
    }

    private void buildView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_class_list, null);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        listView = (ListView) view.findViewById(R.id.listview_class);

        titleView.setText(getContext().getString(R.string.view_title_class_list));

        List<String> classNames = new ArrayList<String>();
        // The fixed entry takes row 0, so every class row sits one position below its index in
        // classes.
        if (includeMyPost) {
            classNames.add("내 글 등록");
        }

        for (ClassEle cle : classes) {
            classNames.add(cle.getGroupName());
        }
        ClassListAdapter adapter = new ClassListAdapter(getContext(), classNames);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);

        setContentView(view);
        View positiveButton = view.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(this);
        View negativeButton = view.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(this);
    }

    public void setListener(ClassSelectListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_positive:
                ClassListAdapter adapter = ((ClassListAdapter) listView
                        .getAdapter());
                int position = adapter.getSelectedPosition();

                // Nothing is reported when no listener is set or the adapter reports -1 for no
                // selection, yet the dialog still closes through the fall-through below.
                if (listener != null && position != -1) {
                    ClassEle selected = null;
                    // Example: with includeMyPost and classes [A, B], the rows are [fixed, A, B].
                    // Position 0 yields null, and position 2 yields classes.get(1), which is B.
                    if (includeMyPost) {
                        if (position == 0) {
                            selected = null;
                        }
                        else {
                            selected = classes.get(position - 1);
                        }
                    }
                    else {
                        selected = classes.get(position);
                    }
                    listener.onSelected(selected);
                }
            // The positive case also falls through to here, so confirming dismisses the dialog
            // too.
            case R.id.button_negative:
                dismiss();
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the custom title view made in buildView, so this works only after the
        // constructor has run buildView.
        titleView.setText(title);
    }

    public static interface ClassSelectListener {
        public void onSelected(ClassEle ele);
    }
}
