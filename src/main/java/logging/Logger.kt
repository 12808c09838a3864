/*
 * Each method forwards to the android.util.Log call of its level, under the stored tag unless a
 * tag argument overrides it for that call; @JvmStatic exposes them to Java as static methods.
 */
package logging

import android.util.Log

/**
 * The app's one logger, on android.util.Log under the current tag. Methods taking a format and arguments use
 * String.format.
 */
object Logger {
    /**
     * One shared tag for the whole app, replaced by setTag for every later call.
     */
    private var tag = "JalmeLor"

    @JvmStatic
    fun setTag(tag: String) {
        this.tag = tag
    }

    @JvmStatic
    fun verbose(message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun d(message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun debug(format: String, vararg args: Any?) {
        // String.format uses the default locale, so numbers follow the device's language settings.
        Log.d(tag, String.format(format, *args))
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        // Logs under the given tag for this call only; the stored tag is unchanged.
        Log.d(tag, message)
    }

    @JvmStatic
    fun debug(throwable: Throwable) {
        // The throwable's message becomes the log text, and Log appends the stack trace.
        Log.d(tag, throwable.message, throwable)
    }

    @JvmStatic
    fun log(message: String) {
        // log writes at info level, the same as info.
        Log.i(tag, message)
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun info(format: String, vararg args: Any?) {
        Log.i(tag, String.format(format, *args))
    }

    @JvmStatic
    fun w(message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun w(throwable: Throwable, message: String) {
        Log.w(tag, message, throwable)
    }

    @JvmStatic
    fun warn(throwable: Throwable) {
        // Only the throwable is passed, so the entry is its stack trace with no extra message.
        Log.w(tag, throwable)
    }

    @JvmStatic
    fun warn(throwable: Throwable, message: String) {
        Log.w(tag, message, throwable)
    }

    @JvmStatic
    fun e(throwable: Throwable, message: String) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun error(throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }

    @JvmStatic
    fun error(throwable: Throwable, message: String) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun error(message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun logError(throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }
}
