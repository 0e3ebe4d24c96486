/*
 * Serializes a freshly built DTextBookListMake2 to XML twice, first to standard output and then to
 * digital_textbook_list.xml at the root of external storage, replacing any file of that name. Any
 * serializer or file error propagates to the caller.
 */
package kr.or.welrafen.smartedu.vc.io.model;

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
	
	public static void testXML(Context context) 
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ConvertException, PersistenceException, NodeException, Exception{
		// The context goes into a static field, so it stays reachable after this call returns.
		mContext = context;
		
		Serializer serializer = SimpleXmlSerializer.getInstance();
		
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/digital_textbook_list.xml";
		File sourceXmlFile = new File(filePath);
		
		DTextBookListMake2 dTextBookListMake = new DTextBookListMake2();
		serializer.write(dTextBookListMake, System.out);
		serializer.write(dTextBookListMake, sourceXmlFile);
		
	}

}
