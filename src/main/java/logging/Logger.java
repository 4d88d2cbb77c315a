/*
 * Static logging facade: logDebug, logInfo and logError pass each call to a broadcast tree, which
 * forwards it to every tree in treeArray. Each Tree turns a call into one message in logInternal,
 * using a one-shot per-thread tag, formatting any arguments and appending a stack trace, and then
 * passes it to its subclass's emit. While treeArray holds the empty array, every call does
 * nothing.
 */
package logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class Logger {
    private static final Tree[] EMPTY_TREES = new Tree[0];
    private static final Tree broadcastTree = new Tree() {
        public final void logDebug(String message, Object... args) {
            for (Tree logger : Logger.treeArray) {
                logger.logDebug(message, args);
            }
        }

        public final void logInfo(String message, Object... args) {
            for (Tree logger : Logger.treeArray) {
                logger.logInfo(message, args);
            }
        }

        public final void logError(Throwable t) {
            for (Tree logger : Logger.treeArray) {
                logger.logError(t);
            }
        }

        // Never reached through the three public methods, which this tree overrides to forward the
        // call instead of building a message.
        protected final void emit(int priority, String tag, String message, Throwable t) {
            throw new AssertionError("Missing override for log method.");
        }
    };
    private static final List<Tree> plantedTrees = new ArrayList();
    /**
     * volatile, so every thread sees the latest array; each forwarding loop reads the field once
     * and iterates over that snapshot.
     */
    static volatile Tree[] treeArray = EMPTY_TREES;

    public static void logDebug(String message, Object... args) {
        broadcastTree.logDebug(message, args);
    }

    public static void logInfo(String message, Object... args) {
        broadcastTree.logInfo(message, args);
    }

    public static void logError(Throwable t) {
        broadcastTree.logError(t);
    }

    public static abstract class Tree {
        final ThreadLocal<String> explicitTag = new ThreadLocal();

        /**
         * A tag placed in explicitTag applies to one log call on the current thread and is removed
         * once read.
         */
        private String popTag() {
            String tag = (String) this.explicitTag.get();
            if (tag != null) {
                this.explicitTag.remove();
            }
            return tag;
        }

        public void logDebug(String message, Object... args) {
            logInternal(Log.DEBUG, null, message, args);
        }

        public void logInfo(String message, Object... args) {
            logInternal(Log.INFO, null, message, args);
        }

        public void logError(Throwable t) {
            logInternal(Log.ERROR, t, null, new Object[0]);
        }

        /** Outputs one built message at its level (a Log priority), with its tag (null if none) and throwable. */
        protected abstract void emit(int priority, String tag, String message, Throwable t);

        private void logInternal(int priority, Throwable t, String message, Object... args) {
            String tag = popTag();
            // An empty message is treated as none, so it is either replaced by the stack trace or
            // the call is dropped.
            if (message != null && message.length() == 0) {
                message = null;
            }
            if (message == null) {
                if (t == null) {
                    // With neither a message nor a throwable there is nothing to output.
                    return;
                }
                message = stackTraceOf(t);
            } else if (args != null && args.length > 0) {
                message = String.format(message, args);
                if (t != null) {
                    message = message + "\n" + stackTraceOf(t);
                }
            } else if (t != null) {
                message = message + "\n" + stackTraceOf(t);
            }
            emit(priority, tag, message, t);
        }

        private static String stackTraceOf(Throwable t) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
    }
}
