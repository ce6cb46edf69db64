/*
 * Maps a bean's instance fields to and from JSON by reflection, walking from the runtime class up
 * to, but not including, Object. Field values are flattened or converted recursively through
 * JsonEncoder and JsonDecoder.
 */
package app.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public final class ObjectAdapter implements Converter, Serializer {
    @Override
    public final Object serialize(Object src) {
        try {
            // A TreeMap keeps keys sorted by field name. Subclass fields are stored first, so a
            // superclass field with the same name overwrites the subclass value.
            Map<Object, Object> map = new TreeMap<Object, Object>();

            Class<?> clazz = src.getClass();
            while (true) {
                Field[] fields = clazz.getDeclaredFields();
                if (clazz.equals(Object.class)) {
                    break;
                } else {
                    // Static fields are skipped, and so are fields whose value is null, so null
                    // fields never appear as keys.
                    if (fields != null && fields.length > 0) {
                        for (Field f : fields) {
                            Object value = null;
                            // Skip the reference an inner class holds to its outer instance
                            if (f != null && !"this$0".equals(f.getName())
                                    && !Modifier.isStatic(f.getModifiers())) {
                                boolean accessFlag = f.isAccessible();
                                f.setAccessible(true);
                                Object fieldValue = f.get(src);
                                if (fieldValue != null) {
                                    f.setAccessible(accessFlag);
                                    value = JsonEncoder.toPlainObject(fieldValue);
                                }
                            }
                            if (value != null) {
                                map.put(f.getName(), value);
                            }
                        }
                    }
                }
                clazz = clazz.getSuperclass();
            }

            return map;
        } catch (Throwable t) {
            // Checked reflection exceptions are rethrown unwrapped.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return true;
    }

    @Override
    public final Object deserialize(Object jsonElement, Type typeOfT) {
        try {
            // Any element other than an org.json.alipay.b yields null, so JsonDecoder.convert can move on to the
            // next converter.
            if (!jsonElement.getClass().equals(org.json.alipay.b.class)) {
                return null;
            }

            org.json.alipay.b obj = (org.json.alipay.b) jsonElement;
            // The target must be a plain Class with a no-arg constructor. Fields not matched by
            // obj.b(name) keep the values the constructor gave them.
            Class<?> clazz = (Class<?>) typeOfT;
            Object value = clazz.newInstance();

            while (!clazz.equals(Object.class)) {
                Field[] fields = clazz.getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (Field f : fields) {
                        String name = f.getName();
                        Type keyType = f.getGenericType();
                        if (obj.b(name) && !Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            // The field's generic type is used, so a List<String> field reaches
                            // CollectionAdapter with its element type.
                            f.set(value, JsonDecoder.convert(obj.a(name), keyType));
                        }
                    }
                }
                clazz = clazz.getSuperclass();
            }
            return value;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked reflection exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no checked exception is declared.
        // The return type lets callers write "throw sneakyThrow(t)", which ends the catch block
        // for the compiler.
        throw (T) thrown;
    }
}
