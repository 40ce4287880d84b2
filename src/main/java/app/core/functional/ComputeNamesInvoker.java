/*
 * Binds a SessionConfigurer to SessionConfigurer.computeNames as a NoArgFunction; the call happens
 * inside invoke, not in the constructor, and its result is returned.
 */
package app.core.functional;

import functions.NoArgFunction;

/**
 * Defers SessionConfigurer.computeNames on the held receiver; every invoke calls it again.
 */
class ComputeNamesInvoker implements NoArgFunction {
    private final SessionConfigurer receiver;

    public ComputeNamesInvoker(SessionConfigurer sessionConfigurer) {
        this.receiver = sessionConfigurer;
    }

    @Override
    public Object invoke() {
        return SessionConfigurer.computeNames(this.receiver);
    }
}
