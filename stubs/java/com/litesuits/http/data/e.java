// Stand-in for LiteHttp 3's HttpStatus (obfuscated com.litesuits.http.data.e): the status line of a failed response.
package com.litesuits.http.data;

public class e {
    private final int code;
    private final String description;

    public e(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return code + " " + description;
    }
}
