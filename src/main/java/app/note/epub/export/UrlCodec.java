/*
 * Decodes URL-encoded text as UTF-8, with encodePlus first turning each literal plus into "%2b" so
 * it comes out as a plus rather than a space.
 */
package app.note.epub.export;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlCodec {
    public static final String[] plusChars = new String[]{"+"};
    public static final String[] plusEscapes = new String[]{"%2b"};

    /**
     * For example, "a+b%20c" becomes "a%2bb%20c" and then decodes to "a+b c".
     */
    public static String encodePlus(String s) {
        for(int i = 0; i < plusChars.length; ++i) {
            if(s.indexOf(plusChars[i]) != -1) {
                s = s.replace(plusChars[i], plusEscapes[i]);
            }
        }

        return urlDecode(s);
    }

    /**
     * Returns the input unchanged if UTF-8 is unsupported; malformed escapes make URLDecoder throw
     * an exception that is not caught here.
     */
    public static String urlDecode(String url) {
        String result = null;
        try {
            result = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println("UTF-8 encoding can not be used to decode " + url);
            result = url;
        }
        return result;
    }
}
