/*
 * Downloads a book file over GET into a local path, resuming after any bytes already there. The
 * constructor measures the existing file and, when it is not empty, sets a Range header from that
 * length. getUrl percent-encodes the last path segment when the address contains Hangul. On a
 * successful response, handleConnection streams the body into the file and reports progress
 * through the callback. disconnect sets a flag that the copy loop checks after each chunk.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class DTextMsgBookDownload extends DTextMsg {

	public static final String TAG = "DTextMsgBookDownload";
	
	/**
	 * May be null; it receives (total bytes, bytes done so far) and is checked before every call.
	 */
	public ProgressCallback mProgressCallback;
	/**
	 * Bytes already on disk when the message was built; simplyDownload resets it to the file's
	 * current length, or to 0 when the server sends the whole body.
	 */
	public long fileSize = 0L;
	/**
	 * Volatile, so a disconnect() call from another thread is seen by the copy loop.
	 */
	public volatile boolean isDisconnect = false;
	public String localPath;
	
    /** 한글이 포함된 주소의 마지막 경로 항목을 URL 인코딩하여 다시 조합 */	
    private String getHangleUrl(String address) {
    	StringBuilder sb = new StringBuilder();
    	try {
			URL url = new URL(address);
			StringTokenizer st = new StringTokenizer(url.getPath(),"/");
			boolean hasMoreTokens = st.hasMoreTokens();
			Map<Integer ,String>urlNode = new HashMap<Integer,String>();
			while(hasMoreTokens){
				// The current size is used as the key, so segments get indexes 0..n-1 in order;
				// StringTokenizer skips empty segments, so "//" collapses.
				urlNode.put(urlNode.size(), st.nextToken());
				hasMoreTokens = st.hasMoreTokens();
			}
			StringBuilder pathSb = new StringBuilder();
			pathSb.append("/");
			// With no segments lastIndex is -1, the loop does nothing, and the path stays "/".
			int lastIndex = urlNode.size()-1;
			for(int i=0; i < urlNode.size(); i++){
				if(lastIndex == i){
						pathSb.append(URLEncoder.encode(urlNode.get(i), "UTF-8"));
				} else {
						pathSb.append(urlNode.get(i)).append("/");
				}
			}
			
			String path = pathSb.toString();
			String protocol = url.getProtocol();
			String host = url.getHost();
			// getPort() is -1 when the address has no explicit port, so the default port is left
			// out.
			String port = url.getPort() > 0 ? String.valueOf(":" + url.getPort()) : "";
			
			sb.append(protocol).append("://").append(host).append(port).append(path);
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			sb.append(address);
			AppLog.logErrorThrowable(e);
		} catch (MalformedURLException e) {
			sb.append(address);
			AppLog.logErrorThrowable(e);
		} 
		return sb.toString();
    }
    
    @Override
    public URL getUrl() {
    	URL url = null;
    	try{
    		// The character class covers Hangul compatibility consonants, compatibility vowels and
    		// precomposed syllables; a single such character anywhere triggers re-encoding.
    		if(path.matches(".*[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3]+.*")){
    			String newGivenUrl = getHangleUrl(path);
    			url = new URL(getHangleUrl(path));
    		} else {
    			url = new URL(path);
    		}
    	}catch (Exception e) {
    		// Any failure falls back to error.epub on the books CDN; if that URL cannot be built
    		// either, null is returned.
    		AppLog.logErrorException("devuser" , "given path is wrong. path=" + path , e);
            try {
                url = new URL(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.BOOKS_CDN + "/error.epub"));
            } catch (MalformedURLException e1) {
                AppLog.logErrorException("devuser", e1.getMessage() , e1);
            }
    	}
		return url;
    }	
	
	public DTextMsgBookDownload(String bookId, String downloadUrl, String targetPath, ProgressCallback progressCallback) {
		super(true, "DBFD", downloadUrl);
		mProgressCallback = progressCallback;
		setHeader("bookId",bookId);		
		
		isDisconnect = false;
		File localFile = new File(targetPath);
		// An existing file's length becomes the resume offset. Otherwise parent folders and an
		// empty file are created, so a fresh download starts at 0. Example: 1,000 bytes on disk
		// gives "Range: bytes=1000-".
		if(localFile.exists()){
			fileSize = localFile.length();
		} else {
			try {
				localFile.getParentFile().mkdirs();
				localFile.createNewFile();
			} catch (IOException e) {
				Log.e("DTextMsgBookDownload", "DTextMsgBookDownload : IOException");
			} catch (Exception e) {
				Log.e("DTextMsgBookDownload", "DTextMsgBookDownload : Exception");
			}
		}
		if(fileSize > 0) {
			setHeader("Range","bytes="+fileSize+"-");				
		}
		localPath = targetPath;
		AppLog.debugTagged(TAG, "Range byte = "+fileSize);
		AppLog.debugTagged(TAG, "bookId = "+bookId +", downloadUrl = "+downloadUrl+", targetPath = " +targetPath);
	}

	// 기존 파일 크기 뒤에 이어서 받아 localPath 에 기록
	private void simplyDownload(HttpURLConnection urlConnection) throws IOException {
		int totalByte = 0;
		InputStream in = null;
		RandomAccessFile out = null;
		int totalLen = 0;
		try {

			// This is -1 when the server sends no length; on a 206 reply it counts only the
			// remaining bytes.
			totalLen = urlConnection.getContentLength();
			if(mProgressCallback !=null)
				mProgressCallback.onProgressUpdate(totalLen, 0);

			in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
			out = new RandomAccessFile(new File(localPath), "rw");
			// The length is read again here, and writing starts at the end of the file unless the
			// server sent the full body.
			fileSize = out.length();
			// Only a 206 reply is appended. A server that ignores Range and returns the whole body
			// has the file truncated and rewritten from the start.
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				out.setLength(0);
				fileSize = 0;
			}
			out.seek(fileSize);

			byte[] buffer = new byte[8 * 1024];
			int readCount = 0;
			int fileLen = (int) fileSize;
			// Example: 1,000 bytes on disk and 500 remaining gives totalByte 1,500; fileLen starts
			// at 1,000, and the progress reports climb to 1,500.
			totalByte =(int) (totalLen +  fileSize);
			while ((readCount = in.read(buffer)) != -1) {
				out.write(buffer, 0, readCount);

				fileLen += readCount;
				if(mProgressCallback != null)
					mProgressCallback.onProgressUpdate(totalByte, fileLen);
				// A stop leaves the partial file in place and returns normally; its length becomes
				// the Range offset for the next message built for that path.
				if(isDisconnect)
					break;
			}
		} catch (Exception e) {
			AppLog.debugTagged(TAG, "testDownloader exception = "+e.getLocalizedMessage());
			// A broken transfer fails the message, so the caller does not take the file as complete.
			throw e;
		} finally {
			// Close errors are only logged, so they do not replace an exception already being
			// thrown.
			if (in != null) {
				try {
					in.close();
				}catch (IOException e) {
					Log.e("DTextMsgBookDownload","testDownloader(in.close) : IOException");
				} catch (Exception e) {
					Log.e("DTextMsgBookDownload","testDownloader(in.close) : Exception");
				}
			}

			if (out != null) {

				try {
					out.close();
				}catch (IOException e) {
					Log.e("DTextMsgBookDownload","testDownloader(out.close) : IOException");
				} catch (Exception e) {
					Log.e("DTextMsgBookDownload","testDownloader(out.close) : Exception");
				}
			}
		}
	}

	/**
	 * 다운로드 중지
	 * */
	@Override
	public void disconnect() {
		// The flag is set before the base class runs, so the copy loop stops after its current
		// chunk.
		isDisconnect = true;
		super.disconnect();
	}

	@Override
	public void handleConnection(HttpURLConnection urlConnection, DTextMsgResult resultData) throws IOException {
		// The body is written only for a successful result; otherwise the local file is left as it
		// was.
		if(resultData.isSuccess) {
			simplyDownload(urlConnection);
		}
	}

	@Override
	public boolean isMultipart() {
		return false;
	}

	@Override
	public String getMethod() {
		return "GET";
	}
}
