/*
 * Turns each Logger call into text and hands it to the printer in LogSettings. The level methods
 * feed write, which formats or appends the arguments; log adds any stack trace and a placeholder
 * for empty messages; print builds the header and splits the result into chunks. The one-shot tag
 * and method count live in thread-locals that print reads and removes. The base tag and the
 * settings are shared by all threads, and print is synchronized so the chunks of one message go
 * out together.
 */
package com.ralvodor.logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Logger behind Logger2: formats the message (String.format with the arguments), adds the thread name and
 * the calling methods as LogSettings asks, and hands each line to the settings' printer at the call's level.
 * A tag or method count set through methodCount(tag, count) applies to the next log call only.
 */
class LoggerPrinter implements Logger {
    /**
     * Chunk size for send; for example, a 9000-character text goes out as pieces of 4000, 4000 and
     * 1000 characters.
     */
    private static final int MAX_LINE = 4000;

    /**
     * Replaced by settings(tag); a one-shot tag is appended to it after a hyphen.
     */
    private String baseTag = "PRETTYLOGGER";
    private final LogSettings settings = new LogSettings();
    private final ThreadLocal<String> oneTag = new ThreadLocal<>();
    private final ThreadLocal<Integer> oneCount = new ThreadLocal<>();

    @Override
    public LogSettings settings(String tag) {
        // A null tag throws NullPointerException and a blank one throws IllegalStateException, so
        // baseTag is never null or blank.
        if (tag == null) throw new NullPointerException("tag may not be null");
        if (tag.trim().length() == 0) throw new IllegalStateException("tag may not be empty");
        baseTag = tag;
        return settings;
    }

    @Override
    public LogSettings settings() {
        return settings;
    }

    @Override
    public Logger methodCount(String tag, int methodCount) {
        // A null tag keeps any one-shot tag already set, while the count is always replaced; both
        // apply to the next printed call on this thread.
        if (tag != null) oneTag.set(tag);
        oneCount.set(methodCount);
        return this;
    }

    @Override
    public void clear() {
        // Only the settings are reset; baseTag keeps its last value.
        settings.reset();
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        // Checked first, so at NONE nothing is formatted and the stack is not walked; a one-shot
        // tag or count set earlier then stays for the next printed call.
        if (settings.getLogLevel() == LogLevel.NONE) return;
        if (t != null) {
            // The trace is appended after " : ", or stands alone when the message is null.
            String trace = LogUtils.getStackTraceString(t);
            message = message == null ? trace : message + " : " + trace;
        }
        if (LogUtils.isEmpty(message)) message = "Empty/NULL log message";
        // A tag passed here overrides a one-shot tag from methodCount; write always passes null,
        // which keeps the one-shot tag.
        if (tag != null) oneTag.set(tag);
        print(priority, message);
    }

    @Override
    public void debug(String message, Object... args) {
        write(Logger2.LEVEL_DEBUG, null, message, args);
    }

    @Override
    public void debug(Object object) {
        write(Logger2.LEVEL_DEBUG, null, String.valueOf(object));
    }

    @Override
    public void warn(String message, Object... args) {
        write(Logger2.LEVEL_WARN, null, message, args);
    }

    @Override
    public void warn(Object object) {
        write(Logger2.LEVEL_WARN, null, String.valueOf(object));
    }

    @Override
    public void warn(String json) {
        write(Logger2.LEVEL_WARN, null, json);
    }

    @Override
    public void info(String message, Object... args) {
        write(Logger2.LEVEL_INFO, null, message, args);
    }

    @Override
    public void info2(String message, Object... args) {
        write(Logger2.LEVEL_INFO, null, message, args);
    }

    @Override
    public void info(Object object) {
        write(Logger2.LEVEL_INFO, null, String.valueOf(object));
    }

    @Override
    public void wtf(String message, Object... args) {
        write(Logger2.LEVEL_ASSERT, null, message, args);
    }

    @Override
    public void verbose(String message, Object... args) {
        write(Logger2.LEVEL_VERBOSE, null, message, args);
    }

    @Override
    public void verbose(Object object) {
        write(Logger2.LEVEL_VERBOSE, null, String.valueOf(object));
    }

    @Override
    public void exception(Throwable throwable, String message, Object... args) {
        write(Logger2.LEVEL_ERROR, throwable, message, args);
    }

    @Override
    public void json(Object json) {
        json(String.valueOf(json));
    }

    /** Pretty-prints a JSON object or array at debug level; anything else is reported as invalid. */
    @Override
    public void json(String json) {
        if (LogUtils.isEmpty(json)) {
            debug("Empty/Null json content");
            return;
        }
        try {
            String s = json.trim();
            if (s.startsWith("{")) {
                debug(new JSONObject(s).toString(2));
            } else if (s.startsWith("[")) {
                debug(new JSONArray(s).toString(2));
            } else {
                // Text that starts with neither brace nor bracket is logged at error level with no
                // throwable.
                exception(null, "Invalid Json");
            }
        } catch (JSONException e) {
            // Passed as the message with no arguments, so a % in the JSON text is never read as a
            // format.
            exception(null, e.getCause() != null ? e.getCause().getMessage() + "\n" + json : json);
        }
    }

    /**
     * A message with % placeholders is formatted with the arguments; one without them gets the arguments
     * appended ("tag message arg"), and a Throwable among them is logged with its stack trace.
     */
    private void write(int priority, Throwable t, String message, Object... args) {
        String msg = message;
        if (msg != null && args != null && args.length > 0) {
            boolean formatted = false;
            // For example, ("id %d", 7) gives "id 7", while ("50%", "x") fails to format and
            // becomes "50% x". With no arguments the message passes through unchanged, % included.
            if (msg.indexOf('%') >= 0) {
                try {
                    msg = String.format(msg, args);
                    formatted = true;
                } catch (RuntimeException ignored) {
                    // not a format string: fall through and append
                }
            }
            if (!formatted) {
                StringBuilder b = new StringBuilder(msg);
                for (Object a : args) {
                    // Only the first Throwable is taken, and only when none was passed in; later
                    // ones are appended as text. A message that formats successfully never has a
                    // Throwable pulled from its arguments.
                    if (a instanceof Throwable && t == null) {
                        t = (Throwable) a;
                    } else {
                        b.append(' ').append(a);
                    }
                }
                msg = b.toString();
            }
        }
        log(priority, null, msg, t);
    }

    private synchronized void print(int priority, String message) {
        String tag = oneTag.get();
        Integer count = oneCount.get();
        // Removed before printing, so the one-shot values apply to this call only.
        oneTag.remove();
        oneCount.remove();
        // For example, baseTag "PRETTYLOGGER" with one-shot "Net" gives "PRETTYLOGGER-Net"; with
        // no one-shot tag, or one equal to the base, the base is used alone.
        tag = tag == null || tag.equals(baseTag) ? baseTag : baseTag + "-" + tag;
        int methodCount = count == null ? settings.getMethodCount() : count;

        StringBuilder head = new StringBuilder();
        if (settings.isShowThreadInfo()) head.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        if (methodCount > 0) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // Frames before start belong to the VM, Thread and this logger; getMethodOffset skips
            // further caller frames beyond them.
            int start = firstOutside(trace) + settings.getMethodOffset();
            // Walks from the outermost of up to methodCount frames down to start, so the nearest
            // caller prints last. For example, start 5 and count 2 print frame 6 and then frame 5.
            // When start reaches the trace length, nothing is printed.
            for (int i = Math.min(start + methodCount, trace.length) - 1, n = 0; i >= start; i--, n++) {
                StackTraceElement e = trace[i];
                head.append(n == 0 ? "" : "  ").append(shortName(e.getClassName())).append('.')
                        .append(e.getMethodName()).append(" (").append(e.getFileName()).append(':')
                        .append(e.getLineNumber()).append(")\n");
            }
        }
        String text = head + message;
        for (int i = 0; i < text.length(); i += MAX_LINE) {
            send(priority, tag, text.substring(i, Math.min(text.length(), i + MAX_LINE)));
        }
    }

    /** Index of the first stack frame outside this logger package and java.lang.Thread. */
    private static int firstOutside(StackTraceElement[] trace) {
        String pkg = LoggerPrinter.class.getPackage().getName() + ".";
        for (int i = 0; i < trace.length; i++) {
            String c = trace[i].getClassName();
            if (!c.startsWith(pkg) && !c.equals(Thread.class.getName()) && !c.startsWith("dalvik.")) return i;
        }
        // Every frame is inside the logger, so start equals the length and no frames are listed.
        return trace.length;
    }

    private static String shortName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    private void send(int priority, String tag, String chunk) {
        LogPrinter p = settings.getPrinter();
        // LEVEL_DEBUG and any unknown priority go to the debug printer.
        switch (priority) {
            case Logger2.LEVEL_ERROR:
                p.error(tag, chunk);
                break;
            case Logger2.LEVEL_INFO:
                p.info(tag, chunk);
                break;
            case Logger2.LEVEL_VERBOSE:
                p.verbose(tag, chunk);
                break;
            case Logger2.LEVEL_WARN:
                p.warn(tag, chunk);
                break;
            case Logger2.LEVEL_ASSERT:
                p.wtf(tag, chunk);
                break;
            default:
                p.debug(tag, chunk);
                break;
        }
    }
}
