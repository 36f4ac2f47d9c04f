// Stand-in for LiteHttp 3's AbstractRequest<T> (obfuscated b.c.a.k.a_2): i0 = setMethod, e0 = setHttpListener, c0 = setHttpBody.
package b.c.a.k;

import b.c.a.h.b_2;
import b.c.a.k.h.h;

import com.litesuits.http.request.param.HttpMethods;

public abstract class a_2<T> {
    private final String url;
    private HttpMethods method = HttpMethods.Get;
    private h body;
    private b_2<T> listener;

    protected a_2(String url) {
        this.url = url;
    }

    public a_2<T> i0(HttpMethods method) {
        this.method = method;
        return this;
    }

    public a_2<T> e0(b_2<T> listener) {
        this.listener = listener;
        return this;
    }

    public a_2<T> c0(h body) {
        this.body = body;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public b_2<T> getListener() {
        return listener;
    }

    public h getBody() {
        return body;
    }

    // the response body as this request's data type
    public abstract T parse(String text);
}
