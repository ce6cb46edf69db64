package app.json;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * A date is written as its milliseconds since the epoch and read back from that number.
 */
public final class DateAdapter implements Converter, Serializer {
    @Override
    public final Object serialize(Object src) {
        return ((Date) src).getTime();
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return Date.class.isAssignableFrom(clazz);
    }

    @Override
    public final Object deserialize(Object jsonElement, Type typeOfT) {
        if (jsonElement instanceof Number) {
            return new Date(((Number) jsonElement).longValue());
        }
        return null;
    }
}
