package kr.or.welrafen.smartedu.vc.app;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the native library "lame" (a JNI wrapper of libmp3lame) that LameMp3Encorder
 * binds. It hands the encoding to jump3r, a Java port of LAME served by Maven Central, so that a
 * recording is written as real MP3. One encoder at a time, as in the native library.
 */
final class LameLibrary {

    private static LameEncoder encoder;
    private static int channels;

    private LameLibrary() {
    }

    /** The arguments as RecordThread passes them: in rate, channels, out rate, kbps, quality. */
    static synchronized void init(int inSamplerate, int outChannels, int outSamplerate, int outBitrate, int quality) {
        channels = outChannels;
        encoder = new LameEncoder(new AudioFormat(inSamplerate, 16, outChannels, true, false), outBitrate,
                outChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
    }

    /** Encodes samples per channel (interleaving left and right for stereo); returns the MP3 bytes written. */
    static synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        byte[] pcm = new byte[samples * channels * 2];
        int i = 0;
        for (int s = 0; s < samples; s++) {
            for (int c = 0; c < channels; c++) {
                short v = c == 0 ? left[s] : right[s];
                pcm[i++] = (byte) v;
                pcm[i++] = (byte) (v >> 8);
            }
        }
        int written = 0;
        int chunk = encoder.getPCMBufferSize();
        for (int off = 0; off < pcm.length; off += chunk) {
            byte[] out = new byte[encoder.getMP3BufferSize()];
            int n = encoder.encodeBuffer(pcm, off, Math.min(chunk, pcm.length - off), out);
            if (n < 0 || written + n > mp3buf.length) {
                return -1;
            }
            System.arraycopy(out, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    static synchronized int flush(byte[] mp3buf) {
        return encoder == null ? -1 : encoder.encodeFinish(mp3buf);
    }

    static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
