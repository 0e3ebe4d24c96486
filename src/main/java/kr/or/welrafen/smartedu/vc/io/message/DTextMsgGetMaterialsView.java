/*
 * Requests the getMaterialsView endpoint and, when the connection result reports success, parses
 * the XML body with SimpleXmlSerializer into a GetMaterialsView. The result is kept in
 * m_resultData and returned by getData.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.smartedu.vc.io.model.GetMaterialsView;

/**
 * 정부지원콘텐츠 보기
 *
 */
public class DTextMsgGetMaterialsView extends DTextMsg
{
	public GetMaterialsView m_resultData = null;

	public DTextMsgGetMaterialsView()
	{
		super(true, "MV", "/dtb/api/getMaterialsView");
	}

	public boolean isMultipart()
	{
		return false;
	}

	@Override
    public void handleConnection(HttpURLConnection conn, DTextMsg.DTextMsgResult result)
    {
		if(result.isSuccess == true)
        {

			BufferedInputStream in = null;
			try
			{
				in = new BufferedInputStream(
						conn.getInputStream(), 4096);

				SimpleXmlSerializer serializer = SimpleXmlSerializer
						.getInstance();
				// A read or parse failure is logged and leaves m_resultData unchanged, which is
				// null if no earlier call succeeded; the stream is still closed in finally.
				GetMaterialsView resultData = (GetMaterialsView) serializer.read(
						GetMaterialsView.class, in);

				m_resultData = resultData;

			} catch (Exception e)
			{
				AppLog.logErrorException("devuser", e.getMessage(), e);
			} finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					} catch (Exception e)
					{
						AppLog.logErrorException("devuser", e.getMessage(), e);
					}
				}
			}


        }
    }

	/**
	 * Returns null until a successful handleConnection has parsed a body.
	 */
	public GetMaterialsView getData()
	{
		return m_resultData;
	}
}
