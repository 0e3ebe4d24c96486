/*
 * Requests one of three server book lists, with the message id and path supplied by the caller and
 * an authCode header. On success, the request type given to the constructor picks which model
 * class the XML body is parsed into. The parsed object is stored in m_resultData and returned
 * untyped by getData, so the caller must cast it to the class that matches the type it asked for.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.smartedu.vc.io.model.DTextBookList;
import kr.or.welrafen.smartedu.vc.io.model.LearningHelpMaterialsList;
import kr.or.welrafen.smartedu.vc.io.model.LearningMaterialList;
import kr.or.welrafen.smartedu.vc.task.ServerBookTabCtrl;

public class DTextMsgBookList extends DTextMsg {
    /**
     * Chooses the parse target in loadDTextBookList; it is set once in the constructor.
     */
    public ServerBookTabCtrl.RequestServerBookTypes m_reqBookType = null;
	/**
	 * Holds a DTextBookList, LearningMaterialList or LearningHelpMaterialsList, or null if nothing
	 * was parsed.
	 */
	public Object m_resultData = null;

    public DTextMsgBookList(String authCode, String msgId, String path, ServerBookTabCtrl.RequestServerBookTypes type) {
        super(true, msgId, path);
        setHeader("authCode", authCode);
        m_reqBookType = type;
    }

	@Override
	public boolean isMultipart() {
		return false;
	}

	public Object getData() {
        return m_resultData;
    }

    /**
     * Rethrows parse errors so loadDTextBookList logs them and leaves m_resultData unset.
     */
    private <T> T getParse(Class<T> vClass, InputStream in) throws Exception {
        T value = null;
        try {
            SimpleXmlSerializer xmlSerialize = SimpleXmlSerializer.getInstance();
            value = xmlSerialize.read(vClass, in);
        } catch (Exception e) {
            throw e;
        }
        return value;
    }

	@Override
	public void handleConnection(HttpURLConnection urlConnection, DTextMsgResult resultData) {
		if (resultData.isSuccess) {
			loadDTextBookList(urlConnection);
		}
	}

	private void loadDTextBookList(HttpURLConnection urlConnection) {
		InputStream bufferedIn = null;
		try {
			bufferedIn = new BufferedInputStream(urlConnection.getInputStream(), 4 * 1024);

            switch (ServerBookTabCtrl.RequestServerBookTypes.resolve(m_reqBookType)) {
                case TYPE_DTEXT_BOOK:
                    m_resultData = (DTextBookList)getParse(DTextBookList.class, bufferedIn);
                    break;
                case TYPE_LEARNING_METERIAL:
                    m_resultData = (LearningMaterialList)getParse(LearningMaterialList.class, bufferedIn);
                    break;
                case TYPE_LEARNING_HELP_METERIAL:
                    m_resultData = (LearningHelpMaterialsList)getParse(LearningHelpMaterialsList.class, bufferedIn);
                    break;
                // Any other type reads nothing, and m_resultData keeps its earlier value.
                default:
                    break;
            }
		} catch(Exception e) {
			// Errors are logged, not thrown, so the caller sees a success result with getData()
			// still null.
			AppLog.logErrorException("devuser", e.toString(), e);
		} finally {
			if (bufferedIn != null) {
				try {
					bufferedIn.close();
				} catch (Exception e) {
					Log.e("TAG", "loadDTextBookList : Exception on DTextMsgBookList");
				}
			}
		}
	}
}
