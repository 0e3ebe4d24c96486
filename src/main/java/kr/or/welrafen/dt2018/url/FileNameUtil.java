/*
 * Validates file names. isLongEnough needs at least two characters after trimming, and
 * matchesNoPattern compiles a regex and accepts a name containing no match; each constant is a
 * character class of rejected characters.
 */
package kr.or.welrafen.dt2018.url;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameUtil {

	public static final String FILE_NAME_STRICT_PATTERN = "[:\\\\/*?\"<>|,.₩]";
	public static final String FILE_NAME_INVALID_PATTERN = "[:\\\\/%*?:|\"<>]";

	public static boolean isLongEnough(String str) {
		if (str == null) {
			return false;
		}
		String trimmed = str.trim();
		return (trimmed.length() >= 2);
	}

	public static boolean matchesNoPattern(String regex, String nameString) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(nameString);
		return !m.find();
	}

}
