/*
 * Serializes a newly built AnnotationRepository to XML twice: first to standard output, then to
 * annotation_list.xml at the root of external storage, replacing any existing file. Any exception
 * from the serializer or the file system is thrown to the caller.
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

public class TextAnnotation {
	
	public static Context mContext;

	public static void testAnnotation(Context context) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, ConvertException,
			PersistenceException, NodeException, Exception {

        mContext = context;

		Serializer xmlSerializer = SimpleXmlSerializer.getInstance();
		String targetFilePathStr = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/annotation_list.xml";

		File targetFile = new File(targetFilePathStr);

		// The repository comes from its no-argument constructor, so the file holds whatever that
		// constructor puts in it.
		AnnotationRepository annotationRepo = new AnnotationRepository();
		xmlSerializer.write(annotationRepo, System.out);
		xmlSerializer.write(annotationRepo, targetFile);

	}
}
