/*
 * Receives the note WebView's callbacks for a NotePopupView and dispatches each API request from
 * the page by name. Page start and finish are only logged under the notedev tag. An API request is
 * looked up in ApiList by its lowercased name and, when known, handed unchanged to the matching
 * handler on the page's presenter. Exit closes the page through destroy instead, and
 * AddCustomAsset only stores the request through setApiData. Names that match no ApiList constant,
 * or match a constant with no case below, return without calling anything.
 */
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
        // An unknown name yields null, and switching on a null enum would throw
        // NullPointerException, hence the early return before the switch.
        ApiList api = ApiList.findByName(json.getLowerCaseApi());
        if (api == null) {
            return;
        }
        switch (api) {
            // SetTitle is only acknowledged.
            case SetTitle:
                page.presenter.respondEmpty(json);
                break;
            case ReadFile:
                page.presenter.handleReadFile(json);
                break;
            case OutputFile:
                page.presenter.handleOutputFile(json);
                break;
            case Mkdirs:
                page.presenter.handleMkdirs(json);
                break;
            case Configuration:
                page.presenter.handleConfiguration(json);
                break;
            case Exit:
                // The only case that calls the page itself rather than its presenter.
                page.destroy();
                break;
            case Exists:
                page.presenter.handleExists(json);
                break;
            case Remove:
                page.presenter.handleRemove(json);
                break;
            case Copy:
                page.presenter.handleCopy(json);
                break;
            case Move:
                page.presenter.handleMove(json);
                break;
            case Compress:
                page.presenter.handleCompress(json);
                break;

            case SendEpubToWedorang:
                page.presenter.handleSendEpubToWedorang(json);
                break;

            case GetPublishInformation:
                page.presenter.handleGetPublishInformation(json);
                break;

            case Open:
                page.presenter.handleOpen(json);
                break;

            case GetOpenInformation:
                page.presenter.handleGetOpenInformation(json);
                break;

            case Link:
                page.presenter.handleLink(json);
                break;

            case SaveAsNewNote:
                page.presenter.handleSaveAsNewNote(json);
                break;

            case Save:
                page.presenter.handleSave(json);
                break;

            case GetSaveAsInformation:
                page.presenter.handleGetSaveAsInformation(json);
                break;
            case DeleteCustomAsset:
                page.presenter.handleDeleteCustomAsset(json);
                break;

            case AddCustomAsset:
                // Unlike the other cases, this calls no handle method; the request is only passed
                // to setApiData.
                page.presenter.setApiData(json);
                break;

            case ExportNoteEpub:
                page.presenter.handleExportEpub(json);
                break;

            case RemoveProject:
                page.presenter.handleRemoveProject(json);
                break;

            case GetProjectList:
                page.presenter.handleGetProjectList(json);
                break;

            case MergeProjects:
                page.presenter.handleMergeProjects(json);
                break;

            // ApiList names with no case here are dropped at this point.
            default:
                break;
        }
    }
}
