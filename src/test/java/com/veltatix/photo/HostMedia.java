package com.veltatix.photo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric decodes no media: this tells its MediaMetadataRetriever and MediaPlayer the durations a device would
 * read, as the engine stand-in's file probe measures them: of the bundled music (assets/music, whose descriptors
 * stand for their asset paths), of files (downloaded music, recorded clips) and of streams (the asset store's music).
 * The test app calls it in each test (Robolectric clears it after one).
 */
public final class HostMedia {
    private HostMedia() {
    }

    public static void feed(Context context) throws IOException {
        Map<Long, String> assets = new HashMap<>();
        for (String name : context.getAssets().list("music")) {
            try (AssetFileDescriptor afd = context.getAssets().openFd("music/" + name)) {
                assets.put(afd.getStartOffset(), "assets:/music/" + name);
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> assets.getOrDefault(offset, fd + "@" + offset));
        for (String path : assets.values()) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(durationMs(path)));
        }
        // Preparing takes a moment, as on a device, so a screen has drawn what it shows before playback starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            long ms = durationMs(ReflectionHelpers.getField(source, "dataSource"));
            return ms > 0 ? new ShadowMediaPlayer.MediaInfo((int) ms, 100) : null;
        });
    }

    /** The probe's duration in ms, 0 for what it can't read; a stream is fetched into a file first. */
    private static long durationMs(String path) {
        File stream = null;
        try {
            if (path.startsWith("http")) {
                stream = File.createTempFile("stream", null);
                try (InputStream in = new URL(path).openStream()) {
                    Files.copy(in, stream.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                path = stream.getPath();
            }
            NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(path);
            return info == null ? 0 : info.getDuration() / 1000;
        } catch (IOException e) {
            return 0;
        } finally {
            if (stream != null) {
                stream.delete();
            }
        }
    }
}
