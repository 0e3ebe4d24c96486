/*
 * Serializes a newly built DTextBookListMake2 to XML twice: first to standard output, then to
 * digital_textbook_list.xml at the root of external storage, replacing that file if it exists.
 * Every failure, including one from either write, is thrown to the caller.
 */
package kr.or.welrafen.dt2018.io.model;

import android.content.Context;
import android.os.Environment;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;

public class TestSimpleXML {
	
	public static Context mContext;

	public static void testXML(Context context) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, ConvertException,
			PersistenceException, NodeException, Exception {

        mContext = context;

		Serializer xmlSerializer = SimpleXmlSerializer.getInstance();
		String targetFilePathStr = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/digital_textbook_list.xml";

		File targetFile = new File(targetFilePathStr);

		DTextBookListMake2 textbookList = new DTextBookListMake2();

		// Standard output is written first, so the XML still appears there if the later file write
		// fails.
		xmlSerializer.write(textbookList, System.out);
		xmlSerializer.write(textbookList, targetFile);

	}
}
