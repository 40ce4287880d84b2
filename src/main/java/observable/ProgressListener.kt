/*
 * Receives progress as the running total of bytes sent and the content length, which is null when
 * unknown.
 */
package observable

interface ProgressListener {
    suspend fun onProgress(bytesSentTotal: Long, contentLength: Long?)
}
