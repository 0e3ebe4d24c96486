/*
 * Lists one book's highlight annotations for the current user. loadAnnotations reads the book uuid
 * from the arguments and the user id from AppManager, fetches HIGHLIGHT rows from
 * ViewerDatabaseAdapter, and installs a new AnnotationAdapter and row-click listener. reload, from
 * Reloadable, simply repeats this. onCreateView has to run first, because it sets listView, which
 * loadAnnotations and the listener classes reach through getListView.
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

import app.annotation.view.AnnotationAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class HighlightListFragment extends Fragment implements
	Reloadable {

  ////////// UIs
  public ListView listView;

  /**
   * This static accessor is how the listener classes in this package reach the list and its
   * adapter.
   */
  public static ListView getListView(HighlightListFragment instance) {
    return instance.listView;
  }
  
  @Override
  public void reload() {
  	loadAnnotations();
  }

  // 어노테이션 리스트 출력
  public void loadAnnotations() {
    // arguments
    Bundle argument = getArguments();
    // getArguments is null when no Bundle was set, so the fragment needs arguments holding this
    // uuid key.
    String uuid = argument.getString("SmartEduViewer:Key:Uuid");
    
    // Application Manager
    AppManager applicationManager = AppManager.getInstance(getActivity());
    String userId = applicationManager.getRawUserId();
    // 어노테이션 데이터 Database에서 읽어오기
    ViewerDatabaseAdapter database = ViewerDatabaseAdapter.obtain(getActivity());
    // The type filter is the toString value of the HIGHLIGHT enum constant.
    List<AnnotationItem> items = database.getAnnotations(userId, uuid, EBookAnnotation.Type.HIGHLIGHT.toString(), true);
    
    // Each load builds a new adapter, so any selection in the previous one is dropped.
    listView.setAdapter(new AnnotationAdapter(getActivity(), items, getFragmentManager()));
    listView.setOnItemClickListener(new AnnotationItemClickListener(this));
  }
  
  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_highlight, container,
				false);
	
    //////////////////////////////////// Layout ////////////////////////////////////
    listView = (ListView) rootView.findViewById(android.R.id.list);
	
		return rootView;
	}

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
  	// List 로드
  	loadAnnotations();
  	((CheckBox) view.findViewById(R.id.checkbox_all)).setOnCheckedChangeListener(new HighlightCheckListener(this));
  	// Tapping the all label flips the checkbox, which then fires HighlightCheckListener.
  	view.findViewById(R.id.textview_all).setOnClickListener(new SelectAllClickListener(this, view));
  	view.findViewById(R.id.button_del).setOnClickListener(new DeleteSelectedClickListener(this));
  }
  
}
