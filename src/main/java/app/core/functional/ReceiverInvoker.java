/*
 * Holds a ScopeHolder and, when invoked, returns ScopeHolder.compute for that stored receiver.
 */
package app.core.functional;

import functions.NoArgFunction;

class ReceiverInvoker implements NoArgFunction {
    private final ScopeHolder receiver;

    public ReceiverInvoker(ScopeHolder scopeHolder) {
        this.receiver = scopeHolder;
    }

    @Override
    public Object invoke() {
        return ScopeHolder.compute(this.receiver);
    }
}
