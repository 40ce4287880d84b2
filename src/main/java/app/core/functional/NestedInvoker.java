/*
 * Holds a NoArgFunction and, when invoked, passes it to ApkRepacker.evaluate, returning that
 * call's result.
 */
package app.core.functional;

import functions.NoArgFunction;

class NestedInvoker implements NoArgFunction {
    private final NoArgFunction function;

    public NestedInvoker(NoArgFunction function) {
        this.function = function;
    }

    @Override
    public Object invoke() {
        return ApkRepacker.evaluate(function);
    }
}
