package com.rensalor.android.ebook.epub.legacy.specs;

import static org.junit.Assert.*;

import com.rensalor.android.ebook.TestBooks;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OCFProcessorTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void appleDisplayOptionsMarkFixedLayout() throws Exception {
		Map<String, String> book = TestBooks.epub(1);
		File plain = TestBooks.dir(tmp.newFolder("plain"), book);
		assertEquals(DisplayOption.REFLOWABLE, OCFProcessor.getDisplayOptionFromDir(new XPPReader(), plain));
		book.put("META-INF/com.apple.ibooks.display-options.xml", "<?xml version=\"1.0\"?><display_options>"
				+ "<platform name=\"*\"><option name=\"fixed-layout\">true</option></platform></display_options>");
		File fixed = TestBooks.dir(tmp.newFolder("fixed"), book);
		assertEquals(DisplayOption.FIXED_APPLE, OCFProcessor.getDisplayOptionFromDir(new XPPReader(), fixed));
	}
}
