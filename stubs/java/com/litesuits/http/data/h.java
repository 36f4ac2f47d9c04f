// Stand-in for LiteHttp 3's TypeToken (obfuscated com.litesuits.http.data.h): new h<T>(){}.h() = getType(),
// the T of the anonymous subclass.
package com.litesuits.http.data;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class h<T> {

    public Type h() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
