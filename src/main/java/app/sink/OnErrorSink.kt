/*
 * Wraps a delegate so that the first IOException from F0, flush or close goes to onException
 * instead of being thrown. After that, the wrapper stops forwarding calls.
 */
package app.sink

import Bc.K_2
import Bc.e_2
import Bc.n_2
import java.io.IOException

/**
 * 通用Sink包装器：捕获IO异常并交给调用方处理
 */
open class OnErrorSink(
    delegate: K_2,
    private val onException: (IOException) -> Unit
) : n_2(delegate) {
    private var closed = false
    override fun F0(source: e_2, byteCount: Long) {
        if (closed) {
            // The bytes are still consumed from source, so callers can keep writing after a
            // failure.
            source.skip(byteCount)
            return
        }
        try {
            super.F0(source, byteCount)
        } catch (e: IOException) {
            // Set before the callback runs, so a callback that calls back into this wrapper takes
            // the early-return paths.
            closed = true
            onException(e)
        }
    }
    override fun close() {
        if (closed) return
        try {
            super.close()
        } catch (e: IOException) {
            closed = true
            onException(e)
        }
    }
    override fun flush() {
        if (closed) return
        try {
            super.flush()
        } catch (e: IOException) {
            closed = true
            onException(e)
        }
    }
}
