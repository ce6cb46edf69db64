/*
 * Flattens Java objects into simple values, Lists and Maps, then renders them as JSON text.
 * toPlainObject picks a serializer, and toJson chooses the output form from the flattened result.
 */
package app.json;

import app.reflect.TypeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class JsonEncoder {
    /**
     * ObjectAdapter supports every class and never returns null, so while it stays last the final
     * throw in toPlainObject is not reached.
     */
    public static List<Serializer> serializers;

    static {
        serializers = new ArrayList<Serializer>();
        serializers.add(new IdentityAdapter());
        serializers.add(new DateAdapter());
        serializers.add(new EnumAdapter());
        serializers.add(new MapAdapter());
        serializers.add(new CollectionAdapter());
        serializers.add(new ArrayAdapter());
        serializers.add(new ObjectAdapter());
    }

    public static String toJson(Object src) {
        if (src == null) {
            return null;
        }

        Object object = toPlainObject(src);

        // The branches are tested against the flattened value, not the input, so a bean that
        // ObjectAdapter turned into a TreeMap takes the Map branch.
        if (TypeUtils.isSimpleType(object.getClass())) {
            return org.json.alipay.b.d(object.toString());
        } else if (Collection.class.isAssignableFrom(object.getClass())) {
            // The cast holds because CollectionAdapter.serialize always returns an ArrayList.
            List<Object> list = (List<Object>) object;
            org.json.alipay.a jsonArray = new org.json.alipay.a(list);
            return jsonArray.toString();
        } else if (Map.class.isAssignableFrom(object.getClass())) {
            Map<Object, Object> map = (Map<Object, Object>) object;
            org.json.alipay.b jsonObject = new org.json.alipay.b(map);
            return jsonObject.toString();
        }
        throw new IllegalArgumentException("Unsupported Class : " + object.getClass());
    }

    public static Object toPlainObject(Object src) {
        if (src == null) {
            return null;
        }

        // The first serializer that supports the runtime class and returns a non-null value wins.
        for (Serializer s : serializers) {
            if (s.supports(src.getClass())) {
                Object object = s.serialize(src);
                if (object != null) {
                    return object;
                }
            }
        }

        throw new IllegalArgumentException("Unsupported Class : " + src.getClass());
    }
}
