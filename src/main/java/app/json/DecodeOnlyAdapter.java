package app.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads a JSON array into a HashSet where a Set (or HashSet) is asked for, also when the type names
 * no element type (elements are then kept as parsed). Writing needs no counterpart: a Set is
 * written by CollectionAdapter.
 */
public final class DecodeOnlyAdapter implements Converter {
    @Override
    public final boolean supports(Class<?> clazz) {
        return Set.class.isAssignableFrom(clazz) && clazz.isAssignableFrom(HashSet.class);
    }

    @Override
    public final Object deserialize(Object jsonElement, Type typeOfT) {
        if (!jsonElement.getClass().equals(org.json.alipay.a.class)) {
            return null;
        }
        org.json.alipay.a jsonArray = (org.json.alipay.a) jsonElement;
        Type elementType = Object.class;
        if (typeOfT instanceof ParameterizedType) {
            elementType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
        }
        Set<Object> set = new HashSet<Object>();
        for (int i = 0; i < jsonArray.a(); i++) {
            set.add(JsonDecoder.convert(jsonArray.a(i), elementType));
        }
        return set;
    }
}
