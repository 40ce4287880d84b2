/*
 * Wraps outgoing Ktor request content so the bytes it sends are reported to a ProgressListener.
 * The delegate is turned into one ByteReadChannel at construction. readFrom passes that channel
 * through the observable extension together with the call context, the delegate's length and the
 * listener. Length, type and headers are forwarded from the delegate unchanged.
 */
package observable

import utils.observable
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext

internal class ObservableContent(
    private val delegate: OutgoingContent,
    private val callContext: CoroutineContext,
    private val listener: ProgressListener,
) : OutgoingContent.ReadChannelContent() {

    /**
     * This is built once at construction, so a write-channel delegate starts writing immediately
     * and every readFrom call wraps this same channel.
     */
    private val sourceChannel: ByteReadChannel = toChannel(delegate)

    private fun toChannel(delegate: OutgoingContent): ByteReadChannel = when (delegate) {
        is OutgoingContent.ByteArrayContent -> ByteReadChannel(delegate.bytes())
        is OutgoingContent.ReadChannelContent -> delegate.readFrom()
        is OutgoingContent.WriteChannelContent -> GlobalScope.writer(
            callContext,
            autoFlush = true,
        ) { delegate.writeTo(channel) }.channel

        is OutgoingContent.NoContent -> ByteReadChannel.Empty
        is OutgoingContent.ContentWrapper -> toChannel(delegate.delegate())
        else -> throw NoWhenBranchMatchedException()
    }

    override val contentLength: Long? get() = delegate.contentLength
    override val contentType: ContentType? get() = delegate.contentType
    override val headers: Headers get() = delegate.headers
    override fun readFrom(): ByteReadChannel = sourceChannel.observable(
        context = callContext,
        contentLength = contentLength,
        listener = listener,
    )
}
