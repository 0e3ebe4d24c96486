/*
 * Static wrappers that pass each call and its arguments straight to LameLibrary and return its
 * results unchanged.
 */
package kr.or.welrafen.smartedu.vc.app;

public class LameMp3Encorder {

    public static void initWithDefaults(int inSamplerate, int channelCount, int bitrate, int lamemode) {
        // Fills in quality 7 and forwards everything else to init.
        int lameQualityDefault = 7;
        init(inSamplerate, channelCount, bitrate, lamemode, lameQualityDefault);

    }

    public static void init(int inSamplerate, int outChannelCount, int outBitrate, int lameMode, int quality) { LameLibrary.init(inSamplerate, outChannelCount, outBitrate, lameMode, quality); }

    public static int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf) { return LameLibrary.encode(buffer_l, buffer_r, samples, mp3buf); }

    public static int flush(byte[] mp3buf) { return LameLibrary.flush(mp3buf); }

    public static void close() { LameLibrary.close(); }
}
