package app.core.functional;

import functions.NoArgFunction;

/**
 * Defers SessionConfigurer.computeEntries on the held receiver; every invoke calls it again.
 */
class ReceiverInvoker2 implements NoArgFunction {
    private final SessionConfigurer receiver;

    public ReceiverInvoker2(SessionConfigurer sessionConfigurer) {
        this.receiver = sessionConfigurer;
    }

    @Override
    public Object invoke() {
        return SessionConfigurer.computeEntries(this.receiver);
    }
}
