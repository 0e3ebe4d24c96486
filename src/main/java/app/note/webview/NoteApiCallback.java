/*
 * A bridge callback for the note web view. Page start is only logged. Page finish assigns
 * window.notePlatform in the page's JavaScript and logs its value to the web console. Each API
 * request from the page is looked up by its lowercased name in ApiList and dispatched to the
 * matching handler on the owner's NoteBridge. Exit is the one case that instead closes the owner
 * view.
 */
package app.note.webview;

import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiList;

/**
 * 노트WebView 브릿지 콜백
 */
public class NoteApiCallback implements WebViewController.WebViewCallback {

	public final NoteEditorView owner;
	
	public NoteApiCallback(NoteEditorView noteEditorView) {
		this.owner = noteEditorView;
	}
	
	/**
	 * After loading, sets window.notePlatform on the loaded page and writes it to the web console.
	 */
	@Override
	public void onPageFinished() {
		AppLog.debugTagged("jdoe", "\ub178\ud2b8\uc6f9\ubdf0 \ub85c\ub4dc \uc885\ub8cc ==================");
		
		// The assignment goes first so that the console line that follows reads the value just
		// set.
		owner.webView.loadUrl("javascript:window.notePlatform = 'androidMobile'");
		String notePlatform = "window.notePlatform";
        // Builds console.log with the literal text followed by the live value of
        // window.notePlatform, concatenated inside the page.
        String consoleString = "console.log('jdoe " + notePlatform + "=' + " + notePlatform + ")";
        owner.webView.loadUrl("javascript:" + consoleString);
	}

	@Override
	public void onApiRequest(ApiData data) {
        // The name is lowercased before lookup, so findByName is matched against the lowercase
        // form of the API name.
        ApiList api = ApiList.findByName(data.getLowerCaseApi());
        switch (api) {
        case SetTitle:
            // SetTitle is only acknowledged through handleAck; no separate title handler exists
            // here.
            owner.apiHandler.handleAck(data);
            break;
        case ReadFile:
            owner.apiHandler.handleReadFile(data);
            break;
        case Save:
            owner.apiHandler.handleSave(data);
            break;
        case Exit: // 종료
        	// Exit goes to the view itself rather than to apiHandler; close removes the editor
        	// from its parent and clears NoteEditorView.instance.
        	owner.close();
            break;
        case GetProjectList:
            owner.apiHandler.handleGetProjectList(data);
            break;
        case Move:
            owner.apiHandler.handleMove(data);
            break;
        case Remove:
            owner.apiHandler.handleRemove(data);
            break;
        case Copy:
            owner.apiHandler.handleCopy(data);
            break;
        case Compress:
            owner.apiHandler.handleCompress(data);
            break;
        case Exists:
            owner.apiHandler.handleExists(data);
            break;
        case Mkdirs:
            owner.apiHandler.handleMkdirs(data);
            break;
        case OutputFile:
            owner.apiHandler.handleOutputFile(data);
            break;
        case Open:
        	owner.apiHandler.handleOpen(data);
            break;
        case SaveAsNewNote:
        	owner.apiHandler.handleSaveAsNewNote(data);
            break;
        case GetOpenInformation:
        	owner.apiHandler.handleGetOpenInformation(data);
            break;
        case GetPublishInformation:
        	owner.apiHandler.handleGetPublishInformation(data);
            break;
        case GetSaveAsInformation:
        	owner.apiHandler.handleGetSaveAsInformation(data);
            break;
        case RemoveProject:
        	owner.apiHandler.handleRemoveProject(data);
            break;
        case Link:
        	owner.apiHandler.handleLink(data);
        	break;
        case MergeProjects:
        	owner.apiHandler.handleMergeProjects(data);
        	break;
        case Configuration:
        	owner.apiHandler.handleConfiguration(data);
        	break;
        case ExportNoteEpub:
        	owner.apiHandler.handleExportNoteEpub(data);
        	break;
        case SendEpubToWedorang:
        	owner.apiHandler.handleSendEpubToWedorang(data);
        	break;
        case AddCustomAsset:
            // 커스텀에셋 추가 요청
            owner.apiHandler.handleAddCustomAsset(data) ;
            break ;
        case DeleteCustomAsset:
            // 커스텀에셋 삭제 요청
            owner.apiHandler.handleDeleteCustomAsset(data) ;
            break ;
        }
        
	}

	@Override
	public void onPageStarted() {
		// Only logs; no page state is set at load start.
		AppLog.debugTagged("jdoe", "\ub178\ud2b8\uc6f9\ubdf0 \ub85c\ub4dc \uc2dc\uc791 ==================");
		
	}

}
