/*
 * Checks that EpubUtils parses and formats dates across zone forms, and that it splits urn strings
 * into a type and a value.
 */
package com.rensalor.android.ebook.epub.util;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpubUtilsTest {

	@Test
	public void epubDatesInEveryZoneFormReadAsOneInstant() {
		Date utc = EpubUtils.parseEpubDate("2012-01-31T06:00:00Z");
		// 15:00 at +09:00 is 15 minus 9 hours, 06:00 in UTC, so both strings give the same
		// instant.
		assertEquals(utc, EpubUtils.parseEpubDate("2012-01-31T15:00:00+09:00"));
		// Fractional seconds are accepted and still compare equal, so parsing drops the .123.
		assertEquals(utc, EpubUtils.parseEpubDate("2012-01-31T06:00:00.123Z"));
		assertEquals("2012-01-31T06:00:00Z", EpubUtils.formatEpubDate(utc));
		assertNull(EpubUtils.parseEpubDate("last Tuesday"));
	}

	@Test
	public void urnSplitsIntoTypeAndValue() {
		// Only the first two colons split the string: everything after urn:uuid: stays in the
		// value, colons included.
		assertArrayEquals(new String[] { "uuid", "0b0c-11:22" }, EpubUtils.parseUrn("urn:uuid:0b0c-11:22"));
		assertNull(EpubUtils.parseUrn("isbn:123"));
		// generateUuid output must itself parse as a urn of type uuid.
		assertEquals("uuid", EpubUtils.parseUrn(EpubUtils.generateUuid())[0]);
	}
}
