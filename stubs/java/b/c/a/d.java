// Stand-in for LiteHttp 3's HttpConfig (obfuscated b.c.a.d): d0 = setHttpClient, e0 = setJsonModel, Q = setDebugged,
// b0 = setDoStatistics, Z = setDetectNetwork, l0 = setUserAgent, k0 = setSocketTimeout, O = setConnectTimeout, b() = create().
package b.c.a;

import android.content.Context;

import b.c.a.g.a.a_2;

public class d {
    final Context context;
    a_2 client = new a_2();
    com.litesuits.http.data.d jsonModel;
    boolean debugged;
    boolean doStatistics;
    boolean detectNetwork;
    String userAgent;
    int socketTimeout;
    int connectTimeout;

    d(Context context) {
        this.context = context.getApplicationContext();
    }

    public d d0(a_2 client) {
        this.client = client;
        return this;
    }

    public d e0(com.litesuits.http.data.d jsonModel) {
        this.jsonModel = jsonModel;
        return this;
    }

    public d Q(boolean debugged) {
        this.debugged = debugged;
        return this;
    }

    public d b0(boolean doStatistics) {
        this.doStatistics = doStatistics;
        return this;
    }

    public d Z(boolean detectNetwork) {
        this.detectNetwork = detectNetwork;
        return this;
    }

    public d l0(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public d k0(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    public d O(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public e b() {
        return new e(this);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }
}
