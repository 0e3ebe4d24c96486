/*
 * Hides the last string from the count so that it serves as a hint. For three items the adapter
 * reports 2, and a request for position 2 blanks the text and shows the third string as the hint.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import android.support.annotation.NonNull;

import java.util.List;

public class HintArrayAdapter extends ArrayAdapter<String> {
    public HintArrayAdapter(@NonNull Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        int count = super.getCount();

        // An empty list stays at 0 instead of going to -1.
        return count > 0 ? count - 1 : count;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        if(position == getCount()) {
            // The resource layout must contain a TextView with id android.R.id.text1.
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText("");
            textView.setHint(getItem(getCount()));
        }

        return view;
    }
}
