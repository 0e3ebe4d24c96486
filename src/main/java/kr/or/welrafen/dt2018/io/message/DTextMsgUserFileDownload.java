/*
 * Downloads one user file from the server and writes it under basePath at annoFilePath, reporting
 * progress through the callback. On a failed result nothing is read and only onCompleted fires. On
 * success the body is copied in 4096-byte chunks, with onProgressUpdate(length, total) after each
 * chunk and onCompleted once both streams are closed.
 */
package kr.or.welrafen.dt2018.io.message;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class DTextMsgUserFileDownload extends DTextMsg {

	public ProgressCallback mProgressCallback;
	/**
	 * Joined to basePath by new File(basePath, annoFilePath), so it names the target as a child
	 * path of basePath.
	 */
	public String annoFilePath;
	public String basePath;

	public DTextMsgUserFileDownload(String subBookId, String filePath,
									String basePath, String annoFilePath,
									ProgressCallback progressCallback) {
		super(true, DTextServer.MSG_CYBEREDU_USER_FILE_DOWNLOAD, DTextServer.PATH_SERVER_USER_FILE_DOWNLOAD );
		addParam( "subBookId",  subBookId);
		addParam( DTextServer.HEADER_FILE_PATH, filePath);
		this.basePath = basePath;
		this.annoFilePath = annoFilePath;
		this.mProgressCallback = progressCallback;
	}

	@Override
	public void handleConnection(HttpURLConnection connection, DTextMsgResult result) throws IOException {
		if( result.isSuccess){
			simplyDownload( connection );
		}else {
			if( mProgressCallback != null) mProgressCallback.onCompleted();
		}
	}

	@Override
	public boolean isMultipart() {
		return false;
	}

	private void simplyDownload( HttpURLConnection connection) throws IOException {
		BufferedInputStream in = null;
		FileOutputStream out = null;

		try{
			// HttpURLConnection returns -1 when the server sends no length, so the callback can
			// receive a length of -1 while total keeps growing.
			int length = connection.getContentLength();
			if( mProgressCallback != null) mProgressCallback.onProgressUpdate(length, 0);

			File file = new File(basePath, annoFilePath );
			AppLog.logDebug( "start to download " + file.getAbsolutePath() );
			// The parent folders are created first because FileOutputStream cannot create missing
			// directories.
			if( !file.getParentFile().exists() ){
				file.getParentFile().mkdirs();
			}
			in = new BufferedInputStream(connection.getInputStream(), 4096);
			out = new FileOutputStream( file );
			byte[] buffer = new byte[4096];
			int count = 0;
			int total = 0;
			// If every read fills the buffer, a 10000-byte body reports totals of 4096, 8192 and
			// then 10000; a short read reports smaller steps.
			while( ( count = in.read( buffer ) ) != -1){
				out.write(buffer, 0, count);
				total += count;
				if( mProgressCallback != null) mProgressCallback.onProgressUpdate( length, total);
			}
			AppLog.logDebug( "success to download." );
		} finally {
			if (in != null){
				try { in.close(); }
				catch (IOException e){ AppLog.errorTagged("DTextMsgUserFileDownload", "simplyDownload(in.close) : IOException"); }
				catch (Exception e){ AppLog.errorTagged("DTextMsgUserFileDownload", "simplyDownload(in.close) : Exception"); }
			}
			if (out != null) {
				try { out.close(); }
				catch (IOException e){ AppLog.errorTagged("DTextMsgUserFileDownload", "simplyDownload(out.close) : IOException / DTextMsgUserFileDownload"); }
				catch (Exception e){ AppLog.errorTagged("DTextMsgUserFileDownload", "simplyDownload(out.close) : Exception / DTextMsgUserFileDownload"); }
			}
		}

		// This is reached only if the copy ended without an exception, because an exception from
		// the try still propagates after the finally closes the streams.
		if( mProgressCallback != null) mProgressCallback.onCompleted();
	}

}
