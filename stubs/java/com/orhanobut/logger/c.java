// Stand-in for orhanobut Logger 1.x's LoggerPrinter (obfuscated com.orhanobut.logger.c, the d = Printer that b_2 = Logger
// hands every call to), printing over android.util.Log: a = wtf, b = t (one-time tag), c = json, d = d, e = init,
// f = i, g = v, h = e, i = e(Throwable), j = xml, k = w.
package com.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class c implements d {
    private String tag = "PRETTYLOGGER";
    private String oneTimeTag;
    private f settings = new f();

    /**
     * No check for a null or empty tag here, unlike Logger, which throws on either.
     */
    public f e(String tag) {
        this.tag = tag;
        settings = new f();
        return settings;
    }

    /**
     * methodCount is ignored here, unlike Logger, which uses it for the next line.
     */
    public d b(String tag, int methodCount) {
        oneTimeTag = tag;
        return this;
    }

    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public void h(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public void i(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    public void k(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public void f(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public void g(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public void a(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    public void c(String json) {
        try {
            json = json.trim();
            if (json.startsWith("{")) {
                d(new JSONObject(json).toString(4));
            } else if (json.startsWith("[")) {
                d(new JSONArray(json).toString(4));
            } else {
                h("Invalid Json");
            }
        } catch (JSONException | NullPointerException e) {
            h(e.getMessage() + "\n" + json);
        }
    }

    /**
     * XML is logged unformatted here, unlike Logger, which indents it first.
     */
    public void j(String xml) {
        d(xml);
    }

    private void log(int priority, Throwable throwable, String message, Object... args) {
        String logTag = oneTimeTag != null ? tag + "-" + oneTimeTag : tag;
        oneTimeTag = null;
        if (settings.a() == LogLevel.NONE) {
            return;
        }
        String text = message == null ? "" : (args == null || args.length == 0 ? message : String.format(message, args));
        if (throwable != null) {
            text += "\n" + Log.getStackTraceString(throwable);
        }
        if (settings.d()) {
            text = "Thread: " + Thread.currentThread().getName() + "\n" + text;
        }
        Log.println(priority, logTag, text);
    }
}
