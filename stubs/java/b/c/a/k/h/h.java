// Stand-in for LiteHttp 3's UrlEncodedFormBody (obfuscated b.c.a.k.h.h): name=value pairs as a UTF-8 form body.
package b.c.a.k.h;

import com.litesuits.http.data.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class h {
    private final List<NameValuePair> params;

    public h(List<NameValuePair> params) {
        this.params = params;
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBytes() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
            if (p.getValue() != null) sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString().getBytes("UTF-8");
    }
}
