/*
 * Lets the user choose where a book's user data is reset: on the device, on the server, or both,
 * with device preselected. newInstance puts the book's uuid in the arguments, and both reset paths
 * read it from there. A device reset deletes the annotation files for the current user and uuid,
 * then reloads whichever annotation lists and viewer are found by tag. A server reset runs
 * DeleteUserDataTask on the thread pool and reports through ResetResultHandler. Device-only closes
 * the dialog at once, while any choice that involves the server leaves it open for the result
 * alert.
 */
package app.viewer.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.async.DeleteUserDataTask;
import app.setting.BookmarkFragment;
import app.setting.DrawingFragment;
import app.setting.HighlightListFragment;
import app.setting.HyperlinkFragment;
import app.setting.MemoFragment;
import app.setting.RecordFragment;
import app.setting.ViewerFragment;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;

/**
 * 사용자 데이터 초기시 대상을 선택받는 다이얼로그
 */
public class ResetDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Holds the three target radio buttons. It is set in onCreateView and read on OK.
     */
    public RadioGroup targetGroup;

    public ResetDialogFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title style is set here, before DialogFragment builds the dialog.
        super.onCreate(savedInstanceState);

        // 다이얼로그 설정 (제목 없는 스타일)
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // 다이얼로그 내용 설정
        View view = inflater.inflate(R.layout.dialog_reset, container, false);

        targetGroup = (RadioGroup) view.findViewById(R.id.radiogroup_target);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 로컬 초기화에 기본 선택
        targetGroup.check(R.id.radio_device);

        // 조건에 따라 클라우드 및 전체 항목 비활성화
        if (AppManager.requireInstance().isInitialized()) {
            // When AppManager reports it is initialized, the cloud and all options are disabled,
            // which leaves device as the only choice.
            view.findViewById(R.id.radio_cloud).setEnabled(false);
            view.findViewById(R.id.radio_all).setEnabled(false);
        }

        // 버튼 이벤트 등록
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        view.findViewById(R.id.button_ok).setOnClickListener(this);

        // 아이콘 크기 지정
        int iconSize = getResources().getDimensionPixelSize(R.dimen.dialog_reset_radiogroup_height);
        // Each option's left compound drawable is resized to a square of iconSize pixels; for
        // example, 48px gives bounds 0,0,48,48. setCompoundDrawables keeps those bounds as set.
        // The layout must give each button a left drawable, or index 0 is null.
        RadioButton deviceButton = (RadioButton) view.findViewById(R.id.radio_device);
        Drawable deviceIcon = deviceButton.getCompoundDrawables()[0];
        deviceIcon.setBounds(0, 0, iconSize, iconSize);
        deviceButton.setCompoundDrawables(deviceIcon, null, null, null);

        RadioButton serverButton = (RadioButton) view.findViewById(R.id.radio_cloud);
        Drawable serverIcon = serverButton.getCompoundDrawables()[0];
        serverIcon.setBounds(0, 0, iconSize, iconSize);
        serverButton.setCompoundDrawables(serverIcon, null, null, null);

        RadioButton allButton = (RadioButton) view.findViewById(R.id.radio_all);
        Drawable allIcon = allButton.getCompoundDrawables()[0];
        allIcon.setBounds(0, 0, iconSize, iconSize);
        allButton.setCompoundDrawables(allIcon, null, null, null);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_ok:
                int checked = targetGroup.getCheckedRadioButtonId();
                // 서버 초기화가 포함되면 다이얼로그는 결과 알림에서 닫힘
                switch(checked) {
                    // 모두 초기화
                    case R.id.radio_all:
                        // The local deletion runs first and synchronously. The server deletion
                        // then runs in the background, and return skips dismiss.
                        resetLocal();
                        resetOnServer();
                        return;

                    // 서버에 대해서만 초기화
                    case R.id.radio_cloud:
                        resetOnServer();
                        return;

                    // 디바이스에 대해서만 초기화
                    case R.id.radio_device:
                        // break leaves only the inner switch, so control falls through to the
                        // cancel case and dismisses.
                        resetLocal();
                        break;

                    // With no option checked, this returns and the dialog stays open.
                    default:
                        return;
                }

            case R.id.button_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 단말과 서버의 사용자 데이터 모두 초기화
     */
    private void resetAll() {
        resetLocal();
        resetOnServer();
    }

    /**
     * 서버에서 사용자 데이터 초기화
     */
    private void resetOnServer() {
        // The handler keeps a reference to this fragment so the result alert can close it later.
        String uuid = getArguments().getString("SmartEduViewer:Key:Uuid");
        ResetResultHandler resetHandler = new ResetResultHandler(this);
        DeleteUserDataTask deleteTask = new DeleteUserDataTask(getActivity(), uuid, resetHandler);
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 단말 저장소의 사용자 데이터 삭제
     */
    private void resetLocal() {
        // 디바이스 database에서 주석 삭제
        String userId = AppManager.getInstance(getActivity()).getRawUserId();
        String uuid = getArguments().getString("SmartEduViewer:Key:Uuid");
        // Deletes the stored annotation files for this user and book before the lists below
        // reload, so those lists read the emptied data.
        ViewerDatabaseAdapter.obtain(getActivity()).deleteAnnotationFiles(userId, uuid);

        // 메모, 하이라이트, 북마크, 녹음 목록에서 주석 목록 다시 불러오기
        FragmentManager fragmentManager = getFragmentManager();
        // Each list fragment is looked up by its tag and is reloaded only if the fragment manager
        // currently holds it; any fragment not found is skipped.
        MemoFragment memoFragment = (MemoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_memo));
        if (memoFragment != null) {
            memoFragment.loadMemos();
        }

        HighlightListFragment highlightFragment = (HighlightListFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_highlight));
        if (highlightFragment != null) {
            highlightFragment.loadAnnotations();
        }

        BookmarkFragment bookmarkFragment = (BookmarkFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_bookmark));
        if (bookmarkFragment != null) {
            bookmarkFragment.loadBookmarks();
        }

        RecordFragment recordFragment = (RecordFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_record));
        if (recordFragment != null) {
            recordFragment.loadRecords();
        }

        DrawingFragment drawingFragment = (DrawingFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_drawing));
        if (drawingFragment != null) {
            drawingFragment.loadDrawings();
        }

        HyperlinkFragment hyperlinkFragment = (HyperlinkFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_hyperlink));
        if (hyperlinkFragment != null) {
            hyperlinkFragment.loadAnnotations();
        }

        // The viewer fragment reloads its annotations in the same way when present.
        ViewerFragment viewerFragment = (ViewerFragment) fragmentManager.findFragmentByTag(getString(R.string.tag_fragment_viewer));
        if (viewerFragment != null) {
            viewerFragment.reloadAnnotations();
        }
    }

    /**
     * 다이얼로그 생성
     *
     * @param context           문맥
     * @param uuid              사용자 데이터가 초기화될 교과서를 나타내는 UUID
     */
    public static ResetDialogFragment newInstance(Context context, String uuid) {
        // 초기화 교과서의 고유번호로 ResetDialogFragment 인스턴스 생성
        Bundle arguments = new Bundle();
        // This is the same key that resetLocal and resetOnServer read.
        arguments.putString("SmartEduViewer:Key:Uuid", uuid);
        ResetDialogFragment fragment = new ResetDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

}
