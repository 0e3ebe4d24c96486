package app.signing.time;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Mac;

import app.signing.UrlSigner;

/**
 * The time-synced URL signer of the dictionary search: ServerTimeFetcher reads the server time
 * from TIME_URL into timeOffset, and signUrl signs a url at that offset with the API key.
 * The dictionary server's address is the ServerUrls setting; the API key, which the code does not
 * hold, is the system property dic.api.key.
 */
public final class ServerTimeConfig
{
    public static final String TIME_URL = kr.or.welrafen.dt2018.url.ServerUrls.DIC + "/dic/time";

    public static int CONNECT_TIMEOUT_MS = 30000;

    public static int READ_TIMEOUT_MS = 30000;

    /** A server clock ahead by this much or less counts as in step. */
    public static final long MIN_OFFSET_MS = 1000L;

    public static volatile long timeOffset = 0L;

    public static volatile boolean fetching = false;

    private static Mac mac;

    private static Future<Long> sync;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ServerTimeConfig()
    {
    }

    /** Creates the mac from the API key once. */
    public static synchronized void init() throws Exception
    {
        if (mac == null)
        {
            mac = UrlSigner.createMac(System.getProperty("dic.api.key", ""));
        }
    }

    /** Starts a server time fetch unless one is running, and gives back the running one. */
    public static synchronized Future<Long> startSync(int connectMs, int readMs)
    {
        if (!fetching || sync == null)
        {
            CONNECT_TIMEOUT_MS = connectMs;
            READ_TIMEOUT_MS = readMs;
            fetching = true;
            sync = executor.submit(new ServerTimeFetcher());
        }
        return sync;
    }

    public static String signUrl(String url) throws Exception
    {
        init();
        return UrlSigner.signAtOffset(mac, url, timeOffset);
    }

    public static String readStream(InputStream in, String enc) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; )
            {
                out.write(buf, 0, n);
            }
            return out.toString(enc).trim();
        }
        finally
        {
            in.close();
        }
    }
}
