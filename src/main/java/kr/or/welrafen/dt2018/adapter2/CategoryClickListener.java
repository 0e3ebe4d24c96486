/*
 * Handles a click on a category row. It stores the clicked category's categorySeq as the adapter's
 * selection and reports it, with the row position, to the adapter's listener if one is set. It
 * then refreshes the adapter so every row redraws its selected state.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

public class CategoryClickListener implements View.OnClickListener {

	public final CmntV3DataToJsonResponse.Result.ClassData.CategoryData category;
	public final CategoryAdapter adapter;
	public final int position;

	public CategoryClickListener(CategoryAdapter adapter, CmntV3DataToJsonResponse.Result.ClassData.CategoryData category, int position) {
		super();
		this.adapter = adapter;
		this.category = category;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CategoryAdapter.setSelectedSeq(adapter, category.categorySeq);
		if (adapter.listener != null) {
			adapter.listener.onItemClick(v, position, CategoryAdapter.getSelectedSeq(adapter));
		}
		// Needed for the highlight to move: without it the old row stays drawn as selected until
		// it is next bound.
		adapter.notifyDataSetChanged();
	}


}
