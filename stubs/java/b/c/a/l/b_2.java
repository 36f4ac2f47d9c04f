// Stand-in for LiteHttp 3's Response<T> (obfuscated b.c.a.l.b_2): c() = getResult().
package b.c.a.l;

public class b_2<T> {
    private final T result;

    public b_2(T result) {
        this.result = result;
    }

    public T c() {
        return result;
    }
}
