/*
 * Calls the isExistHelpMaterialsXml endpoint and, only when the connection result reports success,
 * deserializes the XML reply with SimpleXmlSerializer into an IsExistHelpMaterialsXml. The result
 * is held in m_resultData, which getData exposes.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.smartedu.vc.io.model.IsExistHelpMaterialsXml;

/**
 * 정부지원콘텐츠 XML 보유 유무 확인
 */
public class DTextMsgIsExistHelpMaterialsXml extends DTextMsg
{
	public IsExistHelpMaterialsXml m_resultData = null;

	public DTextMsgIsExistHelpMaterialsXml()
	{
		super(true, "EHM", "/dtb/api/isExistHelpMaterialsXml");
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
				// If reading or parsing throws, the error is logged and m_resultData keeps its
				// previous value, which is null on a fresh instance.
				IsExistHelpMaterialsXml resultData = (IsExistHelpMaterialsXml) serializer.read(
						IsExistHelpMaterialsXml.class, in);

				m_resultData = resultData;

			} catch (Exception e)
			{
				AppLog.logErrorException("devuser", e.getMessage(), e);
			}
			finally
			{
				if(in != null)
				{
					try
					{
						// Close failures are swallowed without logging.
						in.close();
					} catch (Exception e)
					{
					}
				}
			}


        }
    }

	/**
	 * Null when the reply was not successful or could not be parsed.
	 */
	public IsExistHelpMaterialsXml getData()
	{
		return m_resultData;
	}
}
