/*
 * Turns JSON text or an already-parsed element into a Java object of a requested type. fromJson
 * picks a parser from the outer brackets, and convert offers the result to each converter in list
 * order.
 */
package app.json;

import app.reflect.TypeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonDecoder {
    /**
     * Order matters: ObjectAdapter supports every class, so it must stay last or the converters
     * after it would never be reached.
     */
    public static List<Converter> converters = new ArrayList<Converter>();

    static {
        converters.add(new IdentityAdapter());
        converters.add(new DateAdapter());
        converters.add(new EnumAdapter());
        converters.add(new MapAdapter());
        converters.add(new DecodeOnlyAdapter());
        converters.add(new CollectionAdapter());
        converters.add(new ArrayAdapter());
        converters.add(new ObjectAdapter());
    }

    // Returns the first non-null result of a converter that supports the target type
    public static final <T> T convert(Object e, Type typeOfT) {
        // Example: for List<String>, IdentityAdapter is tried first, and CollectionAdapter only
        // gets the value if each earlier converter either does not support the type or returns
        // null.
        for (Converter c : converters) {
            Class<?> clazz = TypeUtils.getRawClass(typeOfT);
            if (c.supports(clazz)) {
                Object value = c.deserialize(e, typeOfT);
                if (value != null) {
                    return (T) value;
                }
            }
        }
        return null;
    }

    public static final Object fromJson(String json, Type typeOfT) {
        if (json == null || json.length() == 0) {
            return null;
        }

        // Whitespace is trimmed first, so "  [1,2] " still takes the class-a path.
        json = json.trim();
        Object jsonElement;

        if (json.startsWith("[") && json.endsWith("]")) {
            jsonElement = new org.json.alipay.a(json);
        } else if (json.startsWith("{") && json.endsWith("}")) {
            jsonElement = new org.json.alipay.b(json);
        } else {
            // Text not wrapped in [] or {}, such as a bare number, reaches the converters as the
            // String itself.
            return convert(json, typeOfT);
        }

        return convert(jsonElement, typeOfT);
    }
}
