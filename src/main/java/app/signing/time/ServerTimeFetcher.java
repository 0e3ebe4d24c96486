package app.signing.time;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

/**
 * Reads the server time and stores its difference to the local clock in ServerTimeConfig.
 */
public final class ServerTimeFetcher implements Callable<Long>
{
    @Override
    public Long call() throws IOException
    {
        try
        {
            final URL url = new URL(kr.or.welrafen.dt2018.url.ServerUrls.get(ServerTimeConfig.TIME_URL));
            final URLConnection connection = url.openConnection();
            connection.setConnectTimeout(ServerTimeConfig.CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(ServerTimeConfig.READ_TIMEOUT_MS);

            // A body that is not a plain long throws NumberFormatException, which is unchecked and
            // not an IOException.
            final long currentTimeMs = Long.parseLong(
                    ServerTimeConfig.readStream(connection.getInputStream(), "UTF-8")
            );
            // Positive means the server clock is ahead of the local one.
            final long actualTimeDiffMs = currentTimeMs - System.currentTimeMillis();

            // Any difference whose magnitude is at or below MIN_OFFSET_MS resets the offset to 0.
            if (Math.abs(actualTimeDiffMs) > ServerTimeConfig.MIN_OFFSET_MS)
            {
                ServerTimeConfig.timeOffset = actualTimeDiffMs;
            }
            else
            {
                ServerTimeConfig.timeOffset = 0L;
            }

            return ServerTimeConfig.timeOffset;
        }
        finally
        {
            // Cleared even when the request or parse throws, so a later fetch can start.
            ServerTimeConfig.fetching = false;
        }
    }
}
