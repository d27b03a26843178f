package com.meltatec.omgbase.log

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogUtil {
    
    @JvmStatic
    fun plantQueue() {
        ccdo.ccdo(QueueTree())
    }
    
    @JvmStatic
    fun plantLogcat() {
        ccdo.ccdo(LogcatTree())
    }
    
    @JvmStatic
    fun info(message: String, vararg args: Any?) {
        if (args.isEmpty()) {
            ccdo.ccdo(message)
        } else {
            ccdo.ccdo(message, *args)
        }
    }

    @JvmStatic
    fun tagged(tag: String, message: String, vararg args: Any?) {
        if (args.isEmpty()) {
            // Spreading an empty array forces the vararg overload even when there are no args.
            ccdo.ccif(tag).ccdo(message, *emptyArray<Any?>())
        } else {
            ccdo.ccif(tag).ccdo(message, *args)
        }
    }

    @JvmStatic
    fun taggedDebug(tag: String = "[ACE-SDK]", message: String) {
        ccdo.ccif(tag).ccdo(message)
    }

    @JvmStatic
    fun taggedInfo(tag: String = "[ACE-GAME]", message: String) {
        tagged(tag = tag, message = message)
    }

    @JvmStatic
    fun debug(message: String, vararg args: Any?) {
        if (args.isEmpty()) {
            ccdo.ccif(message, *emptyArray<Any?>())
        } else {
            ccdo.ccif(message, *args)
        }
    }

    @JvmStatic
    fun http(message: String, e: Throwable? = null) {
        e?.let {
            ccdo.ccif("[ACE-HTTP]").ccdo(it, message)
        } ?: run {
            ccdo.ccif("[ACE-HTTP]").ccdo(message, *emptyArray<Any?>())
        }
    }

    @JvmStatic
    fun taggedPlain(tag: String, message: String) {
        ccdo.ccif(tag).ccif(message)
    }

    @JvmStatic
    fun logThrowable(message: String, throwable: Throwable) {
        ccdo.ccdo(throwable, message)
    }

    @JvmStatic
    fun taggedThrowable(tag: String, message: String, throwable: Throwable) {
        ccdo.ccif(tag).ccdo(throwable, message)
    }

    @JvmStatic
    fun logInfo(message: String) {
        taggedInfo(message = message)
    }

    @JvmStatic
    fun logDebug(message: String) {
        taggedDebug(message = message)
    }

    @JvmStatic
    fun logHttp(message: String) {
        http(message = message)
    }

    @JvmStatic
    fun clear() {
        if (ccdo.ccfor() > 0) {
            ccdo.ccint()
        }
    }

    /**
     * VERBOSE, DEBUG and ASSERT all fall through to "D".
     */
    private fun levelName(priority: Int): String = when (priority) {
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "D"
    }

    // Formats each entry with a timestamp and level and hands it to the message queue.
    private class QueueTree : ccdo.ccif() {
        override fun ccdo(priority: Int, tag: String?, message: String, t: Throwable?) {
            // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US
            // keeps the digits ASCII whatever the device locale.
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            // A null tag prints as "null" here. Example: priority Log.WARN, tag "[ACE-SDK]",
            // message "x" gives "<timestamp> W/[ACE-SDK]: x".
            val line = "$timestamp ${levelName(priority)}/${tag}: $message"
            MLogMessageQueue.getInstance().addMessage(line)
        }
        public override fun ccif(): String = super.ccif() ?: "[ACE-SDK]"
    }

    private class LogcatTree : ccdo.ccif() {
        override fun ccdo(priority: Int, tag: String?, message: String, t: Throwable?) {
            // ASSERT goes to Log.wtf; every other priority is passed through unchanged.
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message)
            } else {
                Log.println(priority, tag, message)
            }
        }
        public override fun ccif(): String = super.ccif() ?: "[ACE-SDK]"
    }
}
