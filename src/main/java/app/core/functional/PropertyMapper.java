/*
 * Stateless adapter, shared through INSTANCE, that casts its argument to Property and passes it to
 * DeclarationMapper.mapProperty; other types throw ClassCastException.
 */
package app.core.functional;

import descriptors.Property;
import functions.OneArgFunction;

class PropertyMapper implements OneArgFunction {
    public static final PropertyMapper INSTANCE = new PropertyMapper();

    public PropertyMapper() {
    }

    @Override
    public Object invoke(Object o) {
        return DeclarationMapper.mapProperty((Property) o);
    }
}
