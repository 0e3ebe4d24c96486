/*
 * Builds a multipart homework upload request. The constructor stores the group number, homework
 * sequence, title and content as parameters for the homework-upload path, and keeps the file to
 * send. getFilePart names the form field and the file, and uploadFilePart copies the file's bytes
 * into the given stream. After the exchange, loadData parses the XML reply into the nested data
 * type only when the request succeeded, and keeps the result in the data field.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;

public class CmntMsgUploadHmwk extends CmntMsg {


	/**
	 * getFilePart and uploadFilePart both read this, so it must be set and readable before either
	 * runs; getFilePart throws NullPointerException if it is null.
	 */
	public File file;
	/**
	 * Written only by a successful parse in loadData; stays null until then.
	 */
	public CmntMsgDataUploadHmwk data;
	
	
	/**
	 * 문서 업로드 (송부)
	 */
	public CmntMsgUploadHmwk(String groupNo, String hmwkSeq, String title, String content, File file) {
		super(PATH_MY_UPLOAD_HMWK);
		addParam(PARAM_GROUP_NO, groupNo);
		addParam(PARAM_HMWK_SEQ, hmwkSeq);
		addParam(PARAM_HMWK_TITLE, title);
		addParam(PARAM_HMWK_CONTENT, content);
		this.file = file;
	}

	
	@Override
	public boolean isMultipart() {
		return true;
	}
	

	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		// The value is the bare file name such as "report.pdf", not its full path; the key is the
		// server's form field for the homework file.
		return new HttpMsgClient.KeyValuePair(PARAM_HMWK_PP_INFO, file.getName());
	}

	@Override
	public CmntMsgBaseData loadData(HttpURLConnection connect, boolean bSuccess) {
		// On failure no response body is read at all.
		if(bSuccess)return loadData(connect);
		return null;
	}


	
	private CmntMsgDataUploadHmwk loadData(HttpURLConnection connect) {
		
	    BufferedInputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(connect.getInputStream(), 4096);
			// IO and parse errors are logged and swallowed, so the caller gets back whatever data
			// held before this call, null on the first try.
			data = SimpleXmlSerializer.getInstance().read(CmntMsgDataUploadHmwk.class, inputStream);
		}catch(IOException e){
			AppLog.logError(e.toString());
			
		}catch(Exception e){
			AppLog.logError(e.toString());
		}finally {
        	// inputStream is null when getInputStream threw, so there is nothing to close.
        	if (inputStream != null) {
	            try {
	            	inputStream.close();
	            }catch(IOException e){
	            	Log.e("CmntMsgUploadHmwk", "loadData : IOException");
	            }catch(Exception e){
	            	Log.e("CmntMsgUploadHmwk", "loadData : Exception");
	            }
        	}
		}
		
		return data;
	}
    
    
     
	@Override
	public void uploadFilePart(OutputStream out) throws IOException {
		simplyUpload(out);
	}
	    

    
    /**
     * Copies in 4096-byte chunks, so a 10,000-byte file is written as 4096, 4096 and 1808 bytes.
     * It flushes but never closes out, which stays with the caller; read or write errors
     * propagate, though the file is still closed.
     */
    private void simplyUpload(OutputStream out) throws IOException {
    	
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            byte[] buff = new byte[4096];
            int len;

            while ((len = fin.read(buff)) != -1) {
            	out.write(buff, 0, len);
            }
            out.flush();
        }finally {
        	if (fin != null) {
	            try {
	            	fin.close();
	            }catch(IOException e){
	            	Log.e("CmntMsgUploadHmwk", "testUpload : IOException");
	            }catch(Exception e){
	            	Log.e("CmntMsgUploadHmwk", "testUpload : Exception");
	            }
        	}
		}
    }

	
	
	
	
	public static class CmntMsgDataUploadHmwk extends CmntMsgBaseData {
		/**
		 * Both values come from child elements under "hmwk"; a reply missing either leaves it null
		 * instead of failing the parse.
		 */
		@Path("hmwk") @Element(required=false) public String uri;
		@Path("hmwk") @Element(required=false) public String url;

		public String getUri() {
			return uri;
		}

		public String getUrl() {
			return url;
		}
		
	}
}
