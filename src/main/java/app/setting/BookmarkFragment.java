/*
 * Shows one e-book's bookmarks for the current user in a list, with select-all and delete
 * controls. onCreateView inflates the layout and keeps the ListView. onViewCreated then loads rows
 * from the viewer database and wires the master checkbox, its label and the delete button to
 * listeners. Those listeners reach back into this fragment through getListView. reload repeats the
 * load so other screens can refresh the list.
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

import app.annotation.view.AnnotationListAdapter2;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class BookmarkFragment extends Fragment implements Reloadable
{
	// 북마크 리스트뷰
	public ListView listView;

	/**
	 * Static accessor used by the listener classes in this package; it returns null until
	 * onCreateView has assigned the field.
	 */
	public static ListView getListView(BookmarkFragment fragment)
	{
		return fragment.listView;
	}

	/**********************************************************
	 * ListView Helper
     **********************************************************/

	/**
	 * 북마크 로딩
	 */
	public void loadBookmarks()
	{
		// The fragment must be created with arguments holding the e-book uuid key; with no
		// arguments the next line throws.
		Bundle arguments = getArguments();
		String ebookId = arguments.getString("SmartEduViewer:Key:Uuid");
		String userId = AppManager.getInstance(getActivity()).getRawUserId();

		List<AnnotationItem> items;
		ViewerDatabaseAdapter databaseAdapter = ViewerDatabaseAdapter.obtain(getActivity());
		// Only bookmark-type annotations for this user and book are fetched; the final flag is
		// passed as true.
		items = databaseAdapter.getAnnotations(userId, ebookId, EBookAnnotation.Type.BOOKMARK.toString(), true);

		// 북마크 에이다터 설정
		listView.setAdapter(new AnnotationListAdapter2(getActivity(), items, getFragmentManager()));
		// 북마크 목록 아이템 클릭 이벤트 리스너 설정.
		listView.setOnItemClickListener(new BookmarkItemClickListener2(this));
	}

	/**********************************************************
	 * Lifecycle
     **********************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		return rootView;
	}

	/**
	 * Loading happens here and not in onCreate, because loadBookmarks dereferences listView, which
	 * onCreateView has only just set.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// 북마크 로딩
		loadBookmarks();
		// 북마크 마스터 체크 변경 이벤트 리스너
		((CheckBox) view.findViewById(R.id.checkbox_all)).setOnCheckedChangeListener(new AnnotationCheckListener(this));
		// 전체체크 텍스트 클릭 이벤트 리스너.
		view.findViewById(R.id.textview_all).setOnClickListener(new CheckAllToggleListener(this, view));
		// 북마크 삭제 이벤트 리스너.
		view.findViewById(R.id.button_del).setOnClickListener(new DeleteClickListener(this));
	}

	/**
	 * Each reload builds a new adapter from the database, so any checks the user had made are
	 * dropped.
	 */
	@Override
	public void reload()
	{
		// 북마크 리스트를 새로고침한다.
		loadBookmarks();
	}

}
