/*
 * Recognises HEIF input in c, which calls input.f(4) and then reads two consecutive 4-byte values,
 * comparing each as an int with a fixed constant. All other extractor calls are forwarded to a
 * delegate built with the "image/heif" type, and release does nothing.
 */
package app.image.heif;

import V1.A_2;

import java.io.IOException;

import t2.I_2;
import t2.L_2;
import t2.p_2;
import t2.q_2;
import t2.r_2;

public final class HeifExtractor implements p_2 {

    private final A_2 scratch = new A_2(4);
    private final L_2 delegate = new L_2(-1, -1, "image/heif");

    @Override
    public boolean c(q_2 input) throws IOException {
        input.f(4);
        return matchesBrand(input, 1718909296) && matchesBrand(input, 1751476579);
    }

    @Override
    public void b(r_2 output) {
        delegate.b(output);
    }

    @Override
    public int e(q_2 input, I_2 positionHolder) throws IOException {
        return delegate.e(input, positionHolder);
    }

    @Override
    public void seek(long position, long timeUs) {
        delegate.seek(position, timeUs);
    }

    @Override
    public void release() {
    }


    private boolean matchesBrand(q_2 input, int brand) throws IOException {
        // The 4-byte scratch buffer is reset before each read. Because of the short-circuit &&,
        // the second value is read only when the first one matched.
        scratch.P(4);
        input.j(scratch.e(), 0, 4);
        return scratch.I() == brand;
    }
}
