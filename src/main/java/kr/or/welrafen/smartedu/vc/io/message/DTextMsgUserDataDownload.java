/*
 * Downloads the user's stored annotation data for one book, which the bookId header selects. On a
 * successful result, handleConnection passes the response stream, the stored Context and the
 * current raw user id to AnnotationSyncUnit.parse. The parsed result is kept in asu and returned
 * by getData.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.content.Context;
import android.util.Log;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.core.AppManager;

public class DTextMsgUserDataDownload extends DTextMsg
{
	public AnnotationSyncUnit asu;
	public Context ctx;

	public DTextMsgUserDataDownload(Context context, String bookId)
	{
		super(true, "DSNCDN", "/dtb/api/userDataDownload");
		setHeader("bookId", bookId);
		this.ctx = context;
	}

	public boolean isMultipart()
	{
		return false;
	}

	public void handleConnection(HttpURLConnection conn, DTextMsgResult result) throws IOException
	{
		if(result.isSuccess == true)
		{
			downloadXml(conn);
		}
	}

	/**
	 * There is no catch here: exceptions from reading or parsing reach the caller, while finally
	 * still closes the stream.
	 */
	private void downloadXml(HttpURLConnection conn) throws IOException
	{
		BufferedInputStream in = null;
		try
		{
			in = new BufferedInputStream(conn.getInputStream(), 4096);
			asu = AnnotationSyncUnit.parse(ctx, AppManager.getCurrentRawUserId(), in);
			AppLog.logDebug("success to download annotation list.");
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch(Exception e)
				{
					Log.e("TAG", "in.close() / DTextMsgUserDataDownload");
				}
			}
		}
	}

	public AnnotationSyncUnit getData()
	{
		return asu;
	}


}
