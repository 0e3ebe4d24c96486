/*
 * Sends a plain form request to the homework registration sync path with the homework sequence,
 * title, content and an attachment sequence string, then parses the JSON reply. onConnected stores
 * the parsed reply in data and copies its error code and message into the inherited result,
 * marking success only for code "00".
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CmntV3HmwkppRegSyncResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CmntMsgV3HmwkppRegSync extends CmntMsgV3 {
	public static final String TAG = "CmntMsgV3HmwkppRegSync";
	public CmntV3HmwkppRegSyncResponse data;
	
	public CmntMsgV3HmwkppRegSync(String hmwkSeq, String title, String cont, String attachSeqStr) {
		super("/api/v3/viewer/hmwkppRegSync.do");
		
		addParam("hmwkSeq", hmwkSeq);
		addParam("ttl", title);
		addParam("cont", cont);
		// attachSeqStr is passed through as given; nothing here splits or checks it.
		addParam("attachSeqStr", attachSeqStr);		
	}

	public CmntV3HmwkppRegSyncResponse getData(){
		return this.data;		
	}
	
	@Override
	public void onFailToConnect(int responseCode) {
		loadData(null, false);
	}

	@Override
	public void onConnected(HttpURLConnection con) {
		CmntV3HmwkppRegSyncResponse data = loadData(con, true);
		if(data != null && data.getResult() != null){
			this.result.errorNo = data.getResult().getErrorNo();
			this.result.errorMessage = data.getResult().getErrorMessage();
			this.result.isSuccess = "00".equals(this.result.errorNo);
		}		
	}
	
	@Override
	public boolean isMultipart() {
		// Returns false so this message is treated as non-multipart; it overrides none of the
		// file-part hooks.
		return false;
	}
		
	public CmntV3HmwkppRegSyncResponse loadData(HttpURLConnection con, boolean parseStream) {
		if(!parseStream) return null;		
		BufferedInputStream bis = null;			
        try {
            bis = new BufferedInputStream(con.getInputStream(), 4096);
            String str = IOUtils.toString(bis, "UTF-8");
            LogUtil.logInfoTagged(TAG, str);
			JSONObject jsonObj = new JSONObject(str);			
			this.data = GsonData.fromJson(jsonObj, CmntV3HmwkppRegSyncResponse.class);	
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
