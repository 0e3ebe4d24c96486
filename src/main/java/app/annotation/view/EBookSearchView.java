/*
 * A search panel for an e-book. A query typed into the field starts engine.findAll, either from
 * the keyboard's Done or Search action or from the search button. The caller then feeds matches
 * back through addResults and calls showResults to bind them to the list and hide the progress
 * bar. Item taps and each started query are forwarded to the SearchActionListener, and a click
 * with the home id removes the panel from its parent. setEBookEngine must be called before any
 * search can run.
 */
package app.annotation.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensalor.android.ebook.EBookEngine;
import com.rensalor.android.ebook.epub.MatchItem;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;

/**
 * 검색뷰
 */
public class EBookSearchView extends FrameLayout implements View.OnClickListener {

	public EBookEngine engine;
	public SearchActionListener actionListener;
	public ListView resultList;
	public EditText searchInput;
	public TextView emptyView;
	public android.widget.ProgressBar progressBar;

	/**
	 * Filled through addResults while the engine searches. It is replaced with a new list at the
	 * start of each new search and shown by showResults.
	 */
	public List<MatchItem> results = new ArrayList<>();

	public EBookSearchView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// A clickable view consumes its touches, so taps on the panel do not reach the views
		// behind it.
		setClickable(true);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.view_search, null);
		// The inflated root is as wide as its content and as tall as this panel.
		addView(root, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		NavActionBar actionBar = (NavActionBar) root.findViewById(R.id.action_bar);
		actionBar.setOnClickListener(this);
		actionBar.setTitle(R.string.view_search_content_title);
		// Hides the action bar's icon1 slot; the home id and the search button are what onClick
		// reacts to.
		actionBar.hideView(android.R.id.icon1);

		progressBar = (android.widget.ProgressBar) root.findViewById(android.R.id.progress);

		searchInput = (EditText) root.findViewById(R.id.edittext_search);
		searchInput.setOnEditorActionListener(new EditorActionHandler());

		resultList = (ListView) root.findViewById(android.R.id.list);
		emptyView = (TextView) root.findViewById(R.id.textview_empty);
		resultList.setOnItemClickListener(new ItemClickForwarder());

		View searchBtn = root.findViewById(R.id.button_search);
		searchBtn.setOnClickListener(this);
	}

	private class ItemClickForwarder implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap made before a listener is set is dropped.
			if (actionListener != null) {
				actionListener.onItemClick(parent, view, position, id);
			}
		}

	}

	private class EditorActionHandler implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only these two IME actions start a search, and returning true marks them as handled.
			// Any other action returns false so the default editor handling still runs.
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
				triggerSearch();

				// 입력키보드 감추기
				((InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 2);
				return true;
			}
			return false;
		}

	}

	/**
	 * Runs only with non-empty text and an engine set. Old results are replaced before findAll, so
	 * matches from the previous query are not mixed in.
	 */
	private void triggerSearch() {

		String text = searchInput.getText().toString();

		// With empty text or no engine nothing happens: the progress bar stays hidden and the
		// listener is not told.
		if (!TextUtils.isEmpty(text) && engine != null) {
			// The listener hears the query before the old results are replaced and before findAll
			// starts.
			if (actionListener != null) actionListener.onSearch(text);
			progressBar.setVisibility(View.VISIBLE);
			results = new ArrayList<>();
			engine.findAll(text);
		}
	}

	public void showResults() {
		// A new adapter is built over whatever list results holds now. A later search replaces
		// results with a fresh list, so this adapter keeps showing the old one until showResults
		// runs again.
		SearchResultAdapter adapter = new SearchResultAdapter(getContext(), results);
		resultList.setAdapter(adapter);
		progressBar.setVisibility(View.GONE);

		// The empty view is registered only when this call finds no matches; a non-empty result
		// leaves any earlier registration in place.
		if (results.isEmpty()) resultList.setEmptyView(emptyView);
	}

	public void addResults(List<MatchItem> result) {
		// Appends to the current list, so several batches from one search add up, e.g. 3 then 2
		// gives 5 rows at showResults.
		results.addAll(result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.home:
			// 입력키보드 감추기
			AppUtil.hideKeyboard(getContext(), searchInput);

			// Closing removes this panel from its parent; when it is not attached, only the
			// keyboard is hidden.
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) parent.removeView(this);
			break;
		case R.id.button_search:
			// 입력키보드 감추기
			AppUtil.hideKeyboard(getContext(), searchInput);
			triggerSearch();
			break;
		}
	}

	public void setEBookEngine(EBookEngine engine) {
		this.engine = engine;
	}

	public void setOnActionEventListener(SearchActionListener listener) {
		this.actionListener = listener;
	}

	public interface SearchActionListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);

		void onSearch(String query);
	}

}
