/*
 * Reflection over generic signatures. findNeedType reads the first actual type argument of a
 * class's generic superclass; only an explicit subclass, such as an anonymous class, keeps that
 * argument at run time. findNeedClass returns the argument whole, findRawType reduces it to a raw
 * type, and getClass reduces a type argument to a Class.
 */
package com.cmcc.hemuyi.iot.utils;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reads the generic arguments of the anonymous callback and type-proxy subclasses, so that an
 * answer can be parsed into the type they name.
 */
public class CommonUtil {

    /**
     * The class of the i-th type argument of type; a plain class is given back as it is.
     */
    public static Class getClass(Type type, int i) {
        if (type instanceof ParameterizedType) {
            // An index past the argument count throws ArrayIndexOutOfBoundsException.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[i];
            if (arg instanceof ParameterizedType) {
                return (Class) ((ParameterizedType) arg).getRawType();
            } else if (arg instanceof GenericArrayType) {
                // For a generic array argument, the component type is returned, not the array
                // class.
                return (Class) ((GenericArrayType) arg).getGenericComponentType();
            } else if (arg instanceof TypeVariable) {
                // A type variable is replaced by its first bound: <T extends Bar> gives Bar, and
                // an unbounded T gives Object.
                return getClass(((TypeVariable) arg).getBounds()[0], 0);
            }
            return (Class) arg;
        } else if (type instanceof TypeVariable) {
            return getClass(((TypeVariable) type).getBounds()[0], 0);
        }
        return (Class) type;
    }

    /**
     * The first type argument of cls's generic superclass, e.g. AndLinkBaseResponse<R> for a
     * CallClazzProxy<AndLinkBaseResponse<R>, R>; Object when there is none.
     */
    public static Type findNeedType(Class<?> cls) {
        Type superType = cls.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            // Only the direct superclass is read. A class one level further down, below a subclass
            // that declares no type arguments itself, gets Object.
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * The type a callback or type proxy asks for: its first type argument, in full
     * (List<Foo> stays List<Foo>).
     */
    public static Type findNeedClass(Class<?> cls) {
        return findNeedType(cls);
    }

    /**
     * The raw class of that first type argument (List for List<Foo>).
     */
    public static Type findRawType(Class<?> cls) {
        Type type = findNeedType(cls);
        if (type instanceof ParameterizedType) {
            // For example, List<Foo> gives List.
            return ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            return ((GenericArrayType) type).getGenericComponentType();
        } else if (type instanceof TypeVariable) {
            return getClass(((TypeVariable) type).getBounds()[0], 0);
        }
        return type;
    }
}
