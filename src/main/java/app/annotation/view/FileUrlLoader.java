package app.annotation.view;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.core.AppManager;

public class FileUrlLoader implements Runnable {
    public final NoteView host;

    public FileUrlLoader(NoteView host) {
        this.host = host;
    }

    @Override
    public void run() {
        String pathUrl = StringUtils.newBuilder("file://")
                .append(AppManager.requireInstance().getStorage()
                        .getContentsDir(NoteView.getBookUuid(host)).getAbsolutePath())
                .toString();
        // The listener is attached before loadEditor so that it is in place when loading starts.
        NoteView.getNoteEditor(host).setEditorEventListener(host.new NoteEditorListener());
        NoteView.getNoteEditor(host).loadEditor(pathUrl);
    }
}
