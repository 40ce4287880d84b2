/*
 * Adapts ClassMetadataHelper.readClass to the one-argument function type, binding the helper given
 * at construction and casting the argument to ClassFileHost.
 */
package app.metadata;

import app.function.OneArgFunction;

class ClassSourceFunction implements OneArgFunction {
    private final ClassMetadataHelper metadata;

    public ClassSourceFunction(ClassMetadataHelper metadata) {
        this.metadata = metadata;
    }

    @Override
    public Object invoke(Object classFileHost) {
        return ClassMetadataHelper.readClass(metadata, (ClassFileHost) classFileHost);
    }
}
