/*
 * Shows a title-less dialog of sort-order radio buttons and reports the choice to a SortListener
 * when OK is pressed. onCreateView inflates the layout, keeps the RadioGroup in sortGroup, and
 * pre-checks the button whose clause equals the string saved under the shelf sort preference key.
 * onViewCreated routes both buttons to onClick, which maps the checked id to a BookListSortType
 * and then always dismisses. Each type carries an SQL ORDER BY fragment, and that same text is
 * what the preference comparison matches.
 */
package kr.or.welrafen.smartedu.vc.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import android.support.v4.app.DialogFragment;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;

public class BookListSortDialog extends DialogFragment implements View.OnClickListener
{
    public static enum BookListSortType
    {
        /**
         * COLLATE NOCASE makes the SQLite comparison ignore letter case. Sort_DownDate and
         * Sort_Default sort on the same column and differ only in direction.
         */
        Sort_Title(0, "title COLLATE NOCASE ASC"),
        Sort_DownDate(1, "added_to_bookshelf COLLATE NOCASE DESC"),
        Sort_Default(2, "added_to_bookshelf COLLATE NOCASE ASC");

        public int sortId;
        public String orderClause;

        private BookListSortType(int id, String clause) {
            this.sortId = id;
            this.orderClause = clause;
        }

        public int getId() {
            return this.sortId;
        }

        public String getClause() {
            return this.orderClause;
        }
    }

    public static interface SortListener
    {
        public void onSortSelected(BookListSortType sortType);
    }


    /**
     * Held only in this field and not in the arguments, so after the framework recreates the
     * dialog it stays null until the host calls setListener again.
     */
    public SortListener listener;
    public RadioGroup sortGroup;

    /**
     * Returns a dialog with no arguments. setListener must be called before OK is pressed, because
     * onClick reports the selection only when a listener is set.
     */
    public static BookListSortDialog newInstance(Context context) {
        return new BookListSortDialog();
    }

    public void setListener(SortListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v)
    {
        // Cancel and any other button skip the listener and only reach the dismiss() call below.
        if (v.getId() == R.id.button_ok) {
            BookListSortType sortType;
            // The title and download-date buttons map to their types. Any other id, including -1
            // when nothing is checked, falls to Sort_Default.
            switch (sortGroup.getCheckedRadioButtonId())
            {
            case R.id.sort_title: sortType = BookListSortType.Sort_Title; break;
            case R.id.sort_downdate: sortType = BookListSortType.Sort_DownDate; break;
            default: sortType = BookListSortType.Sort_Default;
            }

            if (listener != null) {
                listener.onSortSelected(sortType);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Removes the title area while keeping the theme the fragment already reports.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.dialog_book_list_sort, container, false);

        sortGroup = ((RadioGroup)contentView.findViewById(R.id.radiogroup_sort));
        AppManager settings = AppManager.getInstance(getActivity());
        // The empty default means no stored value, which skips the pre-check block entirely.
        String code = settings.getPreferences().getString("SmartEduViewer:Pref:ShelfSortMessage", "");
        if (code != null && !code.isEmpty())
        {
            // Only exact clause matches change the checks. Sort_Default's clause or any unknown
            // string leaves the buttons as the layout declares them.
            if (code.equals(BookListSortType.Sort_Title.getClause()))
            {
                ((RadioButton)contentView.findViewById(R.id.sort_title)).setChecked(true);
                ((RadioButton)contentView.findViewById(R.id.sort_downdate)).setChecked(false);
            }
            else if (code.equals(BookListSortType.Sort_DownDate.getClause()))
            {
                ((RadioButton)contentView.findViewById(R.id.sort_title)).setChecked(false);
                ((RadioButton)contentView.findViewById(R.id.sort_downdate)).setChecked(true);
            }
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Both buttons share this dialog as their click handler. onClick tells them apart by view
        // id.
        view.findViewById(R.id.button_ok).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
    }
}
