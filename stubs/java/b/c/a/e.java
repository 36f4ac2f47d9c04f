// Stand-in for LiteHttp 3 (litesuits android-lite-http, obfuscated): b.c.a.e = LiteHttp, the client.
// a(ctx) = build(ctx) (returns the config, whose b() = create()), q() = getConfig(), k(request) = executeAsync(request).
package b.c.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import b.c.a.k.a_2;
import b.c.a.l.b_2;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.NetException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class e {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final d config;

    e(d config) {
        this.config = config;
    }

    public static d a(Context context) {
        return new d(context);
    }

    public d q() {
        return config;
    }

    // runs the request on a worker thread; its listener gets the result or the failure
    public <T> void k(final a_2<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (config.detectNetwork && !isNetworkAvailable()) {
                        throw new HttpNetException(NetException.NetworkNotAvailable, null);
                    }
                    T result = request.parse(config.client.connect(request, config));
                    // The listener is called on the worker thread, whereas LiteHttp by default
                    // posts it to the main thread.
                    if (request.getListener() != null) request.getListener().deliver(result, null, new b_2<T>(result));
                } catch (HttpException ex) {
                    if (request.getListener() != null) request.getListener().deliver(null, ex, new b_2<T>(null));
                }
            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) config.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
