/*
 * Wraps DefaultProvider.createDefault as a no-argument function; the shared INSTANCE holds no
 * state, so it can be reused.
 */
package app.metadata;

import app.function.NoArgFunction;

class DefaultProviderFunction implements NoArgFunction {
    public static final DefaultProviderFunction INSTANCE = new DefaultProviderFunction();

    public DefaultProviderFunction() {}

    @Override
    public Object invoke() {
        return DefaultProvider.createDefault();
    }
}
