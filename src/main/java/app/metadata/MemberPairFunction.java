/*
 * Adapts ClassMetadataHelper.applyMemberPair to the two-argument function type; arguments that are
 * not ClassDescriptor and MemberDescriptor throw ClassCastException.
 */
package app.metadata;

import app.function.TwoArgFunction;

class MemberPairFunction implements TwoArgFunction {
    public static final MemberPairFunction INSTANCE = new MemberPairFunction();

    public MemberPairFunction() {}

    @Override
    public Object invoke(Object descriptor, Object member) {
        return ClassMetadataHelper.applyMemberPair((ClassDescriptor) descriptor, (MemberDescriptor) member);
    }
}
