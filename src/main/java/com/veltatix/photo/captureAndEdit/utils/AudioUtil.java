/*
 * Lists the audio files bundled under the `music` asset folder and builds a `MusicInfo` for each
 * one whose duration can be read. Each file's duration comes from `MediaMetadataRetriever` opened
 * on its asset descriptor. The title is the file name without its extension, and the trim range
 * covers the whole track. A file that fails is skipped, and a failure to list the folder yields an
 * empty list.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class AudioUtil {

    /**
     * Matches the extension without regard to case, so "A.MP3" passes; null or empty paths are
     * rejected.
     */
    private static boolean isSupport(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }
        return filePath.toLowerCase().endsWith(".mp3") || filePath.toLowerCase().endsWith(".m4a") || filePath.toLowerCase().endsWith(".aac") || filePath.toLowerCase().endsWith(".flac");
    }

    public static ArrayList<MusicInfo> listMusicFilesFromAssets(Context context) {
        ArrayList<MusicInfo> mp3s = new ArrayList<>();
        try {
            String[] lists = context.getAssets().list("music");
            if (lists != null) {
                for (int i = 0; i < lists.length; i++) {
                    String file = lists[i];
                    if (isSupport(file)) {
                        MusicInfo musicInfo = new MusicInfo();
                        musicInfo.setIsAsset(true);
                        musicInfo.setM_filePath("assets:/music/" + file);
                        String realPath = file.substring(0, file.lastIndexOf("."));
                        musicInfo.setAssetPath("music/" + file);
                        // Strips the extension: "song.mp3" becomes "song". The dot is guaranteed
                        // because `isSupport` required an extension.
                        String name = file.substring(0, file.lastIndexOf("."));
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        AssetFileDescriptor afd = null;
                        try {
                            afd = context.getAssets().openFd(musicInfo.getAssetPath());
                            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            String author = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                            // A missing duration makes `Long.valueOf` throw. The catch below then
                            // drops only this file.
                            long duration = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            Log.e("===>", "assets: mp3 duration: " + duration);
                            musicInfo.setM_duration(duration);
                            musicInfo.setM_title(name);
                            musicInfo.setTrimOut(duration);
                            musicInfo.setTrimIn(0);
                            musicInfo.setDownloadType(4);
                            mp3s.add(musicInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                mmr.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CaptureAndEditUtil.close(afd);
                        }
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mp3s;
    }
}
