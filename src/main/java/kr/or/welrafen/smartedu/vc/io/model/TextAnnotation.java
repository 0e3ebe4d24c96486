/*
 * Serializes a new, freshly constructed AnnotationRepository to XML, printing it to standard
 * output and then writing annotation_list.xml at the root of external storage, which overwrites an
 * existing file. Errors from either write are thrown to the caller.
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

public class TextAnnotation {

	public static Context mContext;
	
	public static void testAnnotation(Context context) 
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ConvertException, PersistenceException, NodeException, Exception{
		// Kept in a static field, so the context outlives this call.
		mContext = context;
		
		Serializer serializer = SimpleXmlSerializer.getInstance();
		
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/annotation_list.xml";
		File sourceXmlFile = new File(filePath);
		
		AnnotationRepository annotationRepository = new AnnotationRepository();
		serializer.write(annotationRepository, System.out);
		serializer.write(annotationRepository, sourceXmlFile);
		
	}

}
