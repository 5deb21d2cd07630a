/*
 * The SDK's relocated Gson TypeToken: an anonymous subclass captures the generic type.
 */
package com.misarel.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
