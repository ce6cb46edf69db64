package app.json;

import app.reflect.TypeUtils;

import java.lang.reflect.Type;

/**
 * An enum constant is written as its name and read back by name.
 */
public final class EnumAdapter implements Converter, Serializer {
    @Override
    public final Object serialize(Object src) {
        return ((Enum<?>) src).name();
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return Enum.class.isAssignableFrom(clazz);
    }

    @Override
    public final Object deserialize(Object jsonElement, Type typeOfT) {
        return Enum.valueOf((Class) TypeUtils.getRawClass(typeOfT), jsonElement.toString());
    }
}
