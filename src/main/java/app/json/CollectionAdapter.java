/*
 * Builds and flattens Java collections for the JSON converter chain. createCollection picks a
 * concrete collection for a declared type. deserialize fills that collection from an input of
 * exactly class a, converting each element through JsonDecoder.convert with the declared element
 * type. serialize turns any Iterable into an ArrayList of plain values through
 * JsonEncoder.toPlainObject.
 */
package app.json;

import app.reflect.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public final class CollectionAdapter implements Converter, Serializer {
    /**
     * Checks run in order and the first match wins, so Collection or Set gets a HashSet, SortedSet
     * gets a TreeSet and List gets an ArrayList. AbstractCollection is tested first by identity
     * because HashSet is assignable to it and would otherwise be picked.
     */
    public static Collection<Object> createCollection(Class<?> clazz, Type type) {
        Collection<Object> collection;
        if (clazz == AbstractCollection.class) {
            collection = new ArrayList<Object>();
        } else if (clazz.isAssignableFrom(HashSet.class)) {
            collection = new HashSet<Object>();
        } else if (clazz.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet<Object>();
        } else if (clazz.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet<Object>();
        } else if (clazz.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList<Object>();
        } else if (clazz.isAssignableFrom(EnumSet.class)) {
            // EnumSet<Color> yields Color.class here; a raw type leaves Object.class.
            Type elementType = Object.class;
            if (type instanceof ParameterizedType) {
                elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            collection = EnumSet.noneOf((Class) elementType);
        } else {
            try {
                // Any other class needs a no-arg constructor; every failure becomes
                // IllegalArgumentException.
                collection = (Collection<Object>) clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class " + clazz.getName());
            }
        }
        return collection;
    }

    @Override
    public final Object serialize(Object src) {
        // The result is always an ArrayList, even for a set, which lets JsonEncoder.toJson cast it
        // to List.
        List<Object> list = new ArrayList<Object>();
        for (Object o : ((Iterable<?>) src)) {
            list.add(JsonEncoder.toPlainObject(o));
        }
        return list;
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    @Override
    public final Object deserialize(Object jsonElement, Type typeOfT) {
        // Any other class returns null, so JsonDecoder.convert moves on to the next converter.
        if (!jsonElement.getClass().equals(org.json.alipay.a.class)) {
            return null;
        }
        Class<?> clazz = TypeUtils.getRawClass(typeOfT);
        org.json.alipay.a jsonArray = (org.json.alipay.a) jsonElement;
        Collection<Object> collection = createCollection(clazz, typeOfT);
        Type elementType;
        if (typeOfT instanceof ParameterizedType) {
            elementType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
        } else {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }

        for (int i = 0; i < jsonArray.a(); i++) {
            // Converting with the element type lets nested generics such as List<List<String>>
            // recurse back into this adapter.
            Object value = JsonDecoder.convert(jsonArray.a(i), elementType);
            collection.add(value);
        }

        return collection;
    }
}
