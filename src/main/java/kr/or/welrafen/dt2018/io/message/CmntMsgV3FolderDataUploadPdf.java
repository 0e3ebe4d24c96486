/*
 * Sends a form request to the same folder upload path as the file variant, but instead of file
 * bytes it passes a reference to a PDF: its id, its URL and a URI-encoded file name. Because
 * isMultipart returns false, getFilePart returns null and uploadFilePart writes nothing, so no
 * file part is streamed. The reply is parsed into data and mapped to the inherited result the same
 * way as in the file upload message.
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.ViewerFragment2;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CmntV3FolderDataUploadResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CmntMsgV3FolderDataUploadPdf extends CmntMsgV3 {
	public static final String TAG = "CmntMsgV3FolderDataUpload";

	public CmntV3FolderDataUploadResponse data;
	
	public CmntMsgV3FolderDataUploadPdf(String groupNo, String folderSequence, String doc_nm, String docUrl, String docId	) {
		super("/api/v3/viewer/folderDataUpload.do");
		
		addParam("groupNo", groupNo);
		addParam("folderSequence", folderSequence);
		addParam("win10", "0");
		addParam("pdfId", docId);
		addParam("pdfFileUrl", docUrl);
		// If encoding throws, the exception is dropped and the raw name is sent unchanged.
		try {
			doc_nm = ViewerFragment2.encodeURIComponent(doc_nm);
		} catch (Exception e) {
		}
		addParam("pdfFileName", doc_nm);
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
			// Success requires errorNo "00"; a reply without a result block leaves the inherited
			// result untouched.
			this.result.isSuccess = "00".equals(this.result.errorNo);
		}		
	}

	@Override
	public boolean isMultipart() {
		return false;
	}

	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		return null;
	}
	
	@Override
	public void uploadFilePart(OutputStream os) {
	}
	
	public CmntV3FolderDataUploadResponse loadData(HttpURLConnection con, boolean parseStream) {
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
