/*
 * Sends one local file as the file part of a multipart request, with the book id, file path,
 * upload state, annotation id and modified time as parameters. getFilePart names the part and its
 * path. uploadFilePart streams the file's bytes into the given output and reports progress through
 * the callback. handleConnection reads nothing from the reply.
 */
package kr.or.welrafen.dt2018.io.message;

import app.util.StringUtils;

import app.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DTextMsgUserFileUpload extends DTextMsg {

	public static final String TAG = "DTextMsgUserFileUpload";
	public ProgressCallback mProgressCallback;
	public String data = "";

	public String annoFilePath;
	public String basePath;

	public DTextMsgUserFileUpload(String subBookId, String filePath, String uploadState,
								  String annotationId, String modified,
								  String basePath, String annoFilePath, ProgressCallback progressCallback) {
		super(true, DTextServer.MSG_CYBEREDU_USER_FILE_UPLOAD, DTextServer.PATH_SERVER_USER_FILE_UPLOAD );
		addParam( "subBookId", subBookId);
		addParam( DTextServer.HEADER_FILE_PATH, filePath);
		addParam( DTextServer.HEADER_UPLOAD_STATE, uploadState);
		addParam( DTextServer.HEADER_ANNOTATIONID, annotationId);
		addParam( DTextServer.HEADER_MODIFIED, modified);

		this.basePath = basePath;
		this.annoFilePath = annoFilePath;
		this.mProgressCallback = progressCallback;
	}

	@Override
	public boolean isMultipart() {
		return true;
	}

	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		// The path here is built by plain string concatenation. It names the same file that
		// simplyUpload opens with new File(basePath, annoFilePath) only when basePath ends with a
		// separator.
		return new HttpMsgClient.KeyValuePair( DTextServer.PARAM_USER_FILE, basePath + annoFilePath);
	}

	@Override
	public void uploadFilePart(OutputStream outs) throws IOException {
		simplyUpload(outs);
	}

	@Override
	public void handleConnection(HttpURLConnection connection, DTextMsgResult result) {
		AppLog.errorTagged(TAG, "handleConnection(in.close) : IOException");
	}

	private void simplyUpload( OutputStream output) throws IOException {
		FileInputStream in = null;

		File file = new File( basePath, annoFilePath );
		// A missing file throws before anything is written, and onCompleted is not called.
		if( !file.exists() ){
			AppLog.logDebug( StringUtils.newBuilder( "file doesn't exist. ").append( file.getAbsolutePath() ).toString() );
			throw new IOException( "file doesn't exist. " + file.getAbsolutePath() );
		}
		try{
			// The length is read once before copying, so progress compares the bytes sent against
			// the file's size at that moment.
			int length = (int) file.length();
			if( mProgressCallback != null) mProgressCallback.onProgressUpdate(length, 0);

			in = new FileInputStream( file );

			byte[] buffer = new byte[4096];
			int count = 0;
			int total = 0;

			// A 10000-byte file copied with full reads reports totals of 4096, 8192 and then 10000
			// against a length of 10000.
			while( ( count = in.read( buffer ) ) != -1){
				output.write(buffer, 0, count);
				total += count;
				if( mProgressCallback != null) mProgressCallback.onProgressUpdate( length, total);
			}
			// Flushing pushes any bytes still buffered in the output before control returns, so
			// whatever the caller writes next comes after the whole file.
			output.flush();
		} finally {
			if (in != null) {
				try { in.close(); }
				catch (IOException e){ AppLog.errorTagged(TAG, "simplyUpload(in.close) : IOException"); }
				catch (Exception e){ AppLog.errorTagged(TAG, "simplyUpload(in.close) : Exception"); }
			}
		}

		// Skipped when reading or writing throws, so the callback completes only after a full
		// copy.
		if( mProgressCallback != null) mProgressCallback.onCompleted();
	}

}
