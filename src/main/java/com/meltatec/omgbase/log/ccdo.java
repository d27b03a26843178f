package com.meltatec.omgbase.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tree-based logger behind LogUtil: every log call fans out to each planted tree. The vararg
 * ccdo(message, args) logs at info, a tree's ccdo(message) and the ccif calls at debug, and
 * ccdo(throwable, message, args) at error; a message is formatted only when arguments are given.
 */
public final class ccdo {
    private static final List<ccif> TREES = new CopyOnWriteArrayList<>();

    /** Stands for all planted trees: each call is handed to every one of them. */
    private static final ccif ALL = new ccif() {
        @Override
        void prepare(int priority, Throwable t, String message, Object... args) {
            for (ccif tree : TREES) {
                tree.prepare(priority, t, message, args);
            }
        }

        @Override
        protected void ccdo(int priority, String tag, String message, Throwable t) {
        }
    };

    private ccdo() {
    }

    /** Plants a tree. */
    public static void ccdo(ccif tree) {
        TREES.add(tree);
    }

    public static void ccdo(String message, Object... args) {
        ALL.ccdo(message, args);
    }

    public static void ccdo(Throwable t, String message, Object... args) {
        ALL.ccdo(t, message, args);
    }

    /** Tags the next call of this thread on every planted tree. */
    public static ccif ccif(String tag) {
        for (ccif tree : TREES) {
            tree.explicitTag.set(tag);
        }
        return ALL;
    }

    public static void ccif(String message, Object... args) {
        ALL.prepare(Log.DEBUG, null, message, args);
    }

    /** Number of planted trees. */
    public static int ccfor() {
        return TREES.size();
    }

    /** Uproots all trees. */
    public static void ccint() {
        TREES.clear();
    }

    public abstract static class ccif {
        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        protected abstract void ccdo(int priority, String tag, String message, Throwable t);

        /** The tag given by ccdo.ccif(tag) for this call, used once; null when none. */
        protected String ccif() {
            String tag = explicitTag.get();
            explicitTag.remove();
            return tag;
        }

        public void ccdo(String message, Object... args) {
            prepare(Log.INFO, null, message, args);
        }

        public void ccdo(String message) {
            prepare(Log.DEBUG, null, message);
        }

        public void ccdo(Throwable t, String message, Object... args) {
            prepare(Log.ERROR, t, message, args);
        }

        public void ccif(String message) {
            prepare(Log.DEBUG, null, message);
        }

        void prepare(int priority, Throwable t, String message, Object... args) {
            if (args != null && args.length > 0) {
                message = String.format(message, args);
            }
            if (t != null) {
                message = message + "\n" + Log.getStackTraceString(t);
            }
            ccdo(priority, ccif(), message, t);
        }
    }
}
