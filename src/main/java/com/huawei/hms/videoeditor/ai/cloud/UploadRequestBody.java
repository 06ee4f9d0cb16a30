/*
 * Wraps an OkHttp RequestBody: the content type and length come from the wrapped body, and writeTo
 * passes the wrapped body's bytes through a counting sink. After each chunk that sink calls the
 * listener with the percent sent and whether every byte has gone out.
 */
package com.huawei.hms.videoeditor.ai.cloud;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** Wraps an upload body and reports the percent of bytes written (0 to 100) while it is sent. */
public class UploadRequestBody extends RequestBody {
    public interface ProgressListener {
        void onProgress(int progress, boolean isUploaded);
    }

    private final RequestBody delegate;

    private final ProgressListener listener;

    public UploadRequestBody(RequestBody delegate, ProgressListener listener) {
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
        long total = contentLength();
        // Okio.buffer puts a buffer in front, so chunks reach the counter when the buffer fills or
        // is flushed.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // An unknown length (-1) or zero length gives no progress calls and avoids
                // dividing by zero; 300 of 1200 bytes reports 25.
                if (total > 0) {
                    listener.onProgress((int) (written * 100 / total), written >= total);
                }
            }
        });
        delegate.writeTo(counting);
        // Without this flush, bytes still in the buffer would not be written and the final 100
        // would not be reported.
        counting.flush();
    }
}
