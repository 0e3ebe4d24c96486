/*
 * Wraps android.util.Log with a global on/off switch, a caller-location prefix and splitting of
 * long text into pieces of at most 1000 characters. Most public wrappers build a message of the
 * form file:line>text from the current thread's stack trace. They pass it to one of two log
 * dispatchers, one using the fixed TAG and one a caller-given tag. The dispatchers check
 * loggingEnabled, then route by level to the matching ChunkedLog method, which writes each piece
 * to the Android log. A few byte-array helpers for joining and packing integers sit alongside the
 * logging code and share no state with it.
 */
package app.util;

import android.database.Cursor;

import kr.or.welrafen.dt2018.ViewerConstants;

public class AppLog {
	
	public static final int LEVEL_DEBUG = 0;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_WARN = 2;
	public static final int LEVEL_ERROR = 3;
	public static final int STACK_DEPTH = 4;
	public static final int DEFAULT_LEVEL = LEVEL_DEBUG;
	public static final String TAG = "SEV";
	/**
	 * Read on every call to either log dispatcher; while false nothing reaches the Android log
	 * through them, though wrappers still walk the stack to build their prefix before the check.
	 */
	public static boolean loggingEnabled = ViewerConstants.IS_DISABLED;
	public static final byte[] SEPARATOR_BYTES = { ',' };
	public static final byte[] LINE_END_BYTES = { '\r' };
	private static final int MAX_CHARS_PER_LINE = 1000;

	// 긴 로그를 MAX_CHARS_PER_LINE 단위로 나누어 출력
	public static class ChunkedLog {
	    /**
	     * Splits by index: the loop runs length / 1000 + 1 times and clamps end to the length, so
	     * a 2500-character message logs [0,1000), [1000,2000) and [2000,2500) as three separate
	     * entries.
	     */
	    public static void debug(String tag, String log) {
	        for (int i = 0; i <= log.length() / MAX_CHARS_PER_LINE; i++) {
	            int start = i * MAX_CHARS_PER_LINE;
	            int end = (i + 1) * MAX_CHARS_PER_LINE;
	            end = end > log.length() ? log.length() : end;
	            android.util.Log.d(tag, log.substring(start, end));
	        }
	    }

	    public static void info(String tag, String log) {
	        for (int i = 0; i <= log.length() / MAX_CHARS_PER_LINE; i++) {
	            int start = i * MAX_CHARS_PER_LINE;
	            int end = (i + 1) * MAX_CHARS_PER_LINE;
	            end = end > log.length() ? log.length() : end;
	            android.util.Log.i(tag, log.substring(start, end));
	        }
	    }

	    public static void warn(String tag, String log) {
	        for (int i = 0; i <= log.length() / MAX_CHARS_PER_LINE; i++) {
	            int start = i * MAX_CHARS_PER_LINE;
	            int end = (i + 1) * MAX_CHARS_PER_LINE;
	            end = end > log.length() ? log.length() : end;
	            android.util.Log.w(tag, log.substring(start, end));
	        }
	    }

	    public static void error(String tag, String log) {
	        for (int i = 0; i <= log.length() / MAX_CHARS_PER_LINE; i++) {
	            int start = i * MAX_CHARS_PER_LINE;
	            int end = (i + 1) * MAX_CHARS_PER_LINE;
	            end = end > log.length() ? log.length() : end;
	            android.util.Log.e(tag, log.substring(start, end));
	        }
	    }

	    /**
	     * Passes the exception with every chunk, so Log.e appends its stack trace after each
	     * piece, not only once.
	     */
	    public static void errorWithException(String tag, String log, Exception e) {
	        for (int i = 0; i <= log.length() / MAX_CHARS_PER_LINE; i++) {
	            int start = i * MAX_CHARS_PER_LINE;
	            int end = (i + 1) * MAX_CHARS_PER_LINE;
	            end = end > log.length() ? log.length() : end;
	            android.util.Log.e(tag, log.substring(start, end), e);
	        }
	    }

		public static void verbose(String tag, String log) {
			for (int i = 0; i <= log.length() / MAX_CHARS_PER_LINE; i++) {
				int start = i * MAX_CHARS_PER_LINE;
				int end = (i + 1) * MAX_CHARS_PER_LINE;
				end = end > log.length() ? log.length() : end;
				android.util.Log.v(tag, log.substring(start, end));
			}
		}
	}

    
    // 호출 위치를 "파일명:라인번호" 형식으로 반환
    public static final String getCallerLocation( int depth ) {
    	// Both lookups get depth + 1 because each runs one call deeper than this method, so the
    	// index they use still lands on the frame that depth names from here.
    	return getCallerFileName(depth + 1) + ":" + getCallerLineNumber(depth + 1);
    }
    
    // with TAG
    public static void log( int level, String logMessage ){

    	if(!loggingEnabled) return;
    	
		// Independent checks on the level: only values 0 to 4 produce output, and any other value
		// is dropped without error.
		if( level == LEVEL_DEBUG ) ChunkedLog.debug(TAG, logMessage );
		if( level == LEVEL_INFO ) ChunkedLog.info(TAG, logMessage );
		if( level == LEVEL_WARN ) ChunkedLog.warn(TAG, logMessage );
		if( level == LEVEL_ERROR ) ChunkedLog.error(TAG, logMessage );
		if( level == LEVEL_VERBOSE ) ChunkedLog.verbose(TAG, logMessage );
    }
    
    
    public static final void logCursor( Cursor cursor ){
    	
    	for( int i = 0 ; i < cursor.getColumnCount() ; ++i ){
			// Reads the cursor's current row, so it must already be positioned on one; each column
			// becomes its own info line, subject to loggingEnabled.
			log( LEVEL_INFO, getCallerLocation(STACK_DEPTH)+ ">" + cursor.getColumnName(i) + " : " + cursor.getString(i) );
		}
    }
    
	// 디버그 로그출력
	public static final void logDebug(String logMessage) {
		// Every wrapper passes the same STACK_DEPTH and calls getCallerLocation directly, so the
		// reported frame sits at the same distance from each; routing a wrapper through one more
		// helper method shifts the reported location by one frame per extra call.
		log(LEVEL_DEBUG, getCallerLocation(STACK_DEPTH) + ">" + logMessage);
	}

	// 지정한 tag 값의 문자열 로그
	public static void log(String tag, int level, String logMessage) {

    	if(!loggingEnabled) return;
    	
		if (level == LEVEL_DEBUG) {
			ChunkedLog.debug(tag, logMessage);
		}
		if (level == LEVEL_INFO) {
			ChunkedLog.info(tag, logMessage);
		}
		if (level == LEVEL_WARN) {
			ChunkedLog.warn(tag, logMessage);
		}
		if (level == LEVEL_ERROR) {
			ChunkedLog.error(tag, logMessage);
		}
		if (level == LEVEL_VERBOSE) {
			ChunkedLog.verbose(tag, logMessage);
		}
	}

	// debug 로그
	public static final void debugTagged(String tagValue, String logMessage) {
		log(tagValue, LEVEL_DEBUG, getCallerLocation(STACK_DEPTH) + ">" + logMessage);
	}

	// 지정한 tag 값의 예외 warn 로그
	public static final void warnThrowableTagged(String tag, Throwable throwable) {
		log(tag, LEVEL_WARN, getCallerLocation(STACK_DEPTH) + ">" + throwable.toString());
	}

    public static final void logThrowable( Throwable throwable ){
    	// throwable.toString() gives the class name and message only; no stack trace is logged.
    	log(LEVEL_ERROR, getCallerLocation(STACK_DEPTH) + ">" + throwable.toString());
    }
    
	// 인덱스를 파라미터로 지정하면 해당 스택 위치의 파일명 리턴
	public static final String getCallerFileName(int index) {
		String fileName = "";
		try {
			// An index past the end of the trace throws and is caught below, giving the
			// placeholder FFF instead of a file name; getFileName itself can return null, which
			// then prints as null.
			fileName = Thread.currentThread().getStackTrace()[index]
					.getFileName();
		} catch (Throwable t) {
			// Written straight to ChunkedLog, so this notice appears even when loggingEnabled is
			// false.
			ChunkedLog.error("LogUtil", "getFileName : Throwable");
			return "FFF";
		}
		return fileName;
	}
	
	
	// 예외 로그출력
	public static final void logErrorWithTrace(String tag, String logMessage,
			Throwable e) {
		// The message and e.toString() are joined with no separator, so "failed" plus an
		// IOException prints as failedjava.io.IOException: followed by its message.
		log(tag, LEVEL_ERROR, getCallerLocation(STACK_DEPTH)
				+ ">" + logMessage + e.toString());
	}

	// error 로그
	public static final void errorTagged(String tag, String logMessage) {
		log(tag, LEVEL_ERROR, getCallerLocation(STACK_DEPTH)
				+ ">" + logMessage);
	}

	// 에러메시지를 로그로 출력
	public static final void logErrorThrowable(Throwable throwable) {
		log(LEVEL_ERROR,
				getCallerLocation(STACK_DEPTH)
						+ ">" + throwable.toString());
	}

	// warn 로그
	public static final void warnWithThrowable(String tag, String logMessage,
			Throwable e) {
		log(tag, LEVEL_WARN, getCallerLocation(STACK_DEPTH)
				+ ">" + logMessage + e.toString());
	}

	// warn 로그
	public static final void logWarn(String logMessage) {
		log(LEVEL_WARN,
				getCallerLocation(STACK_DEPTH)
						+ ">" + logMessage);
	}

	// 지정한 tag 값의 warn 로그
	public static final void warnTagged(String tag, String logMessage) {
		log(tag, LEVEL_WARN, getCallerLocation(STACK_DEPTH)
				+ ">" + logMessage);
	}

	// error 로그
	public static final void logError(String logMessage) {
		log(LEVEL_ERROR,
				getCallerLocation(STACK_DEPTH)
						+ ">" + logMessage);
	}

	// 에러 로그를 출력
	public static final void logErrorException(String tag, String logMessage,
			Exception e) {
		// Unlike the other wrappers this skips both the loggingEnabled check and the
		// caller-location prefix.
		ChunkedLog.errorWithException(tag, logMessage, e);
	}

	// info 로그
	public static final void infoWithThrowable(String tag, String logMessage,
			Throwable e) {
		log(tag, LEVEL_INFO, getCallerLocation(STACK_DEPTH)
				+ ">" + logMessage + e.toString());
	}

	// info 로그
	public static final void infoTagged(String tag, String logMessage) {
		log(tag, LEVEL_INFO, getCallerLocation(STACK_DEPTH)
				+ ">" + logMessage);
	}

	// info 로그
	public static final void logInfo(String logMessage) {
		log(LEVEL_INFO,
				getCallerLocation(STACK_DEPTH)
						+ ">" + logMessage);
	}

	// 인덱스를 파라미터로 지정하면 해당 스택 위치의 라인번호 리턴
	public static final String getCallerLineNumber(int index) {
		String lineNumber = "";
		try {
			// A frame with no line information gives a negative line number, which is returned as
			// that text; a failed lookup gives LLL.
			lineNumber = String.valueOf(Thread.currentThread()
					.getStackTrace()[index].getLineNumber());
		} catch (Throwable t) {
			ChunkedLog.error("LogUtil", "getLineNumber : Throwable");
			return "LLL";
		}
		return lineNumber;
	}

	// verbose 로그
	public static final void verboseTagged(String tag, String logMessage) {
		log(tag, LEVEL_VERBOSE, getCallerLocation(STACK_DEPTH)
				+ ">" + logMessage);
	}

	/**
	 * Private, so outside code reaches verbose output only through logVerbose and verboseTagged;
	 * the value 4 is a level and has no link to STACK_DEPTH.
	 */
	private static final int LEVEL_VERBOSE = 4;
	
	// verbose 로그
	public static final void logVerbose(String logMessage) {
		log(LEVEL_VERBOSE,
				getCallerLocation(STACK_DEPTH)
						+ ">" + logMessage);
	}
	// debug 로그 (debugTagged, logDebug의 다른 이름)
	public static final void debug(String tag, String logMessage) {
		log(tag, LEVEL_DEBUG, getCallerLocation(STACK_DEPTH) + ">" + logMessage);
	}

	public static final void debug(String logMessage) {
		log(LEVEL_DEBUG, getCallerLocation(STACK_DEPTH) + ">" + logMessage);
	}

	public static final void d(String tag, String logMessage) {
		log(tag, LEVEL_DEBUG, getCallerLocation(STACK_DEPTH) + ">" + logMessage);
	}

	public static final void d(String logMessage) {
		log(LEVEL_DEBUG, getCallerLocation(STACK_DEPTH) + ">" + logMessage);
	}

	public static final void logDebugWithTag(String tag, String logMessage) {
		log(tag, LEVEL_DEBUG, getCallerLocation(STACK_DEPTH) + ">" + logMessage);
	}

	// info 로그 (logInfo의 다른 이름)
	public static final void info(String logMessage) {
		log(LEVEL_INFO, getCallerLocation(STACK_DEPTH) + ">" + logMessage);
	}

	/**
	 * 두개의 byte 배열을 합쳐서 새로운 배열을 만들어서 반환
	 */
	public static byte[] concatBytes(byte[] array1, byte[] array2) {
		// A null input counts as empty: concatBytes(new byte[]{1, 2}, null) returns {1, 2}, and
		// two nulls give a zero-length array.
		int length1 = array1 != null ? array1.length : 0;
		int length2 = array2 != null ? array2.length : 0;

		byte[] concatedBytes = new byte[length1 + length2];

		if (array1 != null) {
			System.arraycopy(array1, 0, concatedBytes, 0, length1);
		}

		if (array2 != null) {
			System.arraycopy(array2, 0, concatedBytes, length1, length2);
		}

		return concatedBytes;
	}

	/**
	 * integer 값을 byte 배열로 변환해서 반환
	 */
	public static byte[] intToBytes(int num) {
		byte[] bytes = new byte[4];
		// Big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4}, and -1 gives
		// four bytes of 0xFF.
		bytes[0] = (byte) (num >> 24 & 0xFF);
		bytes[1] = (byte) (num >> 16 & 0xFF);
		bytes[2] = (byte) (num >> 8 & 0xFF);
		bytes[3] = (byte) (num & 0xFF);
		return bytes;
	}

	/**
	 * integer 값을 1 byte 배열로 변환해서 반환
	 */
	public static byte[] toSingleByteArray(int num) {
		byte[] bytes = new byte[1];
		// Keeps only the low eight bits: 300 & 0xFF is 44, so 300 becomes {44}.
		bytes[0] = (byte) (num & 0xff);
		return bytes;
	}
}
