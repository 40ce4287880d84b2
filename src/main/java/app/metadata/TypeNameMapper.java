/*
 * Exposes TypeNameParser.parse as a one-argument function; an input that is not a String throws
 * ClassCastException.
 */
package app.metadata;

import app.function.OneArgFunction;

class TypeNameMapper implements OneArgFunction {
    public static final TypeNameMapper INSTANCE = new TypeNameMapper();

    public TypeNameMapper() {}

    @Override
    public Object invoke(Object input) {
        return TypeNameParser.parse((String) input);
    }
}
