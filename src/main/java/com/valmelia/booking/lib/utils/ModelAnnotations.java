/*
 * Provides the FieldOption annotation and a Gson configured to read it. FieldOptionNaming picks
 * each field's JSON key from the annotation. Two DirectionExclusion instances, one per direction,
 * skip fields whose read or write switch is off. Unannotated fields keep their Java names and
 * travel both ways.
 */
package com.valmelia.booking.lib.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Annotations the models put on their fields, and the JSON serializer that reads them.
 */
public class ModelAnnotations {

    /**
     * JSON options of a model field: the name it travels under (the field's own name when empty),
     * whether it is read from JSON and whether it is written to JSON.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface FieldOption {
        String name() default "";

        boolean read() default true;

        boolean write() default true;
    }

    /**
     * Gson configured for the models: {@link FieldOption} names and directions are honoured.
     */
    public static class JsonSerializer {

        /**
         * Built once per serializer and reused for every call; Gson instances can be shared
         * between threads.
         */
        private final Gson gson;

        public JsonSerializer() {
            gson = create();
        }

        /**
         * Static, so other code can get the same configuration without creating a serializer.
         */
        public static Gson create() {
            return new GsonBuilder()
                    .setFieldNamingStrategy(new FieldOptionNaming())
                    .addSerializationExclusionStrategy(new DirectionExclusion(true))
                    .addDeserializationExclusionStrategy(new DirectionExclusion(false))
                    .create();
        }

        public String serialize(Object value) {
            return gson.toJson(value);
        }
    }

    private static class FieldOptionNaming implements FieldNamingStrategy {
        @Override
        public String translateName(Field field) {
            FieldOption option = field.getAnnotation(FieldOption.class);
            // An empty name falls back to the field name. For example, @FieldOption(name = "id_x")
            // on a field called id gives the key id_x, while @FieldOption(read = false) on it
            // keeps the key id.
            if (option != null && !option.name().isEmpty())
                return option.name();
            return FieldNamingPolicy.IDENTITY.translateName(field);
        }
    }

    private static class DirectionExclusion implements ExclusionStrategy {
        /**
         * True for the instance added as the serialization strategy, false for the deserialization
         * one.
         */
        private final boolean writing;

        DirectionExclusion(boolean writing) {
            this.writing = writing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            FieldOption option = f.getAnnotation(FieldOption.class);
            if (option == null)
                return false;
            // For read = false, write = true: the writing instance sees write() true and keeps the
            // field, while the reading instance skips it, so the field is sent but never filled
            // from JSON.
            return writing ? !option.write() : !option.read();
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Exclusion works per field only; whole classes are never skipped.
            return false;
        }
    }
}
