package app.signing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class UrlSigner
{
    public static final String HMAC_ALGORITHM = "HmacSHA1";

    public static final String ENCODING = "utf-8";

    /**
     * Has no leading separator because appendSignature adds "?" or "&" before it.
     */
    public static final String MSG_PAD_KEY = "msgpad=";

    /**
     * Starts with "&" because md always follows the msgpad value.
     */
    public static final String MD_KEY = "&md=";

    public static final String QUERY_START = "?";

    public static final String PARAM_JOIN = "&";

    /**
     * Limits how many characters of the relative url go into the base string.
     */
    public final static int MAX_KEY_LENGTH = 255;

    /**
     * Builds the base string that is fed into the hmac: the relative url, cut to
     * at most MAX_KEY_LENGTH characters, followed by the message padding.
     *
     * @param relativeUrl    - relative url including query parameters, but excluding msgpad
     * @param messagePadding - the message padding appended after the url
     * @return the base string for generating the hmac
     */
    public static String buildBaseString(String relativeUrl, String messagePadding)
    {
        // Only the first 255 characters are signed, so a 300-character url is signed on characters
        // 0 to 254 plus the padding.
        String truncatedUrl = relativeUrl.substring(0, Math.min(MAX_KEY_LENGTH, relativeUrl.length()));
        StringBuilder joinedString = new StringBuilder();
        joinedString.setLength(0);
        // No separator between url and padding: "/x?a=1" with "12345" gives "/x?a=112345".
        return joinedString.append(truncatedUrl).append(messagePadding).toString();
    }

    /**
     * Runs the base string through the HMAC and encodes the digest as hex
     *
     * @param mac           - the configured mac
     * @param baseString    - the baseString to encode
     * @return The encoded representation of the hmac digest
     */
    public static String computeHmac(Mac mac, String baseString)
    {
        byte[] rawHmac;
        // A Mac keeps state between calls, so a shared instance is locked for doFinal. doFinal
        // also resets it, which lets the same mac be reused.
        synchronized(mac)
        {
            // getBytes() uses the platform default charset, so non-ASCII urls hash to bytes that
            // depend on the JVM.
            rawHmac = mac.doFinal(baseString.getBytes());
        }
        return Hex.encodeHexString(rawHmac);
    }


    /**
     * Takes the mac created in createMac and produces a URL signed with the
     * current time plus the given offset
     *
     * @param mac         - the configured MAC
     * @param relativeUrl - The url that will be signed
     * @param offsetMs    - The number of milliseconds to add to the current time
     * @return - A URL with the message padding and md appended
     * @throws java.io.UnsupportedEncodingException - should never happen, as utf-8 is required by java spec
     */
    public static String signAtOffset(Mac mac, String relativeUrl, long offsetMs) throws UnsupportedEncodingException
    {
        // offsetMs may be negative to sign with an earlier time.
        final String milliseconds = String.valueOf(Calendar.getInstance().getTimeInMillis()
                + offsetMs);
        return appendSignature(mac, relativeUrl, milliseconds);
    }

    /**
     * Helper method to do the actual hmac signing
     *
     * @param mac          - the configured mac
     * @param relativeUrl  - the relative url to sign, including query parameters, excluding msgpad
     * @param milliseconds - the number of milliseconds to use in signing.
     * @return the url with the message padding and the url encoded signature appended
     * @throws UnsupportedEncodingException
     */
    public static String appendSignature(Mac mac, String relativeUrl, String milliseconds) throws UnsupportedEncodingException
    {
        //string to be sent in the hmac
        String baseString = buildBaseString(relativeUrl, milliseconds);
        // The same milliseconds string goes into both the hmac and msgpad, so a verifier can
        // rebuild the base string from the signed url.
        String rawSignature = computeHmac(mac, baseString);
        // The signature is url-encoded before it is placed in a query value.
        String signature = URLEncoder.encode(rawSignature, ENCODING);

        StringBuilder signedUrlBuilder = new StringBuilder();
        signedUrlBuilder.setLength(0);
        signedUrlBuilder.append(relativeUrl);

        //if there are no query parameters already, append ? otherwise join with &
        if(relativeUrl.contains(QUERY_START))
        {
            // Any "?" in the url, even one outside the query, makes this join with "&".
            signedUrlBuilder.append(PARAM_JOIN);
        } else
        {
            signedUrlBuilder.append(QUERY_START);
        }

        //completed url with signature
        return signedUrlBuilder.append(MSG_PAD_KEY)
                .append(milliseconds).append(MD_KEY).append(signature).toString();
    }

    /**
     * Helper method to create a mac initialised with the given signing key
     *
     * @param signingKey - the key used for the hmac
     * @return the initialised mac
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    public static Mac createMac(String signingKey)
            throws InvalidKeyException, NoSuchAlgorithmException
    {
        // The key bytes also come from the platform default charset.
        SecretKeySpec sk = new SecretKeySpec(signingKey.getBytes(), HMAC_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(sk);
        return mac;
    }

    /**
     * Single use method, if you need to sign more than one string then create
     * the mac once with createMac and reuse it with computeHmac
     *
     * @param signingKey - the key used for the hmac
     * @param baseString - the string to sign
     * @return the encoded hmac digest
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    public static String sign(String signingKey, String baseString)
            throws InvalidKeyException, NoSuchAlgorithmException
    {
        // Builds a new Mac on every call. Use createMac with computeHmac when signing repeatedly.
        Mac mac = createMac(signingKey);
        return computeHmac(mac, baseString);
    }

    /**
     * Sign a url with the current timestamp as the message padding
     * @param mac - a valid, configured message authentication code
     * @param relativeUrl - the relative url to append the md to. if joining query parameters,
     *                    then they must be added prior to signing
     * @return the signed url
     * @throws UnsupportedEncodingException if the vm somehow doesn't have utf-8 support
     * (it's required by java spec, so this should never happen).
     */
    public static String signWithCurrentTime(Mac mac, String relativeUrl) throws UnsupportedEncodingException
    {
        return appendSignature(mac, relativeUrl, String.valueOf(Calendar.getInstance().getTimeInMillis()));
    }

    /**
     * Sign an relativeUrl with the passed in time in milliseconds
     * @param mac - a valid, configured message authentication code
     * @param relativeUrl - the relative url to append the md to. if joining query parameters,
     *                    then they must be added prior to signing
     * @param timeMs - the passed in time, in milliseconds
     * @return the signed Url
     * @throws UnsupportedEncodingException if the vm somehow doesn't have utf-8 support
     * (it's required by java spec, so this should never happen).
     */
    public static String signWithTime(Mac mac, String relativeUrl, long timeMs) throws UnsupportedEncodingException
    {
        return appendSignature(mac, relativeUrl, String.valueOf(timeMs));
    }
}
