/*
 * Passes values of types that TypeUtils.isSimpleType accepts through unchanged in both directions.
 */
package app.json;

import app.reflect.TypeUtils;

import java.lang.reflect.Type;

public final class IdentityAdapter implements Converter, Serializer {
    @Override
    public final Object serialize(Object src) {
        return src;
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return TypeUtils.isSimpleType(clazz);
    }

    @Override
    public final Object deserialize(Object jsonElement, Type typeOfT) {
        // A null input returns null, so convert tries later converters.
        return jsonElement;
    }
}
