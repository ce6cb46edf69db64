package app.json;

import java.lang.reflect.Type;

/**
 * Turns a parsed JSON element into a value of the requested type. A null result lets
 * JsonDecoder.convert try the next converter.
 */
public interface Converter {
    Object deserialize(Object jsonElement, Type typeOfT);

    boolean supports(Class<?> clazz);
}
