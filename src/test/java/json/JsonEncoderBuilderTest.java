/*
 * Tests JsonEncoderBuilder: encoders are registered per class, either through configure or
 * directly, and build yields a DataEncoder. Fields are written in the order of the add calls, and
 * null values are dropped when setIgnoreNullValues is on. A value of a class with no encoder fails
 * with an EncodingException naming that class.
 */
package json;

import static org.junit.Assert.*;

import com.google.firebase.encoders.EncodingException;

import encoders.DataEncoder;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class JsonEncoderBuilderTest {
    static final class Event {
        String name = "connect \"x\"";
        Date at = new Date(0);
        Boolean ok = true;
        Integer retries = null;
        Object payload = new Object();
    }

    @Test
    public void encodesRegisteredClassesAndSkipsNullsWhenAsked() {
        DataEncoder encoder = new JsonEncoderBuilder()
                .configure(config -> config.registerEncoder(Event.class, (event, ctx) -> ctx
                        .add("name", event.name).add("at", event.at).add("ok", event.ok)
                        .add("retries", event.retries).add("tries", Arrays.asList(1, 2))))
                .setIgnoreNullValues(true)
                .build();

        // The quotes inside name are escaped, Date(0) is written as an ISO UTC time with
        // milliseconds, the null retries is omitted and the list becomes [1,2].
        assertEquals("{\"name\":\"connect \\\"x\\\"\",\"at\":\"1970-01-01T00:00:00.000Z\",\"ok\":true,\"tries\":[1,2]}",
                encoder.encodeToString(new Event()));
    }

    @Test
    public void classWithoutEncoderFails() {
        DataEncoder encoder = new JsonEncoderBuilder()
                .registerEncoder(Event.class, (event, ctx) -> ctx.add("payload", event.payload))
                .build();

        // payload is a plain Object, and no encoder is registered for java.lang.Object.
        EncodingException ex = assertThrows(EncodingException.class, () -> encoder.encodeToString(new Event()));
        assertEquals("Couldn't find encoder for type java.lang.Object", ex.getMessage());
    }
}
