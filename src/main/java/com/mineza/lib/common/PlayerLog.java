package com.mineza.lib.common;

import android.util.Log;

/**
 * <p/>
 * <b>功能描述</b>：<code>PlayerLog</code>此类提供了所有日志记录功能方法的集合。
 */
public final class PlayerLog {

    private static final String MESSAGE_FORMAT = "%1$s\n%2$s";

    /**
     * Both flags are read from PlayerConfig once, when this class loads. Later config changes have
     * no effect; only the setters change them. volatile makes a setter's change visible to other
     * threads.
     */
    private static volatile boolean verboseEnabled = PlayerConfig.getInstance().isDebug();

    /**
     * loggingEnabled gates every method here; logVerbose also needs verboseEnabled.
     */
    private static volatile boolean loggingEnabled = PlayerConfig.getInstance().isDebug();

    private PlayerLog() {
        /* must be private */
    }

    /**
     * 打开日志
     *
     * @deprecated 请使用 {@link #setLoggingEnabled(boolean)} 替换
     */
    @Deprecated
    public static void enableLogging() {
        setLoggingEnabled(true);
    }

    /**
     * 关闭日志
     *
     * @deprecated 请使用 {@link #setLoggingEnabled(boolean)} 替换
     */
    @Deprecated
    public static void disableLogging() {
        setLoggingEnabled(false);
    }

    public static void setVerboseEnabled(boolean enabled) {
        verboseEnabled = enabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    /**
     * Send a DEBUG log message.
     *
     * @param messageFormat The message you would like logged.
     * @param args          Arguments referenced by the format specifiers in the format string.
     */
    public static void logVerbose(String messageFormat, Object... args) {
        if (verboseEnabled) {
            printLog(Log.DEBUG, null, messageFormat, args);
        }
    }

    /**
     * Send a INFO log message.
     *
     * @param messageFormat The message you would like logged.
     * @param args          Arguments referenced by the format specifiers in the format string.
     */
    public static void logInfo(String messageFormat, Object... args) {
        printLog(Log.INFO, null, messageFormat, args);
    }

    /**
     * Send a WARN log message.
     *
     * @param messageFormat The message you would like logged.
     * @param args          Arguments referenced by the format specifiers in the format string.
     */
    public static void logWarn(String messageFormat, Object... args) {
        printLog(Log.WARN, null, messageFormat, args);
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param throwable An exception to log
     */
    public static void logError(Throwable throwable) {
        printLog(Log.ERROR, throwable, null);
    }

    /**
     * Send a ERROR log message.
     *
     * @param messageFormat The message you would like logged.
     * @param args          Arguments referenced by the format specifiers in the format string.
     */
    public static void logErrorMessage(String messageFormat, Object... args) {
        printLog(Log.ERROR, null, messageFormat, args);
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param throwable     An exception to log
     * @param messageFormat The message you would like logged.
     * @param args          Arguments referenced by the format specifiers in the format string.
     */
    public static void logErrorWithMessage(Throwable throwable, String messageFormat, Object... args) {
        printLog(Log.ERROR, throwable, messageFormat, args);
    }

    /**
     * private.
     */
    private static void printLog(int priority, Throwable throwable, String messageFormat, Object... args) {
        if (!loggingEnabled) {
            return;
        }

        // A message is formatted only when args are passed, so a message with no args that
        // contains % prints literally. With args, a bad format throws to the caller.
        if (args.length > 0) {
            messageFormat = String.format(messageFormat, args);
        }

        if (throwable != null) {
            // With no message, the throwable's message is used. If that is null too, the text
            // reads null.
            if (messageFormat == null) {
                messageFormat = throwable.getMessage();
            }
            // Example: the message "load failed" becomes "load failed", a newline, then the full
            // stack trace.
            messageFormat = String.format(MESSAGE_FORMAT, messageFormat, Log.getStackTraceString(throwable));
        }

        Log.println(priority, "BFTV_PLAYER", messageFormat);
    }
}
