/*
 * Collects per-class encoders into two maps, object encoders and value encoders, and build()
 * returns a DataEncoder that passes those maps, the fallback encoder and the null flag to a new
 * JsonEncoderContext on every encode call. Each register method removes the class from the other
 * map, so a class has at most one kind of encoder. String, Boolean and Date value encoders are
 * registered up front, and a later registration for the same class replaces them. The default
 * fallback throws an EncodingException.
 */
package json;

import com.google.firebase.encoders.EncodingException;

import config.Configurator;
import config.EncoderConfig;
import encoders.DataEncoder;
import encoders.ObjectEncoder;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {

    /**
     * Throws with the canonical name of the object's runtime class, so the message names the type
     * that had no encoder.
     */
    private static final ObjectEncoder<Object> FALLBACK_ENCODER = (obj, ctx) -> {
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    };

    private static final ValueEncoder<String> STRING_ENCODER = (str, ctx) -> {
        ctx.add(str);
    };

    private static final ValueEncoder<Boolean> BOOLEAN_ENCODER = (value, ctx) -> ctx.add(value);

    private static final DateEncoder DATE_ENCODER = new DateEncoder();

    /**
     * Keyed by exact Class object and never holding a class that is also in valueEncoders.
     */
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();

    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

    private ObjectEncoder<Object> fallbackEncoder = FALLBACK_ENCODER;

    /**
     * False unless setIgnoreNullValues changes it; the value is handed unchanged to each context.
     */
    private boolean ignoreNullValues = false;

    public JsonEncoderBuilder() {
        // Register common classes by default.
        registerValueEncoder(String.class, STRING_ENCODER);
        registerValueEncoder(Boolean.class, BOOLEAN_ENCODER);
        // Because this is a value encoder, a later registerEncoder(Date.class, ...) removes it
        // from valueEncoders.
        registerValueEncoder(Date.class, DATE_ENCODER);
    }

    public DataEncoder build() {
        // The anonymous encoder reads the builder's fields at each call rather than a snapshot, so
        // registrations made after build() also affect encoders already built.
        return new DataEncoder() {
            @Override
            public String encodeToString(Object obj) {
                // Output goes to an in-memory writer, and the string returned is whatever encode
                // wrote into it.
                StringWriter writer = new StringWriter();
                try {
                    encode(obj, writer);
                } catch (IOException ex) {
                }
                return writer.toString();
            }

            @Override
            public void encode(Object obj, Writer writer) throws IOException {
                // A fresh context per call, so no encoding state is carried from one encode to the
                // next.
                JsonEncoderContext encoder = new JsonEncoderContext(
                        writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
                encoder.add(obj, false);
                encoder.close();
            }
        };
    }

    /**
     * Hands this builder to the configurator so it can call the register methods, then returns it
     * for chaining.
     */
    public JsonEncoderBuilder configure(Configurator configurator) {
        configurator.configure(this);
        return this;
    }

    public JsonEncoderBuilder setIgnoreNullValues(boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
        return this;
    }

    @Override
    public <T> JsonEncoderBuilder registerEncoder(Class<T> clazz, ObjectEncoder<? super T> encoder) {
        objectEncoders.put(clazz, encoder);
        valueEncoders.remove(clazz);
        return this;
    }

    public <T> JsonEncoderBuilder registerValueEncoder(Class<T> clazz, ValueEncoder<? super T> encoder) {
        valueEncoders.put(clazz, encoder);
        objectEncoders.remove(clazz);
        return this;
    }

    /**
     * Implements the raw ValueEncoder, so encode receives Object and casts it; a value that is not
     * a Date fails the cast.
     */
    private static final class DateEncoder implements ValueEncoder {
        /**
         * The 'Z' is a literal suffix, so the time zone below must be UTC for the text to be
         * correct; milliseconds are always three digits.
         */
        private static final DateFormat FORMAT =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Object value, Object context) {
            encodeDate((Date) value, (ValueEncoderContext) context);
        }

        public void encodeDate(Date date, ValueEncoderContext ctx) {
            ctx.add(FORMAT.format(date));
        }
    }
}
