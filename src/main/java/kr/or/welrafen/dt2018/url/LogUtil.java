/*
 * Wraps Android logcat. Each public log method prefixes the caller's file and line, then goes
 * through logWithLevel (fixed LOG_TAG) or logTagWithLevel (caller's tag). Both return at once
 * unless the shared static ENABLED is true. ChunkedLogger splits long messages into 1000-character
 * pieces so logcat does not cut them off. Byte helpers for building big-endian and concatenated
 * byte arrays sit alongside.
 */
package kr.or.welrafen.dt2018.url;

import android.database.Cursor;
import android.util.Log;

import kr.or.welrafen.dt2018.ViewerConstants;

public class LogUtil {

	public static final String LOG_TAG = "SEV";
	/**
	 * Levels are compared only by equality in the two dispatch methods, so their numbers carry no
	 * ordering.
	 */
	public static final int LEVEL_ERROR = 3;
	public static final int LEVEL_VERBOSE = 4;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_WARN = 2;
	public static final int LEVEL_DEBUG = 0;
	public static final int LEVEL_DEFAULT = LEVEL_DEBUG;

	/**
	 * This is a mutable static initialised from ViewerConstants and shared by every logging path.
	 * logExceptionTagged calls ChunkedLogger directly and does not check it.
	 */
	public static boolean ENABLED = ViewerConstants.IS_DISABLED;

	public static class ChunkedLogger {

		public ChunkedLogger() {
		}

		/**
		 * The loop runs length/1000 + 1 times. A 2500-character message gives pieces 0-1000,
		 * 1000-2000 and 2000-2500. An exact multiple such as 2000 also logs a final empty piece,
		 * and an empty message logs one empty line. A null message throws.
		 */
		public static void errorChunked(String name, String message) {
			int CHUNK_SIZE = 1000;
			for (int i = 0; i <= message.length() / CHUNK_SIZE; ++i) {
				int start = i * CHUNK_SIZE;
				int end = (i + 1) * CHUNK_SIZE;
				if (end > message.length()) {
					end = message.length();
				}
				Log.e(name, message.substring(start, end));
			}
		}

		public static void infoChunked(String name, String message) {
			int CHUNK_SIZE = 1000;
			for (int i = 0; i <= message.length() / CHUNK_SIZE; ++i) {
				int start = i * CHUNK_SIZE;
				int end = (i + 1) * CHUNK_SIZE;
				if (end > message.length()) {
					end = message.length();
				}
				Log.i(name, message.substring(start, end));
			}
		}

		public static void debugChunked(String name, String message) {
			int CHUNK_SIZE = 1000;
			for (int i = 0; i <= message.length() / CHUNK_SIZE; ++i) {
				int start = i * CHUNK_SIZE;
				int end = (i + 1) * CHUNK_SIZE;
				if (end > message.length()) {
					end = message.length();
				}
				Log.d(name, message.substring(start, end));
			}
		}

		public static void warnChunked(String name, String message) {
			int CHUNK_SIZE = 1000;
			for (int i = 0; i <= message.length() / CHUNK_SIZE; ++i) {
				int start = i * CHUNK_SIZE;
				int end = (i + 1) * CHUNK_SIZE;
				if (end > message.length()) {
					end = message.length();
				}
				Log.w(name, message.substring(start, end));
			}
		}

		public static void verboseChunked(String name, String message) {
			int CHUNK_SIZE = 1000;
			for (int i = 0; i <= message.length() / CHUNK_SIZE; ++i) {
				int start = i * CHUNK_SIZE;
				int end = (i + 1) * CHUNK_SIZE;
				if (end > message.length()) {
					end = message.length();
				}
				Log.v(name, message.substring(start, end));
			}
		}

		/**
		 * The exception goes with every piece, so its stack trace is printed once per chunk.
		 */
		public static void exceptionChunked(String name, String message, Exception exception) {
			int CHUNK_SIZE = 1000;
			for (int i = 0; i <= message.length() / CHUNK_SIZE; ++i) {
				int start = i * CHUNK_SIZE;
				int end = (i + 1) * CHUNK_SIZE;
				if (end > message.length()) {
					end = message.length();
				}
				Log.e(name, message.substring(start, end), exception);
			}
		}
	}

	/**
	 * Reads the frame at the given index of the current thread's stack trace. An index past the
	 * end throws, the Throwable is caught, and "FFF" is returned; getLineNumber2 returns "LLL" the
	 * same way.
	 */
	public static final String callerFileName(final int stacklevel) {
		int level = stacklevel;
		try {
			final StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			final StackTraceElement ste = stack[level];
			final String n = ste.getFileName();
			return n;
		} catch (Throwable e) {
			ChunkedLogger.errorChunked( "LogUtil" , "getFileName : Throwable" );
		}
		return "FFF";
	}

	public static final String getLineNumber2(final int stacklevel) {
		int level = stacklevel;
		try {
			final StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			final StackTraceElement ste = stack[level];
			final int l = ste.getLineNumber();
			return String.valueOf(l);
		} catch (Throwable e) {
			ChunkedLogger.errorChunked( "LogUtil" , "getLineNumber : Throwable" );
		}
		return "LLL";
	}

	/**
	 * Adds one to the depth to allow for this method's own frame between the caller and the
	 * lookup.
	 */
	public static final String callerLocation(final int stack) {
		return callerFileName(stack + 1) + ":" + getLineNumber2(stack + 1);
	}

	/**
	 * The depth 4 is fixed for this exact call chain. Calling these methods through a further
	 * helper shifts the frame, so the reported location becomes that helper's.
	 */
	public static final void logError(String msg) {
		logWithLevel(LEVEL_ERROR, callerLocation(4) + ">" + msg);
	}

	public static final void logThrowable(final Throwable t) {
		logErrorThrowable(t);
	}

	public static final void logErrorTagged(String tag, String msg) {
		logTagWithLevel(tag, LEVEL_ERROR, callerLocation(4) + ">" + msg);
	}

	public static final void logErrorThrowable(final Throwable t) {
		logWithLevel(LEVEL_ERROR, callerLocation(4) + ">" + t.toString());
	}

	public static final void logErrorThrowableTagged(String tag, String msg, final Throwable t) {
		logTagWithLevel(tag, LEVEL_ERROR, callerLocation(4) + ">" + msg + t.toString());
	}

	public static final void logWarnThrowableTagged(String tag, String msg, final Throwable t) {
		logTagWithLevel(tag, LEVEL_WARN, callerLocation(4) + ">" + msg + t.toString());
	}

	public static final void logExceptionTagged(String tag, String msg, final Exception t) {
		ChunkedLogger.exceptionChunked(tag, msg, t);
	}

	public static final void logThrowableTagged(String tag, String msg, final Throwable t) {
		logWithLevel(LEVEL_ERROR, callerLocation(4) + ">" + msg + t.toString());
	}

	public static final void logWarnThrowable(String tag, final Throwable t) {
		logTagWithLevel(tag, LEVEL_WARN, callerLocation(4) + ">" + t.toString());
	}

	public static final void logDebug(String msg) {
		logWithLevel(LEVEL_DEBUG, callerLocation(4) + ">" + msg);
	}

	public static final void logInfo(String msg) {
		logWithLevel(LEVEL_INFO, callerLocation(4) + ">" + msg);
	}

	public static final void logVerbose(String msg) {
		logWithLevel(LEVEL_VERBOSE, callerLocation(4) + ">" + msg);
	}

	public static final void logVerboseTagged(String tag, String msg) {
		logTagWithLevel(tag, LEVEL_VERBOSE, callerLocation(4) + ">" + msg);
	}

	public static final void logWarn(String msg) {
		logWithLevel(LEVEL_WARN, callerLocation(4) + ">" + msg);
	}

	public static final void logInfoTagged(String tag, String msg) {
		logTagWithLevel(tag, LEVEL_INFO, callerLocation(4) + ">" + msg);
	}

	public static final void logDebugTagged(String tag, String msg) {
		logTagWithLevel(tag, LEVEL_DEBUG, callerLocation(4) + ">" + msg);
	}

	public static final void logWarnTagged(String tag, String msg) {
		logTagWithLevel(tag, LEVEL_WARN, callerLocation(4) + ">" + msg);
	}

	public static void logTagWithLevel(String tag, int level, String logMsg) {
		if (!ENABLED) {
			return;
		}

		if (level == LEVEL_DEBUG) {
			ChunkedLogger.debugChunked( tag, logMsg );
		} else if (level == LEVEL_INFO) {
			ChunkedLogger.infoChunked( tag, logMsg );
		} else if (level == LEVEL_WARN) {
			ChunkedLogger.warnChunked( tag, logMsg );
		} else if (level == LEVEL_ERROR) {
			ChunkedLogger.errorChunked( tag, logMsg );
		}
	}

	/**
	 * Reads the cursor's current row, so it must already be positioned on a row. Each column is
	 * logged as "name : value".
	 */
	public static final void logCursorColumns(final Cursor c) {
		for (int i = 0; i < c.getColumnCount(); ++i) logWithLevel(LEVEL_INFO,
				callerLocation(4) + ">" + c.getColumnName(i) + " : " + c.getString(i));
	}

	public static void logWithLevel(final int iLogLevel, final String sLogMessage) {
		if (!ENABLED) {
			return;
		}

		if (iLogLevel == LEVEL_DEBUG) {
			ChunkedLogger.debugChunked( LOG_TAG, sLogMessage );
		} else if (iLogLevel == LEVEL_INFO) {
			ChunkedLogger.infoChunked( LOG_TAG, sLogMessage );
		} else if (iLogLevel == LEVEL_WARN) {
			ChunkedLogger.warnChunked( LOG_TAG, sLogMessage );
		} else if (iLogLevel == LEVEL_ERROR) {
			ChunkedLogger.errorChunked( LOG_TAG, sLogMessage );
		}
	}

	/**
	 * Keeps only the low 8 bits: 300 becomes 44.
	 */
	public static byte[] intToByte(final int data) {
		return new byte[] {(byte) data};
	}

	/**
	 * Big-endian order, so 258 (0x00000102) gives {0, 0, 1, 2}.
	 */
	public static byte[] intToBytes(final int data) {
		return new byte[] {
				/**
				 <<엔디안>>
				 1. 빅엔디안 (big endian)
				 - 큰 수를 앞에 둠. (왼쪽부터)
				 - 수 체계 표현에 이용
				 - 상위 바이트(0바이트)가 상위 비트를 가진다. (12의 경우 0000 1100) 
				 ex) byte-array[0] = 00 00 00 0C 
				 2. 리틀 엔디안 (little endian)
				 - 큰 수를 뒤에 둠. (오른 쪽부터)
				 - 연산 과정에 이용
				 - 상위 바이트(0바이트)가 하위 비트를 가진다. (12의 경우 0000 1100) 
				 ex) byte-array[0] = 0C 00 00 00
				 */

				(byte) ((data >> 24) & 0xFF), (byte) ((data >> 16) & 0xFF), (byte) ((data >> 8) & 0xFF),
				(byte) (data & 0xFF)};
	}

	/**
	 * A null array counts as empty: {1,2} with null gives {1,2}, and two nulls give a new
	 * zero-length array. The result is always a new array.
	 */
	public static byte[] concatBytes(final byte[] bytes1, final byte[] bytes2) {
		int lenbytes1 = 0;
		int lenbytes2 = 0;

		if (bytes1 != null) {
			lenbytes1 = bytes1.length;
		}

		if (bytes2 != null) {
			lenbytes2 = bytes2.length;
		}

		final byte[] result = new byte[lenbytes1 + lenbytes2];

		if (bytes1 != null) {
			System.arraycopy(bytes1, 0, result, 0, lenbytes1);
		}

		if (bytes2 != null) {
			System.arraycopy(bytes2, 0, result, lenbytes1, lenbytes2);
		}

		return result;
	}

	/**
	 * Single-byte arrays for a comma and a carriage return, in the form concatBytes accepts.
	 */
	public static final byte[] COMMA_BYTES = new byte[] {(byte) ','};
	public static final byte[] CR_BYTES = new byte[] {(byte) '\r'};

}
