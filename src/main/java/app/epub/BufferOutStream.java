package app.epub;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Arrays;

import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.ISequentialOutStream;

/**
 * Gathers all extracted bytes into the shared buffer ref. The progress and result callbacks do
 * nothing.
 */
public final class BufferOutStream implements ISequentialOutStream, IArchiveExtractCallback {
    public final Ref.ObjectRef buffer;

    public BufferOutStream(Ref.ObjectRef buffer) {
        this.buffer = buffer;
    }

    @Override
    public final void setOperationResult(ExtractOperationResult extractOperationResult) {
    }

    @Override
    public final void prepareOperation(ExtractAskMode extractAskMode) {
    }

    @Override
    public final void setTotal(long total) {
    }

    @Override
    public final void setCompleted(long complete) {
    }

    @Override
    public final ISequentialOutStream getStream(int index, ExtractAskMode extractAskMode) {
        // Every stream writes to the same ref. 7-Zip also offers the items it only decodes on the
        // way through a solid block (askMode SKIP); those get no stream, so the ref holds just the
        // extracted item's bytes.
        if (extractAskMode != ExtractAskMode.EXTRACT) {
            return null;
        }
        return new BufferOutStream(this.buffer);
    }

    @Override
    public final int write(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        Ref.ObjectRef buffer = this.buffer;
        Object current = buffer.element;
        if (current == null) {
            // The first chunk is kept as given.
            buffer.element = data;
        } else {
            // Append the new chunk to what was collected so far
            byte[] source = (byte[]) current;
            int length = source.length;
            // Later chunks grow a new array, e.g. 4 bytes then 3 gives 7.
            byte[] copied = Arrays.copyOf(source, length + data.length);
            System.arraycopy(data, 0, copied, length, data.length);
            buffer.element = copied;
        }
        return data.length;
    }
}
