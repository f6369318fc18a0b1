/*
 * Assembles a generic type from a raw class and argument types known only at runtime. equals and
 * hashCode compare by value, so it matches other ParameterizedType objects built from the same
 * parts.
 */
package com.cmcc.hemuyi.iot.http.common;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A generic type such as AndLinkBaseResponse<List<Foo>>, built at runtime for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        // A null argument array becomes an empty one, so getActualTypeArguments never returns
        // null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        // The owner is always null, so this cannot describe an inner generic type that needs its
        // enclosing type.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any ParameterizedType, so it can equal types built by Gson or by reflection when
        // the raw type, the arguments and a null owner all match.
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType other = (ParameterizedType) o;
        return raw.equals(other.getRawType()) && other.getOwnerType() == null
                && Arrays.equals(args, other.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        // Uses the same parts that equals compares, so equal objects give equal hashes.
        return Arrays.hashCode(args) ^ raw.hashCode();
    }
}
