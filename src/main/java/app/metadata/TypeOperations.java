/*
 * Declares operations over TypeModel and ClassDeclaration: normalizing and intersecting types,
 * recording a type into a declaration, and reading a declaration as T or as text.
 */
package app.metadata;

import java.util.Collection;

import app.declarations.ClassDeclaration;
import app.types.TypeModel;

public interface TypeOperations<T> {
    TypeModel normalize(TypeModel rawType);
    String describe(ClassDeclaration value);
    TypeModel intersect(Collection<TypeModel> values);

    void recordType(TypeModel type, ClassDeclaration collector);
    T readValue(ClassDeclaration input);
    String toText(ClassDeclaration component);
}
