/*
 * Writes a map as a TreeMap keyed by each key's String.valueOf, so the output keys come out
 * sorted. Reading takes an element of class org.json.alipay.b and creates a map that fits the
 * requested raw type. Each key string and value is then converted with the type's arguments.
 */
package app.json;

import app.reflect.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map ⇄ JSON object. Keys are written as strings; values go through the serializer and converter
 * chains, so a Map<String, Foo> gets Foo values back.
 */
public final class MapAdapter implements Converter, Serializer {
    @Override
    public final Object serialize(Object src) {
        // Keys that print the same collapse into one entry: for example, 1 and "1" both become
        // "1", and the last one iterated wins.
        Map<Object, Object> map = new TreeMap<Object, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) src).entrySet()) {
            map.put(String.valueOf(entry.getKey()), JsonEncoder.toPlainObject(entry.getValue()));
        }
        return map;
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return Map.class.isAssignableFrom(clazz);
    }

    @Override
    public final Object deserialize(Object jsonElement, Type typeOfT) {
        // Any other class returns null, so JsonDecoder.convert moves on to the next converter.
        if (!jsonElement.getClass().equals(org.json.alipay.b.class)) {
            return null;
        }
        org.json.alipay.b obj = (org.json.alipay.b) jsonElement;
        Map<Object, Object> map = createMap(TypeUtils.getRawClass(typeOfT));
        Type keyType = Object.class;
        Type valueType = Object.class;
        // A raw Map type leaves keys and values as Object, so they come back as parsed.
        if (typeOfT instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) typeOfT).getActualTypeArguments();
            keyType = args[0];
            valueType = args[1];
        }
        Iterator<?> keys = obj.a();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            // The key string is also run through convert with the key type, rather than stored as
            // is.
            map.put(JsonDecoder.convert(key, keyType), JsonDecoder.convert(obj.a(key), valueType));
        }
        return map;
    }

    /**
     * The checks run in order. Map, or any type HashMap fits, gets a HashMap. LinkedHashMap gets a
     * LinkedHashMap. SortedMap or NavigableMap gets a TreeMap. Anything else needs an accessible
     * no-argument constructor; an interface such as ConcurrentMap ends in
     * IllegalArgumentException.
     */
    private static Map<Object, Object> createMap(Class<?> clazz) {
        if (clazz.isAssignableFrom(HashMap.class)) {
            return new HashMap<Object, Object>();
        } else if (clazz.isAssignableFrom(LinkedHashMap.class)) {
            return new LinkedHashMap<Object, Object>();
        } else if (clazz.isAssignableFrom(TreeMap.class)) {
            return new TreeMap<Object, Object>();
        }
        try {
            return (Map<Object, Object>) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("create instane error, class " + clazz.getName());
        }
    }
}
