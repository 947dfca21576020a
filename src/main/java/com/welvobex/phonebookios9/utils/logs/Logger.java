package com.welvobex.phonebookios9.utils.logs;

/**
 * Logging contract with the five levels of the Log constants named below: v, d, i, w and e. Each
 * level has a form taking a tag and message, and a form that also takes a Throwable to be logged
 * with the message. Every method returns an int, whose meaning is left to the implementation.
 * Callers depend only on this interface, never on a concrete logger.
 */
public interface Logger {

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    int d(String tag, String message);

    /**
     * Send a {@link Log#DEBUG} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param throwable   An exception to log
     */
    int d(String tag, String message, Throwable throwable);

    /**
     * Send a {@link Log#ERROR} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    int e(String tag, String message);

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param throwable   An exception to log
     */
    int e(String tag, String message, Throwable throwable);

    /**
     * Send a {@link Log#INFO} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    int i(String tag, String message);

    /**
     * Send a {@link Log#INFO} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param throwable   An exception to log
     */
    int i(String tag, String message, Throwable throwable);

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    int v(String tag, String message);

    /**
     * Send a {@link Log#VERBOSE} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param throwable   An exception to log
     */
    int v(String tag, String message, Throwable throwable);

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    int w(String tag, String message);

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param throwable   An exception to log
     */
    int w(String tag, String message, Throwable throwable);
}
