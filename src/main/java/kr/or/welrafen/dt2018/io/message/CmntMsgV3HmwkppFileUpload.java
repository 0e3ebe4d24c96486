/*
 * Uploads one local file as a multipart part to the homework file endpoint for a group and parses
 * the JSON reply. The constructor sets the path and fields, getFilePart and uploadFilePart supply
 * the part name and its bytes, and onConnected turns the reply into data and the inherited result.
 * Unlike the folder upload, the reply can signal success through a result text instead of an error
 * code.
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CmntV3HmwkppFileUploadResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CmntMsgV3HmwkppFileUpload extends CmntMsgV3 {
	public static final String TAG = "CmntMsgV3HmwkppFileUpload";
	
	public File attachFile;
	public String fileName;
	public CmntV3HmwkppFileUploadResponse data;
	
	public CmntMsgV3HmwkppFileUpload(String groupNo, String fileName, File attachFile) {
		super("/api/v3/viewer/hmwkppFileUpload.do");
		
		addParam("groupNo", groupNo);
		addParam("win10", "0");
		this.attachFile = attachFile;
		this.fileName = fileName;
	}

	public CmntV3HmwkppFileUploadResponse getData(){
		return this.data;		
	}
	
	@Override
	public void onFailToConnect(int responseCode) {
		loadData(null, false);
	}

	@Override
	public void onConnected(HttpURLConnection con) {
		CmntV3HmwkppFileUploadResponse data = loadData(con, true);
		if(data != null && data.getResult() != null){
			// A result text of "success" in any case, such as "SUCCESS", counts as success:
			// errorNo is forced to "00" and the text becomes the message, so isSuccess is true
			// even if the reply carries another errorNo.
			if(data.getResult().getResult() != null && "success".equalsIgnoreCase(data.getResult().getResult())){
				this.result.errorNo = "00";
				this.result.errorMessage = data.getResult().getResult();
				this.result.isSuccess = "00".equals(this.result.errorNo);
			}
			else{
				// Otherwise the server's own code decides, and only "00" counts as success.
				this.result.errorNo = data.getResult().getErrorNo();
				this.result.errorMessage = data.getResult().getErrorMessage();
				this.result.isSuccess = "00".equals(this.result.errorNo);
			}
		}		
	}

	@Override
	public boolean isMultipart() {
		return true;
	}

	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		return new HttpMsgClient.KeyValuePair("attachFile", fileName);
	}
	
	@Override
	public void uploadFilePart(OutputStream os) throws IOException {
		simplyUpload(os);
	}
	
	private void simplyUpload(OutputStream os) throws IOException{
		// A missing file is only logged at debug level; nothing is written and no exception
		// reaches the caller.
		if(this.attachFile.exists()){			
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(attachFile);
				int bufferSize = 4096;
				byte[] buffer = new byte[bufferSize];
				// Each pass writes only the count just read, so the last short chunk is never
				// padded to 4096 bytes.
				for(int len=-1; (len = fis.read(buffer)) != -1;){
					os.write(buffer, 0, len);
				}
				os.flush();
			} catch (OutOfMemoryError e) {
				if(fis != null){
					fis.close();
					LogUtil.logErrorThrowable(e);
				}
				// Wrapped so the failure surfaces as the declared IOException.
				throw new IOException("simplyUpload : OutOfMemoryError", e);
			}
			finally{
				if(fis != null) try {
					fis.close();
				} catch (IOException e) {
					LogUtil.logErrorThrowable(e);
				}
			}					
		}
		else{
			LogUtil.logDebug("file doesn't exist. "+this.attachFile.getAbsolutePath());
		}
	}
		
	public CmntV3HmwkppFileUploadResponse loadData(HttpURLConnection con, boolean parseStream) {
		// Returns null without using con when parseStream is false, which lets onFailToConnect
		// call it with null and leave data as it was.
		if(!parseStream) return null;		
		BufferedInputStream bis = null;			
        try {
            bis = new BufferedInputStream(con.getInputStream(), 4096);
            String str = IOUtils.toString(bis, "UTF-8");
            LogUtil.logInfoTagged(TAG, str);
			JSONObject jsonObj = new JSONObject(str);			
			this.data = GsonData.fromJson(jsonObj, CmntV3HmwkppFileUploadResponse.class);	
        } catch (Exception e) {
        	LogUtil.logError(e.toString());
        } finally {
            if( bis != null ) try {
            	bis.close();
			} catch (IOException e) {
				LogUtil.logErrorThrowable(e);
			}
        }	
        return this.data;
	}
}
