package com.veltatix.photo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import com.meicam.sdk.NvsStreamingContext;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * Robolectric decodes no media: this tells its MediaMetadataRetriever the durations a device would read from the
 * bundled music (assets/music), as the engine stand-in's file probe measures them. Call it in each test (Robolectric
 * clears it after one).
 */
public final class HostMedia {
    private HostMedia() {
    }

    public static void feedBundledMusic(Context context) throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String name : context.getAssets().list("music")) {
            // Left open: closing an asset descriptor fails on this host (java.io is not opened to Robolectric).
            AssetFileDescriptor afd = context.getAssets().openFd("music/" + name);
            long us = NvsStreamingContext.getInstance().getAVFileInfo("assets:/music/" + name).getDuration();
            ShadowMediaMetadataRetriever.addMetadata("asset@" + afd.getStartOffset(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(us / 1000));
        }
    }
}
