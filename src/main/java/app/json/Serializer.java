package app.json;

/**
 * Turns a value into a plain object (simple value, List or Map) that the JSON classes can print.
 */
public interface Serializer {
    Object serialize(Object src);

    boolean supports(Class<?> clazz);
}
