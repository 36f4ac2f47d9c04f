// Stand-in for LiteHttp 3's HttpListener<T> (obfuscated b.c.a.h.b_2): x = onSuccess(data, response),
// s = onFailure(exception, response); the first constructor flag asks for the calls on the main thread.
package b.c.a.h;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.exception.HttpException;

public class b_2<T> {
    private final boolean runOnUiThread;

    public b_2(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
        this.runOnUiThread = runOnUiThread;
    }

    public void x(T data, b.c.a.l.b_2<T> response) {
    }

    public void s(HttpException e, b.c.a.l.b_2<T> response) {
    }

    // hands the outcome to x or s, on the main thread when the listener asked for it
    public void deliver(final T data, final HttpException failure, final b.c.a.l.b_2<T> response) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (failure == null) x(data, response);
                else s(failure, response);
            }
        };
        if (runOnUiThread) new Handler(Looper.getMainLooper()).post(call);
        else call.run();
    }
}
