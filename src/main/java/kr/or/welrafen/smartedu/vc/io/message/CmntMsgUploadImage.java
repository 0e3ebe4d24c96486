/*
 * Builds a multipart image upload request that sends only the file, with no extra parameters, to
 * the image-upload path. getFilePart gives the form field name and the file name, and
 * uploadFilePart copies the file's bytes into the given stream. When the exchange succeeds,
 * loadData parses the XML reply into the nested type, and getData returns it.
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

public class CmntMsgUploadImage extends CmntMsg {
	/**
	 * Both values are read from child elements under "image"; either one missing stays null
	 * without failing the parse.
	 */
	public static class CmntMsgDataImageUpload extends CmntMsgBaseData {
		@Path("image") @Element(required=false) public String uri;
		@Path("image") @Element(required=false) public String url;

		public String getUri() {
			return uri;
		}

		public String getUrl() {
			return url;
		}
	}

	
	/**
	 * Must be set before getFilePart or uploadFilePart run; getFilePart dereferences it.
	 */
	public File file;
	/**
	 * Set only by a successful parse in loadData.
	 */
	public CmntMsgDataImageUpload data;

	public CmntMsgUploadImage(File file) {
		super(PATH_IMAGE_UPDLOAD);
		this.file = file;
	}
	
	@Override
	public boolean isMultipart() {
		return true;
	}
	

	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		// Sends only the bare file name under the "image" form field, not the path.
		return new HttpMsgClient.KeyValuePair(PARAM_IMAGE, file.getName());
	}

	@Override
	public CmntMsgBaseData loadData(HttpURLConnection connect, boolean bSuccess) {
		// A failed request returns null without reading the body.
		if(bSuccess)return loadData(connect);
		return null;
	}


	
	private CmntMsgDataImageUpload loadData(HttpURLConnection connect) {
		
	    BufferedInputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(connect.getInputStream(), 4096);
			// Errors are logged and not rethrown, so a failed parse returns the previous value of
			// data, null if nothing was parsed yet.
			data = SimpleXmlSerializer.getInstance().read(CmntMsgDataImageUpload.class, inputStream);
		}catch(IOException e){
			AppLog.logError(e.toString());
			
		}catch(Exception e){
			AppLog.logError(e.toString());
		}finally {
        	if (inputStream != null) {
	            try {
	            	inputStream.close();
	            }catch(IOException e){
	            	Log.e("CmntMsgUploadImage", "loadData : IOException");
	            }catch(Exception e){
	            	Log.e("CmntMsgUploadImage", "loadData : Exception");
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
     * Streams the file in 4096-byte chunks, for example 5000 bytes as 4096 then 904. It flushes
     * out but leaves closing it to the caller; the file is closed even when reading or writing
     * throws.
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
	            	Log.e("CmntMsgUploadImage", "testUpload : IOException");
	            }catch(Exception e){
	            	Log.e("CmntMsgUploadImage", "testUpload : Exception");
	            }
        	}
		}
    }

	
	
	
	/**
	 * Null until loadData has parsed a successful reply.
	 */
	public CmntMsgDataImageUpload getData() {
		return data;
	}



}
