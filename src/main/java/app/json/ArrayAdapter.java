/*
 * Builds a List from any Java array, including primitive ones, because Array.get boxes each
 * element. It reads back an element of class org.json.alipay.a into an array of the requested
 * component type. Each element goes through JsonEncoder or JsonDecoder, so nested values are
 * handled by their own adapters.
 */
package app.json;

import app.reflect.TypeUtils;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Java array ⇄ JSON array. Arrays are written as an ArrayList, like collections.
 */
public final class ArrayAdapter implements Converter, Serializer {
    @Override
    public final Object serialize(Object src) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0, len = Array.getLength(src); i < len; i++) {
            list.add(JsonEncoder.toPlainObject(Array.get(src, i)));
        }
        return list;
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return clazz.isArray();
    }

    @Override
    public final Object deserialize(Object jsonElement, Type typeOfT) {
        // The class must match exactly; otherwise this returns null so that JsonDecoder.convert
        // tries the next converter.
        if (!jsonElement.getClass().equals(org.json.alipay.a.class)) {
            return null;
        }
        org.json.alipay.a jsonArray = (org.json.alipay.a) jsonElement;
        // For a generic array such as List<String>[], the component stays List<String> so that
        // elements are decoded with it, while getRawClass gives List for Array.newInstance.
        Type componentType = typeOfT instanceof GenericArrayType
                ? ((GenericArrayType) typeOfT).getGenericComponentType()
                : ((Class<?>) typeOfT).getComponentType();
        Object array = Array.newInstance(TypeUtils.getRawClass(componentType), jsonArray.a());
        for (int i = 0; i < jsonArray.a(); i++) {
            Array.set(array, i, JsonDecoder.convert(jsonArray.a(i), componentType));
        }
        return array;
    }
}
