/*
 * Holds a Java type at runtime in canonical form, with its raw class and a precomputed hash. An
 * anonymous subclass with a concrete type argument captures that argument through the protected
 * constructor, while the of factories wrap a given Class or Type. equals compares canonical types
 * through Gson's type helpers, and hashCode returns the stored hash.
 */
package com.c.a.typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    final int hashValue;

    protected TypeToken() {
        Type type = this.getClass().getGenericSuperclass();
        // A subclass written without a type argument has a plain Class as its generic superclass,
        // so there is no argument to read.
        if (type instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            this.type = $Gson$Types.canonicalize(((ParameterizedType)type).getActualTypeArguments()[0]);
            this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
            this.hashValue = this.type.hashCode();
        }
    }

    private TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashValue = this.type.hashCode();
    }

    public static <T> TypeToken<T> of(Class<T> type) {
        return new TypeToken(type);
    }

    public static TypeToken<?> of(Type type) {
        return new TypeToken(type);
    }

    public final boolean equals(Object o) {
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)o).type);
    }

    public final int hashCode() {
        return this.hashValue;
    }

    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
