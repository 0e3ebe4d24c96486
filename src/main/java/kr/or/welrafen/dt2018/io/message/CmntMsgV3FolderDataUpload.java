/*
 * Builds a multipart request that uploads one local file to a group folder endpoint and reads back
 * a JSON reply. The constructor fixes the path and form fields, getFilePart and uploadFilePart
 * supply the part name and its bytes, and onConnected parses the reply into data and copies its
 * error code into the inherited result. data stays null until a reply has been parsed.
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
import kr.or.welrafen.dt2018.io.model.CmntV3FolderDataUploadResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CmntMsgV3FolderDataUpload extends CmntMsgV3 {
	public static final String TAG = "CmntMsgV3FolderDataUpload";
	
	/**
	 * Read only when the body is written, so it must be set before then; a missing file is logged
	 * and nothing is written, with no exception.
	 */
	public File attachFile;
	public String fileName;
	public CmntV3FolderDataUploadResponse data;
	
	public CmntMsgV3FolderDataUpload(String groupNo, String folderSequence, String fileName, File attachFile) {
		super("/api/v3/viewer/folderDataUpload.do");
		
		addParam("groupNo", groupNo);
		addParam("folderSequence", folderSequence);
		addParam("win10", "0");
		this.attachFile = attachFile;
		this.fileName = fileName;
	}

	public CmntV3FolderDataUploadResponse getData(){
		return this.data;		
	}
	
	@Override
	public void onFailToConnect(int responseCode) {
		loadData(null, false);
	}

	@Override
	public void onConnected(HttpURLConnection con) {
		CmntV3FolderDataUploadResponse data = loadData(con, true);
		if(data != null && data.getResult() != null){
			this.result.errorNo = data.getResult().getErrorNo();
			this.result.errorMessage = data.getResult().getErrorMessage();
			// Only the code "00" counts as success; a null or any other code leaves isSuccess
			// false.
			this.result.isSuccess = "00".equals(this.result.errorNo);
		}		
	}

	@Override
	public boolean isMultipart() {
		return true;
	}

	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		// The part is named attachFile and carries fileName, which can differ from the name of
		// attachFile on disk.
		return new HttpMsgClient.KeyValuePair("attachFile", fileName);
	}
	
	@Override
	public void uploadFilePart(OutputStream os) throws IOException {
		simplyUpload(os);
	}
	
	private void simplyUpload(OutputStream os) throws IOException{
		if(this.attachFile.exists()){			
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(attachFile);
				int bufferSize = 4096;
				byte[] buffer = new byte[bufferSize];
				// Each pass writes only the bytes just read, so a 10000-byte file goes out as
				// 4096, 4096 and 1808 bytes.
				for(int len=-1; (len = fis.read(buffer)) != -1;){
					os.write(buffer, 0, len);
				}
				os.flush();
			} catch (OutOfMemoryError e) {
				if(fis != null){
					fis.close();
					LogUtil.logErrorThrowable(e);
				}
				// Rethrown as IOException so the failure fits the exception this method declares.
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
		
	public CmntV3FolderDataUploadResponse loadData(HttpURLConnection con, boolean parseStream) {
		// With parseStream false the connection is never touched, so onFailToConnect can pass
		// null; null is returned and data keeps its previous value.
		if(!parseStream) return null;		
		BufferedInputStream bis = null;			
        try {
            bis = new BufferedInputStream(con.getInputStream(), 4096);
            String str = IOUtils.toString(bis, "UTF-8");
            LogUtil.logInfoTagged(TAG, str);
			JSONObject jsonObj = new JSONObject(str);			
			this.data = GsonData.fromJson(jsonObj, CmntV3FolderDataUploadResponse.class);	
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
