package com.rensalor.android.ebook.epub.util;

import android.util.Log;

import app.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class EpubUtils {

	/**
	 * Type names as they appear in the first element returned by parseUrn; generateUuid produces
	 * the uuid form.
	 */
	public final static String URN_TYPE_ISBN = "isbn";
	public final static String URN_TYPE_UUID = "uuid";

	/**
	 * String.matches tests the whole string: "urn:", one or more word characters, a colon, then
	 * anything, so "urn:isbn:123" passes and "urn:isbn" does not.
	 */
	public static final String REG_URN_FORMAT = "urn:\\w+:.*";
	/**
	 * Fractional seconds such as ".500"; parseEpubDate deletes every match, since neither parsing
	 * pattern has a field for them.
	 */
	public static final String REGEX_SSS = "\\.\\d+";
	/**
	 * Date and time separated by a space, with no 'T' and no offset; month and day may have one or
	 * two digits.
	 */
	public static final String REGEX_SD = "\\d{4}\\-(0?[1-9]|1[012])\\-(0?[1-9]|[12][0-9]|3[01])\\s\\d{2}\\:\\d{2}\\:\\d{2}";
	/**
	 * Text ending in a sign, two digits, a colon and two digits, such as "+09:00"; REGEX_TZD_JAVA
	 * is the same offset without the colon, "+0900".
	 */
	public static final String REGEX_TZD = ".*(\\+|\\-)\\d{2}:\\d{2}$";
	public static final String REGEX_TZD_JAVA = ".*(\\+|\\-)\\d{2}\\d{2}$";

	/**
	 * Built on first use by the getters below with double-checked locking; volatile makes the
	 * fully built instance visible to other threads.
	 */
	public static volatile SimpleDateFormat utcDateFormat;
	public static volatile SimpleDateFormat iso8601DateFormat;
	public static volatile SimpleDateFormat etcDateFormat;

	public static final String CDATA_PREFIX = "<![CDATA[";
	public static final String CDATA_SURFIX = "]]>";

	public static final String TAG = EpubUtils.class.getSimpleName();

	public static String formatEpubDate(Date date) {
		SimpleDateFormat dateFormat = getUtcDateFormat();
		String result;
		// Locked because the formatter is shared and SimpleDateFormat keeps mutable state while
		// formatting.
		synchronized (dateFormat) {
			result = dateFormat.format(date);
		}

		// Java 타임존 형식(+0900)에 ':'를 넣어 +09:00 형태로 만든다.
		if(result.matches(REGEX_TZD_JAVA)) {
			// Splits before the last two characters: "+0900" becomes "+09" and "00".
			String pre = result.substring(0, result.length() - 2);
			String post = result.substring(result.length() - 2);
			result = pre + ":" + post;
		}

		return result;
	}

	/**
	 * ePub 날짜 문자열을 Date로 파싱함, 실패하면 null을 반환한다.
	 */
	public static Date parseEpubDate(String stringDate) {
		// Kept so the log message shows the input before it was rewritten.
		String original = stringDate;
		Date date = null;
		try {
			// 밀리초 제거
			stringDate = stringDate.replaceAll(REGEX_SSS, "");

			// A trailing UTC marker becomes an offset that the ISO pattern's Z field accepts;
			// replace changes every "Z" in the text.
			if(stringDate.endsWith("Z")) {
				stringDate = stringDate.replace("Z", "+0000");
			} else if(stringDate.matches(REGEX_TZD)) {
				// Drops only the colon inside the offset, so "+09:00" becomes "+0900" while the
				// colons of the time stay.
				int index = stringDate.lastIndexOf(':');
				String pre = stringDate.substring(0, index);
				String post = stringDate.substring(index + 1);
				stringDate = pre + post;
			} else if(stringDate.matches(REGEX_SD)) {
				// A space-separated value is parsed here and returned at once, skipping the ISO
				// parse below; this formatter has no zone set, so the JVM default zone applies.
				SimpleDateFormat etcFormat = getDateFormat();
				synchronized (etcFormat) {
					return etcFormat.parse(stringDate);
				}
			}

			// Reached for the Z and offset cases and for any other text, which must then fit
			// yyyy-MM-dd'T'HH:mm:ssZ or parsing throws.
			SimpleDateFormat simpleDateFormat = getIso8601DateFormat();
			synchronized (simpleDateFormat) {
				date = simpleDateFormat.parse(stringDate);
			}
		} catch (Exception e) {
			// Any exception, including a null input failing at replaceAll, lands here and the
			// method returns null.
			Log.i(TAG, "fail to parse date value " + original);
			StringUtils.logError("error : ", e, TAG);
		}

		return date;
	}

	public static boolean isUrnForm(String val) {
		return val != null && val.length() > 4 && val.matches(REG_URN_FORMAT);
	}

	/**
	 * ePub 규격의 URN 문자열에서 앞의 urn:를 제외하고 {Unique-Identifier-Type}과 나머지 값으로 이루어진
	 * String Array를 반환함, URN 형식이 아니면 null을 반환한다.
	 */
	public static String[] parseUrn(String urn) {
		if(!isUrnForm(urn)) {
			return null;
		}

		// Drops "urn:"; for "urn:isbn:123" uri is "isbn:123", giving type "isbn" and uid "123".
		// Only the first colon splits, so later colons stay in the uid.
		String uri = urn.substring(4);
		int index  = uri.indexOf(':');
		String type = uri.substring(0, index);
		String uid = uri.substring(index + 1);
		String[] result = new String[2];
		result[0] = type;
		result[1] = uid;
		return result;
	}

	public static String[] splitHref(String pathString) {
		// "a.xhtml#top" yields "a.xhtml" and "top"; a path without "#" comes back as a single
		// element.
		String[] parts = pathString.split("#");
		if(parts.length == 1 && parts[0].endsWith("#")) {
			parts[0] = parts[0].substring(0, parts[0].length() - 1);
		}

		return parts;
	}

	public static String[] splitProperties(String attr) {
		if(attr == null) {
			return null;
		}

		// Splits on runs of whitespace; leading whitespace leaves an empty first element.
		return attr.split("\\s+");
	}

	public static SimpleDateFormat getUtcDateFormat() {
		if(utcDateFormat == null) {
			synchronized (EpubUtils.class) {
				if(utcDateFormat == null) {
					// The quoted 'Z' is a literal, so output ends in "Z" rather than a numeric
					// offset; the UTC zone makes that literal true.
					utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.KOREA);
					utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				}
			}
		}

		return utcDateFormat;
	}

	public static SimpleDateFormat getIso8601DateFormat() {
		if(iso8601DateFormat == null) {
			synchronized (EpubUtils.class) {
				if(iso8601DateFormat == null) {
					// The unquoted Z reads a numeric offset such as "+0900", the shape
					// parseEpubDate rewrites its input into.
					iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.KOREA);
				}
			}
		}

		return iso8601DateFormat;
	}

	public static SimpleDateFormat getDateFormat() {
		if(etcDateFormat == null) {
			synchronized (EpubUtils.class) {
				if(etcDateFormat == null) {
					etcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
				}
			}
		}

		return etcDateFormat;
	}

	public static String getLocalPath(String link) {
		int index;
		// 앞의 '/'는 남겨 절대 경로로 만든다.
		if(link.startsWith("file:///")) {
			index = 7;
		} else if(link.startsWith("file://")) {
			index = 6;
		} else {
			return link;
		}

		return link.substring(index);
	}

	public static String generateUuid() {
		return "urn:uuid:" + UUID.randomUUID().toString();
	}

	public static String getPackagePath(String packagePath) {
		String result = "";
		// "OEBPS/content.opf" gives "OEBPS" where the separator is "/"; a path with no separator,
		// or whose only separator is its first character, gives an empty string.
		int index = packagePath.lastIndexOf(File.separator);
		if(index > 0) {
			result = packagePath.substring(0, index);
		}

		return result;
	}

	public static String parseCdata(String string) {
		if(string == null) {
			return null;
		}

		String result = string;
		// Prefix and suffix are each removed at most once and independently, with no trimming, so
		// whitespace before the marker leaves it in place.
		if(result.startsWith(CDATA_PREFIX)) {
			result = result.substring(CDATA_PREFIX.length());
		}

		if(result.endsWith(CDATA_SURFIX)) {
			result = result.substring(0, result.length() - CDATA_SURFIX.length());
		}

		return result;

	}
}
