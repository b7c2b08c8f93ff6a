// Stand-in for android-gif-drawable's native GIF decoder (pl.droidsonroids.gif.GifInfoHandle's JNI side) under Robolectric.
package com.dranetor.fifa.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Opening a GIF reads its header and counts its frames; the "native pointer" is a key into {@link #GIFS}.
 * Rendering draws the first frame, decoded by the host's BitmapFactory.
 * Native calls not written here (timing, seeking) keep Robolectric's default answers (0, false, null).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    /** Open handle -> {width, height, frames}. */
    private static final Map<Long, int[]> GIFS = new ConcurrentHashMap<>();
    /** Open handle -> its first frame, decoded once on opening. */
    private static final Map<Long, Bitmap> FRAMES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** Skips the real static initializer, which loads the native library. */
    @Implementation
    protected static void __staticInitializer__() {}

    @Resetter
    public static void reset() {
        GIFS.clear();
        FRAMES.clear();
    }

    // GifDrawable(Resources, int), GifDrawable(AssetFileDescriptor), GifDrawable(FileDescriptor)
    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor)
            throws IOException {
        FileInputStream in = new FileInputStream(fd);
        FileChannel channel = in.getChannel().position(offset);
        try {
            return open(Channels.newInputStream(channel));
        } finally {
            if (closeOriginalDescriptor) {
                in.close();
            }
        }
    }

    @Implementation
    protected static void free(long gif) {
        GIFS.remove(gif);
        FRAMES.remove(gif);
    }

    @Implementation
    protected static int getWidth(long gif) {
        return info(gif)[0];
    }

    @Implementation
    protected static int getHeight(long gif) {
        return info(gif)[1];
    }

    @Implementation
    protected static int getNumberOfFrames(long gif) {
        return info(gif)[2];
    }

    /** Delay until the next frame; -1 (no next frame) for a still image, as the native decoder answers. */
    @Implementation
    protected static long renderFrame(long gif, Bitmap bitmap) {
        Bitmap frame = FRAMES.get(gif);
        if (frame != null) {
            new Canvas(bitmap).drawBitmap(frame, 0, 0, null);
        }
        return info(gif)[2] > 1 ? 100 : -1;
    }

    private static int[] info(long gif) {
        return GIFS.getOrDefault(gif, new int[3]);
    }

    /** Reads the logical screen size and counts image descriptors up to the trailer (or the end of the data). */
    private static long open(InputStream stream) throws IOException {
        BufferedInputStream buffered = new BufferedInputStream(stream);
        buffered.mark(Integer.MAX_VALUE); // read again from the start to decode the first frame
        DataInputStream in = new DataInputStream(buffered);
        byte[] head = new byte[13]; // "GIF89a", logical screen descriptor
        in.readFully(head);
        if (head[0] != 'G' || head[1] != 'I' || head[2] != 'F') {
            throw new IOException("Not a GIF");
        }
        int width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
        int height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
        skipColorTable(in, head[10]);
        int frames = 0;
        for (int block = in.read(); block == 0x21 || block == 0x2C; block = in.read()) {
            if (block == 0x2C) { // image descriptor: position, size, flags, then the LZW code size
                frames++;
                byte[] descriptor = new byte[9];
                in.readFully(descriptor);
                skipColorTable(in, descriptor[8]);
            }
            in.readUnsignedByte(); // extension label or LZW minimum code size
            for (int size = in.readUnsignedByte(); size > 0; size = in.readUnsignedByte()) {
                in.skipBytes(size);
            }
        }
        long gif = NEXT.getAndIncrement();
        GIFS.put(gif, new int[] {width, height, Math.max(frames, 1)});
        buffered.reset();
        Bitmap frame = BitmapFactory.decodeStream(buffered);
        if (frame != null) {
            FRAMES.put(gif, frame);
        }
        return gif;
    }

    private static void skipColorTable(DataInputStream in, byte flags) throws IOException {
        if ((flags & 0x80) != 0) {
            in.skipBytes(3 << ((flags & 7) + 1));
        }
    }
}
