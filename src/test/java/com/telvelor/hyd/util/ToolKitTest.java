/*
 * Plain JUnit tests, without Robolectric, of ToolKit's MD5, Unix-time formatting and character
 * filters.
 */
package com.telvelor.hyd.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class ToolKitTest {

	/**
	 * Read when JUnit creates the instance, before the test changes the zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void md5IsLowerCaseHexOfUtf8() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", ToolKit.md5("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", ToolKit.md5(""));
	}

	@Test
	public void unixSecondsBecomeDateAndDateTime() {
		// 1400000000 seconds falls in the late afternoon UTC, and the +8 offset carries it past
		// midnight into the next day, so both expectations depend on this zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		assertEquals("2014-05-14", ToolKit.getStrTime("1400000000"));
		assertEquals("2014-05-14 00:53", ToolKit.getStrTimes("1400000000"));
		// already formatted text stays as it is
		assertEquals("2014-05-14", ToolKit.getStrTime("2014-05-14"));
	}

	@Test
	public void filtersDropPunctuation() {
		assertEquals("abc123", ToolKit.StringFilter(" abc!@#123， "));
		assertEquals("王者荣耀HD2", ToolKit.StringFilterEN("王者荣耀 HD-2："));
	}
}
