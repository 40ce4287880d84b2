/*
 * Keeps a TypeContext and hands it to TypeScope.createFromContext inside invoke, returning the
 * result as Object; constructing the invoker calls nothing.
 */
package app.core.functional;

import functions.NoArgFunction;
import types.TypeContext;

/**
 * Defers TypeScope.createFromContext on the held context; every invoke calls it again.
 */
class CreateFromContextInvoker implements NoArgFunction {
    private final TypeContext receiver;

    public CreateFromContextInvoker(TypeContext typeContext) {
        this.receiver = typeContext;
    }

    @Override
    public Object invoke() {
        return TypeScope.createFromContext(this.receiver);
    }
}
