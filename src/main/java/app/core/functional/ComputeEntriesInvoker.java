/*
 * Packages a call to SessionConfigurer.computeEntries with a fixed receiver as a NoArgFunction;
 * nothing runs at construction, and invoke returns the result as Object.
 */
package app.core.functional;

import functions.NoArgFunction;

/**
 * Defers SessionConfigurer.computeEntries on the held receiver; every invoke calls it again.
 */
class ComputeEntriesInvoker implements NoArgFunction {
    private final SessionConfigurer receiver;

    public ComputeEntriesInvoker(SessionConfigurer sessionConfigurer) {
        this.receiver = sessionConfigurer;
    }

    @Override
    public Object invoke() {
        return SessionConfigurer.computeEntries(this.receiver);
    }
}
