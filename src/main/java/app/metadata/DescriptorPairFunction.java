/*
 * Adapts ClassMetadataHelper.applyDescriptorPair to the two-argument function type, casting the
 * arguments to ClassDescriptor and MemberDescriptor; other types throw ClassCastException.
 */
package app.metadata;

import app.function.TwoArgFunction;

class DescriptorPairFunction implements TwoArgFunction {
    public static final DescriptorPairFunction INSTANCE = new DescriptorPairFunction();

    public DescriptorPairFunction() {}

    @Override
    public Object invoke(Object descriptor, Object member) {
        return ClassMetadataHelper.applyDescriptorPair((ClassDescriptor) descriptor, (MemberDescriptor) member);
    }
}
