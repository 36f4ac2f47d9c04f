// Stand-in for LiteHttp 3's StringRequest (obfuscated b.c.a.k.g): the response body as a String.
package b.c.a.k;

public class g extends a_2<String> {

    public g(String url) {
        super(url);
    }

    @Override
    public String parse(String text) {
        return text;
    }
}
