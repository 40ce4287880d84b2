/*
 * An empty generic class that carries only its type parameter T.
 */
package app.metadata;

public class TypedHolder<T> {
}
