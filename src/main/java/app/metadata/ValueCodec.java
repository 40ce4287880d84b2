/*
 * Declares how T values are built from text or other input, copied, defaulted and written back as
 * text.
 */
package app.metadata;

public interface ValueCodec<T> {
    T fromString(String text);
    T copyOf(T value);
    T fromBuiltin(kotlin.reflect.jvm.internal.impl.builtins.m_2 input);
    String toText(T value);
    T parse(String raw);
    T createDefault();
}
