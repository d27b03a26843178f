/*
 * Static entry points route messages, with optional format args, tags and throwables, to LogTrees,
 * which passes them to whichever trees have been planted. plantQueue and plantLogcat add the two
 * private trees, and clear uproots every planted tree. QueueTree builds a timestamped line with a
 * level letter and hands it to MLogMessageQueue. LogcatTree writes to Android's Log.
 */
package com.meltatec.omgbase.log

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogUtil {
    
    @JvmStatic
    fun plantQueue() {
        LogTrees.plant(QueueTree())
    }
    
    @JvmStatic
    fun plantLogcat() {
        LogTrees.plant(LogcatTree())
    }
    
    @JvmStatic
    fun info(message: String, vararg args: Any?) {
        // When no args are given, the single-argument overload is called, so no empty argument
        // array is forwarded.
        if (args.isEmpty()) {
            LogTrees.info(message)
        } else {
            LogTrees.info(message, *args)
        }
    }

    @JvmStatic
    fun tagged(tag: String, message: String, vararg args: Any?) {
        if (args.isEmpty()) {
            LogTrees.tag(tag).info(message)
        } else {
            LogTrees.tag(tag).info(message, *args)
        }
    }

    @JvmStatic
    fun taggedDebug(tag: String = "[ACE-SDK]", message: String) {
        LogTrees.tag(tag).debug(message)
    }

    @JvmStatic
    fun taggedInfo(tag: String = "[ACE-GAME]", message: String) {
        tagged(tag = tag, message = message)
    }

    @JvmStatic
    fun debug(message: String, vararg args: Any?) {
        if (args.isEmpty()) {
            LogTrees.debug(message)
        } else {
            LogTrees.debug(message, *args)
        }
    }

    @JvmStatic
    fun http(message: String, e: Throwable? = null) {
        // A non-null throwable is logged at error level along with the message. Otherwise the same
        // tag logs the message at info level.
        e?.let {
            LogTrees.tag("[ACE-HTTP]").error(it, message)
        } ?: run {
            LogTrees.tag("[ACE-HTTP]").info(message)
        }
    }

    @JvmStatic
    fun taggedPlain(tag: String, message: String) {
        LogTrees.tag(tag).plain(message)
    }

    @JvmStatic
    fun logThrowable(message: String, throwable: Throwable) {
        LogTrees.error(throwable, message)
    }

    @JvmStatic
    fun taggedThrowable(tag: String, message: String, throwable: Throwable) {
        LogTrees.tag(tag).error(throwable, message)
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
        if (LogTrees.treeCount() > 0) {
            LogTrees.uprootAll()
        }
    }

    /**
     * Maps an Android priority to one letter. VERBOSE, DEBUG, ASSERT and any other value all print
     * as "D", so Log.ERROR gives "E" but Log.ASSERT gives "D".
     */
    private fun levelName(priority: Int): String = when (priority) {
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "D"
    }

    // Formats each entry with a timestamp and level and hands it to the message queue.
    private class QueueTree : LogTrees.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // A new formatter is built for each entry. For Log.WARN with tag "X", the line is the
            // timestamp followed by " W/X: " and the message.
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            val line = "$timestamp ${levelName(priority)}/${tag}: $message"
            MLogMessageQueue.getInstance().addMessage(line)
        }
        /**
         * Makes getTag public and returns "[ACE-SDK]" whenever the base tree's tag is null.
         */
        public override fun getTag(): String = super.getTag() ?: "[ACE-SDK]"
    }

    private class LogcatTree : LogTrees.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // ASSERT goes through Log.wtf. Every other priority goes to Log.println at that
            // priority.
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message)
            } else {
                Log.println(priority, tag, message)
            }
        }
        public override fun getTag(): String = super.getTag() ?: "[ACE-SDK]"
    }
}
