package kr.or.welrafen.dt2018.popup;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiList;

import app.note.webview.WebViewController;
import app.util.AppLog;

public class NoteEventListener implements WebViewController.WebViewCallback {
    public final NotePopupView page;

    public NoteEventListener(NotePopupView page) {
        this.page = page;
    }

    @Override
    public void onPageStarted() {
        AppLog.debugTagged("notedev", "노트웹뷰 로드 시작 ==================");
    }

    @Override
    public void onPageFinished() {
        AppLog.debugTagged("notedev", "노트웹뷰 로드 종료 ==================");
    }

    @Override
    public void onApiRequest(ApiData json) {
        // ApiList 항목 순서(ordinal)로 분기
        switch (ApiList.findByName(json.getLowerCaseApi()).ordinal()) {
            case 0:
                page.presenter.handleReadFile(json);
                break;
            case 1:
                page.presenter.handleOutputFile(json);
                break;
            case 2:
                page.presenter.handleMkdirs(json);
                break;
            case 3:
                page.presenter.handleConfiguration(json);
                break;
            case 4:
                page.destroy();
                break;
            case 5:
                page.presenter.handleExists(json);
                break;
            case 6:
                page.presenter.handleRemove(json);
                break;
            case 7:
                page.presenter.handleCopy(json);
                break;
            case 8:
                page.presenter.handleMove(json);
                break;
            case 9:
                page.presenter.handleCompress(json);
                break;

            case 10:
                page.presenter.handleSendEpubToWedorang(json);
                break;

            case 11:
                page.presenter.handlePublishInformation(json);
                break;

            case 13:
                page.presenter.handleOpen(json);
                break;

            case 14:
                page.presenter.handleGetOpenInformation(json);
                break;

            case 15:
                page.presenter.handleLink(json);
                break;

            case 16:
                page.presenter.handleSaveAsNewNote(json);
                break;

            case 17:
                page.presenter.handleSave(json);
                break;

            case 18:
                page.presenter.handleSaveAsInformation(json);
                break;
            case 19:
                page.presenter.handleDeleteCustomAsset(json);
                break;

            case 20:
                page.presenter.setApiData(json);
                break;

            case 21:
                page.presenter.handleReset(json);
                break;

            case 22:
                page.presenter.handleExportEpub(json);
                break;

            case 23:
                page.presenter.handleRemoveProject(json);
                break;

            case 25:
                page.presenter.handleGetProjectList(json);
                break;

            case 26:
                page.presenter.handleMergeProjects(json);
                break;

            default:
                break;
        }
    }
}
