/*
 * Static logging front end with two paths. The plain methods write to Android's Log only when
 * isLoggable allows that level for LOGTAG. The f-prefixed methods first write the same message to
 * an SLF4J logger named LOGTAG, then call the matching plain method. Tag overloads still check
 * LOGTAG rather than the given tag, and in the file log the tag is joined to the message with no
 * separator.
 */
package Communication.log;

import android.text.TextUtils;
import android.util.Log;

import org.slf4j.LoggerFactory;

public class Logger {
	private Logger() {
	}

	/**
	 * Always returns true; it reads no setting.
	 */
	public static boolean debug() {
		return true;
	}

	public static final String LOGTAG = "TuringCat";
	/**
	 * Android answers this per level for LOGTAG; by its default only INFO and above pass unless
	 * the tag's level has been set.
	 */
	public static boolean isLoggable(int level) {
		return android.util.Log.isLoggable(LOGTAG, level);
	}
	private static final org.slf4j.Logger fileLogger= LoggerFactory
			.getLogger(LOGTAG);

	public static void v(String msg) {
		if (isLoggable(Log.VERBOSE)) {
			Log.v(LOGTAG, msg);
		}
	}

	public static void v(String msg, Throwable t) {
		if (isLoggable(Log.VERBOSE)) {
			Log.v(LOGTAG, msg, t);
		}
	}
	public static void v(String tag, String msg) {
		if (isLoggable(Log.VERBOSE)) {
			Log.v(tag, msg);
		}
	}

	public static void d(String msg) {
		if (isLoggable(Log.DEBUG)) {
			Log.d(LOGTAG, msg);
		}
	}

	public static void d(String msg, Throwable t) {
		if (isLoggable(Log.DEBUG)) {
			Log.d(LOGTAG, msg, t);
		}
	}
	public static void d(String tag, String msg) {
		if (isLoggable(Log.DEBUG)) {
			Log.d(tag, msg);
		}
	}

	public static void i(String msg) {
		if (isLoggable(Log.INFO)) {
			Log.i(LOGTAG, msg);
		}
	}

	public static void i(String msg, Throwable t) {
		if (isLoggable(Log.INFO)) {
			Log.i(LOGTAG, msg, t);
		}
	}
	public static void i(String tag, String msg) {
		if (isLoggable(Log.INFO)) {
			Log.i(tag, msg);
		}
	}

	public static void w(String msg) {
		if (isLoggable(Log.WARN)) {
			Log.w(LOGTAG, msg);
		}
	}

	public static void w(String msg, Throwable t) {
		if (isLoggable(Log.WARN)) {
			Log.w(LOGTAG, msg, t);
		}
	}
	public static void w(String tag, String msg) {
		if (isLoggable(Log.WARN)) {
			Log.w(tag, msg);
		}
	}

	public static void e(String msg) {
		if (isLoggable(Log.ERROR)) {
			Log.e(LOGTAG, msg);
		}
	}

	/**
	 * Uses the throwable's toString as the message, so t must not be null.
	 */
	public static void e(Throwable t) {
		if (isLoggable(Log.ERROR)) {
			Log.e(LOGTAG, t.toString(), t);
		}
	}

	public static void e(String msg, Throwable t) {
		if (isLoggable(Log.ERROR)) {
			Log.e(LOGTAG, msg, t);
		}
	}
	/**
	 * Unlike the other e methods, this one checks the DEBUG level and drops null or empty
	 * messages.
	 */
	public static void e(String tag, String msg) {
		if (isLoggable(Log.DEBUG) && !TextUtils.isEmpty(msg)) {
			Log.e(tag, msg);
		}
	}

	public static void fv(String msg) {
		fileLogger.trace(msg);
		v(msg);
	}

	public static void fv(String msg, Throwable t) {
		fileLogger.trace(msg, t);
		v(msg, t);
	}
	public static void fv(String tag, String msg) {
		fileLogger.trace(tag+msg);
		v(tag, msg);
	}

	public static void fd(String msg) {
		fileLogger.debug(msg);
		d(msg);
	}

	public static void fd(String msg, Throwable t) {
		fileLogger.debug(msg, t);
		d(msg, t);
	}

	public static void fd(String tag, String msg) {
		fileLogger.debug(tag+msg);
		d(tag, msg);
	}

	public static void fi(String msg) {
		fileLogger.info(msg);
		i(msg);
	}

	public static void fi(String msg, Throwable t) {
		fileLogger.info(msg, t);
		i(msg, t);
	}
	public static void fi(String tag, String msg) {
		fileLogger.info(tag+msg);
		i(tag, msg);
	}

	public static void fw(String msg) {
		fileLogger.warn(msg);
		w(msg);
	}

	public static void fw(String msg, Throwable t) {
		fileLogger.warn(msg, t);
		w(msg, t);
	}
	public static void fw(String tag, String msg) {
		fileLogger.warn(tag+msg);
		w(tag, msg);
	}

	public static void fe(String msg) {
		fileLogger.error(msg);
		e(msg);
	}

	public static void fe(Throwable t) {
		// The file entry carries only the marker text and the stack trace of t.
		fileLogger.error("!!!", t);
		e(t);
	}

	public static void fe(String msg, Throwable t) {
		// SLF4J fills the {} with msg and, since t is the last argument, logs t as the exception
		// with its stack trace.
		fileLogger.error("!!! {}", msg, t);
		e(msg, t);
	}
	public static void fe(String tag, String msg) {
		fileLogger.error("!!! {}",tag+msg);
		e(tag, msg);
	}
}
