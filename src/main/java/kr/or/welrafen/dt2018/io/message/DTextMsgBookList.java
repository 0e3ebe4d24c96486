/*
 * Requests one of three server book lists, choosing which by the book type given at construction.
 * It always uses SSO and adds an authCode header. On a successful reply the XML body is parsed
 * into DTextBookList, LearningMaterialList or LearningHelpMaterialsList, and callers read the
 * parsed object through getData after send returns.
 */
package kr.or.welrafen.dt2018.io.message;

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

    public ServerBookTabCtrl.RequestServerBookTypes m_reqBookType = null;
    /**
     * Stays null until a successful parse; callers must cast it to the model type matching
     * m_reqBookType.
     */
    public Object m_resultData = null;

    // DTextBookList, LearningMaterialList, LearningHelpMaterialsList

    public DTextMsgBookList(String auth_cd, String messageCode, String method, ServerBookTabCtrl.RequestServerBookTypes reqBookType) {
        // The method argument is passed as the request path.
        super(true, messageCode, method);
        setHeader("authCode", auth_cd);
        m_reqBookType = reqBookType;
    }

    public Object getData() {
        return m_resultData;
    }

    private <T> T getParse(Class<T> serializable, InputStream inputStream) throws Exception {
        try {
            return SimpleXmlSerializer.getInstance().read(serializable, inputStream);

        } catch (Exception e) {
            throw e;
        }
    }

    private void loadDTextBookList(HttpURLConnection conn) {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(conn.getInputStream(), 4096);

            // Branches on the ordinal of the resolved type: 0, 1 and 2 pick the three models. Any
            // other ordinal parses nothing and leaves m_resultData null.
            switch (ServerBookTabCtrl.RequestServerBookTypes.resolve(m_reqBookType).ordinal()) {
                case 0:
                    m_resultData = getParse(DTextBookList.class, bis);
                    break;
                case 1:
                    m_resultData = getParse(LearningMaterialList.class, bis);

                    break;
                case 2:
                    m_resultData = getParse(LearningHelpMaterialsList.class, bis);

                    break;
            }

        } catch (Exception err) {
            // A read or parse error turns the reply into a failure even though the server reported
            // success.
            result.isSuccess = false;
            AppLog.logErrorException("netlog", err.toString(), err);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    Log.e("TAG", "loadDTextBookList : Exception on DTextMsgBookList");
                }
            }
        }



    }

    @Override
    public void handleConnection(HttpURLConnection conn, DTextMsgResult result) {

        // Reads the body only on success, which also keeps the null connection from
        // onFailToConnect from being touched.
        if (result.isSuccess) {
            loadDTextBookList(conn);
        }
    }

    @Override
    public boolean isMultipart() {
        return false;
    }
}
