/*
 * Background task that imports one file into the book library under the export job's title. The
 * import callback points back at this task, so the finish step can read its owner, config, queue,
 * index and epub mode.
 */
package app.note.bridge;

import android.os.AsyncTask;

import java.io.File;
import java.util.Queue;

import kr.or.welrafen.dt2018.file.BookFileManager;

public class ImportTask extends AsyncTask<Void, Void, Void> {
	public final NoteJsBridge owner;
	public final NoteJsBridge.ExportJob config;
	public final File file;
	public final boolean epubMode;
	public final int index;
	public final Queue queue;

	public ImportTask(NoteJsBridge owner, NoteJsBridge.ExportJob config, File file, int index, Queue queue, boolean epubMode) {
		this.owner = owner;
		this.config = config;
		this.file = file;
		this.index = index;
		this.queue = queue;
		this.epubMode = epubMode;
	}

	@Override
	public Void doInBackground(Void... voids) {
		BookFileManager.getInstance().importWedorangContent(null, null, this.config.title, file, false, new ImportCallback(this));

		return null;
	}
}
