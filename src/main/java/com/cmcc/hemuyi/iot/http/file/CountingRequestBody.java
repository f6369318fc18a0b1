/*
 * Sits between OkHttp and the real body. Content type and length pass straight through, while
 * writeTo wraps the sink so that each chunk is counted on its way out. After every chunk the
 * listener gets the running count and the total.
 */
package com.cmcc.hemuyi.iot.http.file;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and tells the listener how many bytes have been written so far.
 */
public class CountingRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final UploadListener listener;

    public CountingRequestBody(RequestBody delegate, UploadListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write. It is -1 when the wrapped body does not know its length, so a
        // percentage must check for that.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            // Starts at zero on every writeTo, so writing the body again, as a retry does, counts
            // from the start.
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counts only after the chunk has passed on, so a chunk whose write throws is
                // never reported.
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    // Called on whichever thread writes the request, which need not be the main
                    // thread.
                    listener.onRequestProgress(written, total);
                }
            }
        });
        delegate.writeTo(counting);
        // The buffered wrapper holds the tail of the data; without this flush the last bytes would
        // neither reach the sink nor be counted.
        counting.flush();
    }
}
