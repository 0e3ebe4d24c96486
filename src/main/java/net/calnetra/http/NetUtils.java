/*
 * Static helpers for network state, file I/O inside a directory, UUIDs, string splitting and
 * replacement, and form-style URL encoding. The methods share no state and can be called in any
 * order. The file helpers build each path by appending fileName directly to pathOrg, so pathOrg
 * must end with a separator. The class extends Activity, but every member is static.
 */
package net.calnetra.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.UUID;

public class NetUtils extends Activity {
	public final static String EMPTY = "";

	/**
	 * 获取当前IP
	 * 
	 * @return 当前IP
	 */
	public static String getLocalIpAddress() {
		// Each non-loopback address overwrites the previous one. The result is therefore the last
		// such address in enumeration order, which may be IPv6, or the empty string if none is
		// found.
		String localip = EMPTY;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						localip = inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		return localip;
	}

	/**
	 * 将str字符串中所有的szStartStr替换为szReplaceStr
	 * 
	 * @param str
	 * @param szStartStr
	 * @param szReplaceStr
	 * @return String
	 */
	public static String replaceAll(String str, String szStartStr,
			String szReplaceStr) {
		// Replacement runs from the last match back to the first, so an edit on the right never
		// moves the positions of matches to its left. Example: "a.b.c" with "." and "/" finds
		// index 3, then index 1, and gives "a/b/c".
		int szStart = str.lastIndexOf(szStartStr);
		if (szStart != -1) {
			StringBuffer sb = new StringBuffer(str);
			do {
				sb.replace(szStart, szStart + szStartStr.length(), szReplaceStr);
				szStart--;
				szStart = str.lastIndexOf(szStartStr, szStart);
			} while (szStart != -1);
			str = sb.toString();
		}
		return str;
	}

	/**
	 * Delete file 删除文件，指定路径，指定文件名
	 * 
	 * @param String pathOrg
	 * @param String fileName
	 * @return 无
	 */
	public static void deleteFile(String pathOrg, String fileName) {
		// The file is removed only when pathOrg is an existing directory.
		File dirOrg = new File(pathOrg); // path向文件夹
		try {
			if (dirOrg.isDirectory()) { // 指定存放处必须文件夹，当此文件夹存在时，才可操作其中文件
				String pathNew = pathOrg + fileName; // path+filename
				File file = new File(pathNew); // pathfile
				if (file.exists()) // 判断file文件是否存在
				{
					file.delete();
				}
			} else {
				return;
			}
		} catch (Exception e) {
			// The exception is discarded along with the result of delete, so the caller cannot
			// tell whether the file was removed.
			e.getMessage();
		}
	}

	/**
	 * Returns true only when neither the mobile network nor the Wi-Fi network reports connected or
	 * connecting. A null mobile network counts as not connected.
	 */
	public static boolean isNetworkUnavailable(Context context) {
		boolean rtn = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net2g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean is2g = net2g != null && net2g.isConnectedOrConnecting();
		NetworkInfo netWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean iswifi = netWifi.isConnectedOrConnecting();
		if (is2g || iswifi) {
			rtn = false;
		} else {
			rtn = true;
		}
		return rtn;
	}

	/**
	 * 获取随机生成的UUID
	 * 
	 * @return UUID字符串
	 */
	public static String generateUuid() {
		String uniqueId = UUID.randomUUID().toString();
		// Removing the four dashes leaves 32 hex characters.
		uniqueId = uniqueId.replace("-", "");
		return uniqueId;
	}

	/**
	 * 读文件，指定路径，指定文件名
	 * 
	 * @param String
	 *            pathOrg
	 * @param String
	 *            fileName
	 * @return String strData
	 */
	public static String readFile(String pathOrg, String fileName)
			throws IOException {
		String strData = EMPTY;
		File dirOrg = new File(pathOrg); // path向文件夹
		// A missing directory or a missing file gives the empty string, not an exception.
		if (dirOrg.isDirectory()) { // 指定存放处必须文件夹，当此文件夹存在时，才可操作其中文件
			String pathNew = pathOrg + fileName; // path+filename
			File file = new File(pathNew); // pathfile
			if (file.exists()) // 判断file文件是否存在
			{
				FileInputStream stream = new FileInputStream(pathNew);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(stream));
				try {
				while (true) {
					String line = reader.readLine();
					if (line != null) {
						// readLine strips line terminators, so lines are joined with nothing
						// between them. A file holding "a" and "b" on two lines returns "ab".
						strData = strData + line;
					} else {
						break;
					}
				}
				} finally {
					reader.close();
				}
			}
		}
		return strData;
	}

	/**
	 * 写文件，指定路径，指定文件名,存在就写，不在则创建
	 * 
	 * @param String pathOrg
	 * @param String fileName
	 * @return 无
	 */
	public static void writeFile(String pathOrg, String fileName,
			String strData) {
		File dirOrg = new File(pathOrg); // path向文件夹
		try {
			if (!dirOrg.isDirectory()) { // 指定存放处必须文件夹，当此文件夹存在时，才可操作其中文件,如果不存在，就直接创建
				dirOrg.mkdirs(); // 创建文件夹
			}
			String pathNew = pathOrg + fileName; // path+filename
			File file = new File(pathNew); // pathfile
			// Opening the stream truncates any existing file, so its content is replaced, not
			// appended to. Missing directories are created first by mkdirs.
			FileOutputStream fout = new FileOutputStream(file);
			try {
				// getBytes uses the platform default charset.
				byte[] bytes = strData.getBytes(); // 把数据存入字节数组
				fout.write(bytes);
			} finally {
				fout.close();
			}
		} catch (Exception e) {
			// Errors are discarded, so a failed write gives the caller no signal.
			e.getMessage();
		}
	}

	/**
	 * Returns null when either argument is null. Empty fields are kept: "a,,b" split on "," gives
	 * "a", "", "b". Text with no separator gives a one-element array holding that text.
	 */
	public static String[] split(String original, String separator) {
		if ((original == null) || (separator == null))
			return null;
		String[] array = new String[0];
		int separatorlen = separator.length();
		int count = 0;
		int start = 0;
		while (true) {
			String[] temparray = new String[array.length + 1];
			for (int i = 0; i < count; i++) {
				temparray[i] = new String(array[i]);
			}
			int index = original.indexOf(separator, start);
			if (index == -1) {
				temparray[count] = original.substring(start);
				return temparray;
			}
			temparray[count] = original.substring(start, index);
			start = index + separatorlen;
			count++;
			array = temparray;
		}
	}

	/**
	 * Letters, digits, '-', '_', '.' and '*' pass through unchanged, and a space becomes '+'. Any
	 * run of other characters is converted to bytes in enc (UTF-8 when enc is null or empty) and
	 * written as %XX with uppercase hex. Example: "a b&c" becomes "a+b%26c".
	 */
	public static String urlEncode(String str, String enc) {
		StringBuffer buf = new StringBuffer(str.length());
		CharArrayWriter caw = null;
		boolean needToChange = false;
		char focus;
		BitSet dontneed;

		caw = new CharArrayWriter();
		if ((enc == null) || (enc.length() == 0))
			enc = "UTF-8";
		dontneed = new BitSet(256);
		for (int i = 97; i <= 122; i++) {
			dontneed.set(i);
		}
		for (int i = 65; i <= 90; i++) {
			dontneed.set(i);
		}
		for (int i = 48; i <= 57; i++) {
			dontneed.set(i);
		}
		dontneed.set(' ');
		dontneed.set('-');
		dontneed.set('_');
		dontneed.set('.');
		dontneed.set('*');
		int i = 0;
		while (i < str.length()) {
			focus = str.charAt(i);
			if (!dontneed.get(focus)) {
				// collect the whole run of characters that must be encoded
				do {
					caw.write(focus);
					// A high surrogate is written together with the low surrogate that follows it,
					// so the pair is encoded as one code point.
					if ((focus >= 0xD800) && (focus <= 0xDBFF)
							&& (i + 1 < str.length())) {
						char trailing = str.charAt(i + 1);
						if (trailing >= 0xDC00 && trailing <= 0xDFFF) {
							caw.write(trailing);
							i++;
						}
					}
					i++;
					if(i>=str.length()){
						break;
					}
					focus = str.charAt(i);
				} while (!dontneed.get(focus));
				caw.flush();
				String tempstr = new String(caw.toCharArray());
				byte[] ba = null;
				try {
					ba = tempstr.getBytes(enc);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Masking with 0xF after the shift drops the sign bits of a negative byte, so byte
				// 0xC3 gives the digits C and 3.
				for (int j = 0; j < ba.length; j++) {
					buf.append('%');
					char ch = Character
							.forDigit((ba[j] >> 4) & 0xF, 16);
					if (Character.isLetter(ch)) {
						// forDigit returns lowercase 'a' to 'f', and subtracting 32 turns these
						// into 'A' to 'F'.
						ch -= 32;
					}
					buf.append(ch);
					ch = Character.forDigit(ba[j] & 0xF, 16);
					if (Character.isLetter(ch)) {
						ch -= 32;
					}
					buf.append(ch);
				}
				caw.reset();
				needToChange = true;
			} else {
				if (focus == ' ') {
					focus = '+';
					needToChange = true;
				}
				buf.append(focus);
				i++;
			}
		}
		// If nothing was encoded or replaced, the original string is returned.
		return (needToChange ? buf.toString() : str);
	}
}
