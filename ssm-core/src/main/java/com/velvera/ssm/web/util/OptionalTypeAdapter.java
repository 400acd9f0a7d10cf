/*
 * Lets Gson read and write java.util.Optional. FACTORY, once registered with Gson, matches
 * Optional types and wraps Gson's adapter for the contained type in an OptionalTypeAdapter, which
 * delegates present values to that adapter and maps JSON null to and from an empty Optional.
 */
package com.velvera.ssm.web.util;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson adapter of java.util.Optional: a present value is written as the value itself, an empty
 * Optional as null; reading gives Optional.empty() for null.
 *
 * @param <E> the type of the optional value
 */
public class OptionalTypeAdapter<E> extends TypeAdapter<Optional<E>> {

    /** Creates the adapter for every Optional type. */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson that this factory does not handle the type, so Gson tries
            // its other factories.
            if (type.getRawType() != Optional.class) {
                return null;
            }
            // A raw Optional has no type argument, so its value uses the Object adapter.
            // Optional<String>, by contrast, gets the String adapter.
            Type valueType = Object.class;
            if (type.getType() instanceof ParameterizedType) {
                valueType = ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
            }
            // Resolved once, when the factory creates the adapter for an Optional type, not once
            // per value.
            TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(valueType));
            return (TypeAdapter<T>) new OptionalTypeAdapter(valueAdapter);
        }
    };

    private final TypeAdapter<E> adapter;

    public OptionalTypeAdapter(TypeAdapter<E> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void write(JsonWriter out, Optional<E> value) throws IOException {
        // A null Optional reference is written the same way as an empty one, as JSON null.
        if (value != null && value.isPresent()) {
            adapter.write(out, value.get());
        } else {
            out.nullValue();
        }
    }

    @Override
    public Optional<E> read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return Optional.empty();
        }
        // ofNullable keeps the result non-null even when the value adapter returns null for JSON
        // that is not null.
        return Optional.ofNullable(adapter.read(in));
    }
}
