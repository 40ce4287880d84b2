/*
 * Stateless adapter, shared through INSTANCE, that casts its argument to Identifier and returns
 * Scope.Companion.acceptAllNames for it; other types throw ClassCastException.
 */
package app.core.functional;

import functions.OneArgFunction;
import naming.Identifier;

class DescriptorMapper implements OneArgFunction {
    public static final DescriptorMapper INSTANCE = new DescriptorMapper();

    public DescriptorMapper() {
    }

    @Override
    public Object invoke(Object o) {
        return Scope.Companion.acceptAllNames((Identifier) o);
    }
}
