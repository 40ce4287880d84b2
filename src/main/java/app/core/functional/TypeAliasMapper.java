/*
 * Stateless adapter, shared through INSTANCE, that casts its argument to TypeAlias and passes it
 * to DeclarationMapper.mapTypeAlias; other types throw ClassCastException.
 */
package app.core.functional;

import descriptors.TypeAlias;
import functions.OneArgFunction;

class TypeAliasMapper implements OneArgFunction {
    public static final TypeAliasMapper INSTANCE = new TypeAliasMapper();

    public TypeAliasMapper() {
    }

    @Override
    public Object invoke(Object o) {
        return DeclarationMapper.mapTypeAlias((TypeAlias) o);
    }
}
