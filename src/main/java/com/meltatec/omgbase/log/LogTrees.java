package com.meltatec.omgbase.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tree-based logger behind LogUtil: every log call fans out to each planted tree. info logs at
 * info, debug and plain at debug, and error at error; a message is formatted only when arguments
 * are given.
 */
public final class LogTrees {
    private static final List<Tree> TREES = new CopyOnWriteArrayList<>();

    /** Stands for all planted trees: each call is handed to every one of them. */
    private static final Tree ALL = new Tree() {
        @Override
        void prepare(int priority, Throwable t, String message, Object... args) {
            for (Tree tree : TREES) {
                tree.prepare(priority, t, message, args);
            }
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
        }
    };

    private LogTrees() {
    }

    /** Plants a tree. */
    public static void plant(Tree tree) {
        TREES.add(tree);
    }

    public static void info(String message, Object... args) {
        ALL.info(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        ALL.error(t, message, args);
    }

    /** Tags the next call of this thread on every planted tree. */
    public static Tree tag(String tag) {
        for (Tree tree : TREES) {
            tree.explicitTag.set(tag);
        }
        return ALL;
    }

    public static void debug(String message, Object... args) {
        ALL.prepare(Log.DEBUG, null, message, args);
    }

    /** Number of planted trees. */
    public static int treeCount() {
        return TREES.size();
    }

    /** Uproots all trees. */
    public static void uprootAll() {
        TREES.clear();
    }

    public abstract static class Tree {
        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        protected abstract void log(int priority, String tag, String message, Throwable t);

        /** The tag given by LogTrees.tag(tag) for this call, used once; null when none. */
        protected String getTag() {
            String tag = explicitTag.get();
            explicitTag.remove();
            return tag;
        }

        public void info(String message, Object... args) {
            prepare(Log.INFO, null, message, args);
        }

        public void debug(String message) {
            prepare(Log.DEBUG, null, message);
        }

        public void error(Throwable t, String message, Object... args) {
            prepare(Log.ERROR, t, message, args);
        }

        public void plain(String message) {
            prepare(Log.DEBUG, null, message);
        }

        void prepare(int priority, Throwable t, String message, Object... args) {
            if (args != null && args.length > 0) {
                message = String.format(message, args);
            }
            if (t != null) {
                message = message + "\n" + Log.getStackTraceString(t);
            }
            log(priority, getTag(), message, t);
        }
    }
}
