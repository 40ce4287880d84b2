/*
 * Passes upstream bytes through to the caller in runs of chunkSize bytes, and between runs
 * consumes a block from the same stream that the caller never sees. A block is one length byte
 * followed by that length times 16 bytes. The block's trailing zero bytes are dropped before it
 * goes to the listener. read drives everything: remaining counts the bytes left in the current
 * run, and when it reaches zero readChunk consumes the next block and the run count resets. open
 * and close throw, so neither can be done through this wrapper.
 */
package app.datasource;

import Y1.g_2;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

final class ZeroTrimmingDataSource implements g_2 {
    private final int chunkSize;
    /**
     * One-byte scratch buffer, used only for each block's length prefix.
     */
    private final byte[] chunkBuffer;
    private final ChunkListener listener;
    private final g_2 upstream;
    /**
     * Starts at chunkSize, so the stream opens with a full run of pass-through bytes, not with a
     * block.
     */
    private int remaining;

    public ZeroTrimmingDataSource(g_2 upstream, int chunkSize, ChunkListener listener) {
        V1.a_2.a(chunkSize > 0);
        this.upstream = upstream;
        this.chunkSize = chunkSize;
        this.listener = listener;
        this.chunkBuffer = new byte[1];
        this.remaining = chunkSize;
    }

    // Reads a block whose length is the next byte times 16 and reports it without its trailing zero padding.
    private boolean readChunk() throws IOException {
        int result = upstream.read(chunkBuffer, 0, 1);
        if (result == -1) return false;
        // Masking to 0..255 before the shift keeps the length non-negative: 0x10 gives 256 bytes
        // and 0xFF gives 4080.
        int chunkLength = (chunkBuffer[0] & 0xFF) << 4;
        // A zero prefix is an empty block: no body follows, nothing is reported, and the stream
        // goes on.
        if (chunkLength == 0) return true;
        byte[] chunk = new byte[chunkLength];
        int offset = 0;
        int remainingBytes = chunkLength;
        while (remainingBytes > 0) {
            result = upstream.read(chunk, offset, remainingBytes);
            // End of stream inside a block body drops the partial block, and read then returns -1.
            if (result == -1) {
                return false;
            }
            offset += result;
            remainingBytes -= result;
        }
        // For example, a 16-byte block ending in 5 zero bytes is reported with length 11, and an
        // all-zero block is never reported.
        while (chunkLength > 0 && chunk[chunkLength - 1] == 0) {
            --chunkLength;
        }
        if (chunkLength > 0) {
            listener.onChunk(new V1.A_2(chunk, chunkLength));
        }
        return true;
    }

    @Override
    public void addTransferListener(Y1.C_2 transferListener) {
        V1.a_2.e(transferListener);
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(Y1.k_2 dataSpec) { throw new UnsupportedOperationException(); }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // If end of stream comes at the length byte or inside the body, the caller gets -1 here.
        if (remaining == 0) {
            if (!readChunk()) return -1;
            remaining = chunkSize;
        }
        // Capping at remaining keeps one read from running into the next block; with remaining 3
        // and length 100, upstream is asked for 3 bytes.
        int result = upstream.read(buffer, offset, Math.min(remaining, length));
        if (result != -1) {
            remaining -= result;
        }
        return result;
    }

    @Override
    public Uri getUri() { return upstream.getUri(); }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public void close() { throw new UnsupportedOperationException(); }

    public interface ChunkListener {
        void onChunk(V1.A_2 chunk);
    }
}
