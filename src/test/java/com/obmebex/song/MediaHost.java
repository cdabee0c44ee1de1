package com.obmebex.song;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of playing sound under Robolectric, where no device decodes the files: a
 * MediaPlayer given an Ogg file learns its real length, and a SoundPool gives each loaded asset
 * its own id.
 */
public final class MediaHost {

    /**
     * Call before the first setDataSource of a test; Robolectric forgets it after each test.
     */
    public static void install() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // The offset is part of the key, so two assets sharing one file descriptor get
            // separate entries.
            String key = fd + "@" + offset;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key),
                    new ShadowMediaPlayer.MediaInfo(oggDurationMillis(fd, offset), 0));
            return key;
        });
    }

    /**
     * Reads the sample rate from the Vorbis identification header and the last granule position
     * from the page that ends the stream.
     */
    static int oggDurationMillis(FileDescriptor fd, long offset) {
        try {
            FileChannel channel = new FileInputStream(fd).getChannel();
            // 27 header bytes, up to 255 segment-table bytes and 16 body bytes reach the sample
            // rate in the first page.
            ByteBuffer header = ByteBuffer.allocate(27 + 255 + 16).order(ByteOrder.LITTLE_ENDIAN);
            long position = offset;
            int sampleRate = 0;
            while (true) {
                header.clear();
                channel.read(header, position);
                if (header.getInt(0) != 0x5367674f) { // "OggS"
                    throw new IOException("no Ogg page at " + position);
                }
                int segments = header.get(26) & 0xff;
                int bodySize = 0;
                for (int i = 0; i < segments; i++) {
                    bodySize += header.get(27 + i) & 0xff;
                }
                if (sampleRate == 0) {
                    // The first page holds the identification header: type (1), "vorbis" (6),
                    // version (4) and channels (1) come before the 4-byte rate, hence body offset
                    // 12.
                    sampleRate = header.getInt(27 + segments + 12);
                }
                // Header-type bit 4 marks the end of the stream. There the granule position at
                // byte 6 is the total sample count, for example 26460 samples at 44100 Hz gives
                // 600 ms.
                if ((header.get(5) & 4) != 0) {
                    // Multiplying before dividing, in long, keeps the milliseconds without
                    // overflow.
                    return (int) (header.getLong(6) * 1000 / sampleRate);
                }
                // The next page follows this page's header, segment table and body.
                position += 27 + segments + bodySize;
            }
        } catch (IOException e) {
            // The lambda in install() cannot throw a checked IOException.
            throw new UncheckedIOException(e);
        }
    }

    @Implements(SoundPool.class)
    public static class SoundPoolShadow extends ShadowSoundPool {

        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            // This loads by a name built from the start offset, so assets at different offsets get
            // different ids.
            return load("asset@" + afd.getStartOffset(), priority);
        }
    }
}
