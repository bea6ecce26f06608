package com.rentevan.ssbmantra.http;

import com.google.a.f;
import com.google.a.g;
import com.google.a.k;

import java.lang.reflect.Type;

public class JsonHelper {

    public static abstract class TypeAdapterEntry {
        private Type type;
        private k<?> adapter;

        public Type getType() {
            return type;
        }

        public k<?> getAdapter() {
            return adapter;
        }
    }

    private static g buildGsonBuilder(TypeAdapterEntry... typeAdapterEntries) {
        g builder = new g();
        if (typeAdapterEntries != null) {
            for (TypeAdapterEntry typeAdapterEntry : typeAdapterEntries) {
                builder.a(typeAdapterEntry.getType(), typeAdapterEntry.getAdapter());
            }
        }
        builder.a("MMM dd yyyy HH:mm");
        return builder;
    }

    public static <T> T fromJson(String jsonString, Class<T> c, TypeAdapterEntry... typeAdapterEntries) {
        return createGson(typeAdapterEntries).a(jsonString, c);
    }

    public static String toJson(Object obj) {
        return createGson().a(obj);
    }

    private static f createGson(TypeAdapterEntry... typeAdapterEntries) {
        return buildGsonBuilder(typeAdapterEntries).a();
    }
}
