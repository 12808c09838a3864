/*
 * Writes a value graph as JSON through one JsonWriter, serving as both the object context and the
 * value context that registered encoders receive. add(name, value) writes a field name and
 * recurses into add(obj, inline). Encoders call back into this same instance, so nesting follows
 * the writer's begin and end calls. close flushes and leaves the Writer open.
 */
package json;

import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;

import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes one value as JSON: numbers and collections directly, other values through the value or
 * object encoder registered for their class, else through the fallback encoder.
 */
final class JsonEncoderContext implements ObjectEncoderContext, ValueEncoderContext {
    private final JsonWriter jsonWriter;
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private final ObjectEncoder<Object> fallbackEncoder;
    private final boolean ignoreNullValues;

    JsonEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
            boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override
    public ObjectEncoderContext add(String name, Object value) throws IOException {
        // With ignoreNullValues set, a null field is dropped entirely, name included; otherwise it
        // is written as a name with a null value.
        if (value == null && ignoreNullValues) {
            return this;
        }
        jsonWriter.name(name);
        // Field values never inline, so an object value opens a nested object.
        return add(value, false);
    }

    @Override
    public ValueEncoderContext add(String value) {
        try {
            jsonWriter.value(value);
        } catch (IOException ex) {
            // The one-argument add methods declare no IOException, so failures surface as the
            // unchecked EncodingException.
            throw new EncodingException("Couldn't write value", ex);
        }
        return this;
    }

    @Override
    public ValueEncoderContext add(boolean value) {
        try {
            jsonWriter.value(value);
        } catch (IOException ex) {
            throw new EncodingException("Couldn't write value", ex);
        }
        return this;
    }

    /**
     * With inline set, an object's fields go into the object being written instead of a new one.
     */
    @SuppressWarnings("unchecked")
    JsonEncoderContext add(Object obj, boolean inline) throws IOException {
        // A null that reaches here is written as JSON null, including items inside a collection,
        // which ignoreNullValues does not filter.
        if (obj == null) {
            jsonWriter.nullValue();
        } else if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
        } else if (obj instanceof Collection) {
            // Collections become arrays of recursively written items; a Map is not a Collection,
            // so it reaches the encoder lookup.
            jsonWriter.beginArray();
            for (Object item : (Collection<?>) obj) {
                add(item, false);
            }
            jsonWriter.endArray();
        } else if (valueEncoders.containsKey(obj.getClass())) {
            ((ValueEncoder<Object>) valueEncoders.get(obj.getClass())).encode(obj, this);
        } else {
            // Lookup is by exact class, as in the value-encoder check above, so a subclass with no
            // registration of its own uses the fallback encoder.
            ObjectEncoder<Object> encoder = (ObjectEncoder<Object>) objectEncoders.get(obj.getClass());
            if (encoder == null) {
                encoder = fallbackEncoder;
            }
            if (!inline) {
                jsonWriter.beginObject();
            }
            encoder.encode(obj, this);
            if (!inline) {
                jsonWriter.endObject();
            }
        }
        return this;
    }

    void close() throws IOException {
        jsonWriter.flush();
    }
}
