/*
 * Holds a TypeScope and turns TypeScope.computeMembers on it into a NoArgFunction whose invoke
 * returns the result; construction runs nothing.
 */
package app.core.functional;

import functions.NoArgFunction;

/**
 * Defers TypeScope.computeMembers on the held receiver; every invoke calls it again.
 */
class ComputeMembersInvoker implements NoArgFunction {
    private final TypeScope receiver;

    public ComputeMembersInvoker(TypeScope typeScope) {
        this.receiver = typeScope;
    }

    @Override
    public Object invoke() {
        return TypeScope.computeMembers(this.receiver);
    }
}
