/*
 * Stateless adapter, shared through INSTANCE, that casts its argument to ClassDeclaration and
 * passes it to DeclarationMapper.mapClass; any other argument type throws ClassCastException.
 */
package app.core.functional;

import descriptors.ClassDeclaration;
import functions.OneArgFunction;

class ClassMapper implements OneArgFunction {
    public static final ClassMapper INSTANCE = new ClassMapper();

    public ClassMapper() {
    }

    @Override
    public Object invoke(Object o) {
        return DeclarationMapper.mapClass((ClassDeclaration) o);
    }
}
