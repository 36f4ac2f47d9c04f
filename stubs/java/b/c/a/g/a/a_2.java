// Stand-in for LiteHttp 3's HttpUrlClient (obfuscated b.c.a.g.a.a_2): sends a request over HttpURLConnection
// and returns the response body as text.
package b.c.a.g.a;

import b.c.a.d;

import com.litesuits.http.data.e;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class a_2 {

    public String connect(b.c.a.k.a_2<?> request, d config) throws HttpException {
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        } catch (MalformedURLException ex) {
            throw new HttpClientException(ex);
        } catch (IOException ex) {
            throw new HttpNetException(NetException.NetworkError, ex);
        }
        try {
            conn.setRequestMethod(request.getMethod().name().toUpperCase(Locale.US));
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getSocketTimeout());
            if (config.getUserAgent() != null) conn.setRequestProperty("User-Agent", config.getUserAgent());
            if (request.getBody() != null) {
                byte[] body = request.getBody().getBytes();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBody().getContentType());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new HttpServerException(code >= 500 ? ServerException.ServerInnerError : ServerException.ServerRejectClient,
                        new e(code, conn.getResponseMessage()));
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) text.write(buffer, 0, n);
            in.close();
            // Always decoded as UTF-8 in this stub, whatever charset the response declares;
            // LiteHttp takes the charset from the response.
            return text.toString("UTF-8");
        } catch (IOException ex) {
            throw new HttpNetException(NetException.NetworkError, ex);
        } finally {
            conn.disconnect();
        }
    }
}
