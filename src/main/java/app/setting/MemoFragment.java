/*
 * Lists the current user's memo annotations for the book whose uuid is in the arguments,
 * rebuilding the list adapter on each load. onCreateView must run first, because loadMemos writes
 * into the list view it finds. onViewCreated then loads once and wires the select-all checkbox,
 * the select-all text and the delete button.
 */
package app.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.rensalor.android.ebook.EBookAnnotation;

import java.util.List;

import app.annotation.view.AnnotationAdapter2;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**
 * 메모 목록.
 *
 */
public class MemoFragment extends Fragment implements Reloadable {
	public ListView memoList;

	/** @return 메모 목록 뷰. */
	public static ListView getMemoList(MemoFragment f) {
		return f.memoList;
	}

	/** {@inheritDoc} */
	@Override
	public void reload() {
		loadMemos();
	}
	/** 메모 목록을 불러온다. */
	public void loadMemos() {
		// Each call queries the database again and replaces both the adapter and the item
		// listener, which is how reload refreshes the list.
		String uuid = getArguments().getString("SmartEduViewer:Key:Uuid");
		String user = AppManager.getInstance(getActivity()).getRawUserId();
		ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(getActivity());
		// Limits the query to annotations of the memo type.
		String type = EBookAnnotation.Type.MEMO.toString();
		List<AnnotationItem> list = db.getAnnotations(user, uuid, type, true);
		memoList.setAdapter(new AnnotationAdapter2(getActivity(), list, getFragmentManager()));
		memoList.setOnItemClickListener(new AnnotationItemClickListener3(this));
	}
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_memo, container, false);
		memoList = (ListView) v.findViewById(android.R.id.list);
		return v;
	}
	/** {@inheritDoc} */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		loadMemos();
		CheckBox checkAll = (CheckBox) v.findViewById(R.id.checkbox_all);
		checkAll.setOnCheckedChangeListener(new SelectAllListener(this));
		// Unlike the checkbox listener, the text label's listener also receives the root view.
		v.findViewById(R.id.textview_all).setOnClickListener(new CheckAllClickListener(this, v));
		v.findViewById(R.id.button_del).setOnClickListener(new DeleteAnnotationListener(this));
	}
}
