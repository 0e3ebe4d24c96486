package com.rensalor.android.ebook.epub.spec;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The display options document of a book (META-INF/incube.opm.property.xml or
 * samsung.opm.property.xml): a list of option elements such as
 * {@code <option value="orientation-lock">Portrait-only</option>}.
 */
@Root(strict=false)
public class DisplayOptions {

	@ElementList(required=false, inline=true, entry="option")
	public List<Option> options;

	@Root(strict=false)
	public static class Option {

		@Attribute(required=false)
		public String value;

		@Text(required=false)
		public String text;
	}
}
