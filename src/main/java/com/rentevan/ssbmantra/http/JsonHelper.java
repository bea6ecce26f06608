/*
 * Wraps Gson for the app. Each call builds a fresh Gson with the date pattern MMM dd yyyy HH:mm
 * and any deserializers passed in, then converts between JSON text and objects.
 */
package com.rentevan.ssbmantra.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.lang.reflect.Type;

public class JsonHelper {

    /**
     * Pairs a target type with the deserializer that fromJson registers for it.
     */
    public static abstract class TypeAdapterEntry {
        private Type type;
        private JsonDeserializer<?> adapter;

        public Type getType() {
            return type;
        }

        public JsonDeserializer<?> getAdapter() {
            return adapter;
        }
    }

    private static GsonBuilder buildGsonBuilder(TypeAdapterEntry... typeAdapterEntries) {
        GsonBuilder builder = new GsonBuilder();
        // An explicitly passed null array registers nothing, and the date pattern still applies.
        if (typeAdapterEntries != null) {
            for (TypeAdapterEntry typeAdapterEntry : typeAdapterEntries) {
                builder.registerTypeAdapter(typeAdapterEntry.getType(), typeAdapterEntry.getAdapter());
            }
        }
        builder.setDateFormat("MMM dd yyyy HH:mm");
        return builder;
    }

    public static <T> T fromJson(String jsonString, Class<T> c, TypeAdapterEntry... typeAdapterEntries) {
        return createGson(typeAdapterEntries).fromJson(jsonString, c);
    }

    /**
     * Serializes with no extra deserializers but the same date pattern, so text written here reads
     * back through fromJson.
     */
    public static String toJson(Object obj) {
        return createGson().toJson(obj);
    }

    private static Gson createGson(TypeAdapterEntry... typeAdapterEntries) {
        return buildGsonBuilder(typeAdapterEntries).create();
    }
}
