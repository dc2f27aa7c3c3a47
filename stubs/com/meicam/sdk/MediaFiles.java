// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** File probing (MP4 boxes, MP3/WAV headers, image bounds) and the MP4 header the stand-in writes for recordings and compiles. */
final class MediaFiles {
    static final String ASSET_PREFIX = "assets:/";
    /** Length given to still images, the same 3 s the app counts per picture. */
    static final long IMAGE_DURATION = 3000000L;

    private MediaFiles() {
    }

    static InputStream open(Context context, String path) throws IOException {
        if (path.startsWith(ASSET_PREFIX)) {
            if (context == null) {
                throw new FileNotFoundException(path);
            }
            return context.getAssets().open(path.substring(ASSET_PREFIX.length()));
        }
        return new FileInputStream(path);
    }

    static boolean exists(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        try (InputStream in = open(context, path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** File name without directories, up to the first '.': the id of an asset package. */
    static String leadingName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    static NvsAVFileInfo probe(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        byte[] head = new byte[4096];
        try (InputStream in = open(context, path)) {
            int n = readFully(in, head, head.length);
            if (n < 12) {
                return null;
            }
            if (n < head.length) {
                head = java.util.Arrays.copyOf(head, n);
            }
        } catch (IOException e) {
            return null;
        }
        NvsAVFileInfo info = null;
        try {
            String box = ascii(head, 4, 4);
            String brand = ascii(head, 8, 4);
            if (box.equals("ftyp") && (brand.startsWith("hei") || brand.equals("mif1") || brand.equals("avif"))) {
                info = probeImage(context, path);
            } else if (box.equals("ftyp") || box.equals("moov") || box.equals("mdat") || box.equals("wide") || box.equals("free")) {
                info = probeMp4(context, path);
            } else if (ascii(head, 0, 3).equals("ID3") || isMp3Sync(head, 0)) {
                info = probeMp3(context, path);
            } else if (ascii(head, 0, 4).equals("RIFF") && ascii(head, 8, 4).equals("WAVE")) {
                info = probeWav(head);
            } else if (isImage(head)) {
                info = probeImage(context, path);
            }
        } catch (IOException | RuntimeException e) {
            info = null;
        }
        if (info == null || (info.mType == NvsAVFileInfo.TYPE_AV && info.mDuration <= 0)) {
            info = probeWithRetriever(context, path);
        }
        return info;
    }

    private static boolean isImage(byte[] h) {
        int b0 = h[0] & 0xff;
        int b1 = h[1] & 0xff;
        return (b0 == 0xff && b1 == 0xd8) || (b0 == 0x89 && ascii(h, 1, 3).equals("PNG"))
                || ascii(h, 0, 3).equals("GIF") || ascii(h, 0, 2).equals("BM")
                || (ascii(h, 0, 4).equals("RIFF") && ascii(h, 8, 4).equals("WEBP"));
    }

    private static NvsAVFileInfo probeImage(Context context, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        NvsAVFileInfo info = new NvsAVFileInfo();
        info.mType = NvsAVFileInfo.TYPE_IMAGE;
        info.mDuration = IMAGE_DURATION;
        info.mVideoStreamCount = 1;
        info.mWidth = Math.max(options.outWidth, 0);
        info.mHeight = Math.max(options.outHeight, 0);
        return info;
    }

    // ---- MP4 / QuickTime ----

    private static NvsAVFileInfo probeMp4(Context context, String path) throws IOException {
        try (InputStream in = open(context, path)) {
            byte[] header = new byte[8];
            while (readFully(in, header, 8) == 8) {
                long size = ByteBuffer.wrap(header).getInt() & 0xffffffffL;
                String type = ascii(header, 4, 4);
                long headerSize = 8;
                if (size == 1) {
                    byte[] large = new byte[8];
                    if (readFully(in, large, 8) < 8) {
                        return null;
                    }
                    size = ByteBuffer.wrap(large).getLong();
                    headerSize = 16;
                }
                if (type.equals("moov")) {
                    if (size == 0 || size - headerSize > (64 << 20)) {
                        return null;
                    }
                    byte[] moov = new byte[(int) (size - headerSize)];
                    if (readFully(in, moov, moov.length) < moov.length) {
                        return null;
                    }
                    return parseMoov(ByteBuffer.wrap(moov));
                }
                if (size == 0 || size < headerSize || !skipFully(in, size - headerSize)) {
                    return null;
                }
            }
        }
        return null;
    }

    private static NvsAVFileInfo parseMoov(ByteBuffer moov) {
        NvsAVFileInfo info = new NvsAVFileInfo();
        info.mType = NvsAVFileInfo.TYPE_AV;
        long longestTrack = 0;
        for (ByteBuffer child : children(moov)) {
            String type = boxType(child);
            ByteBuffer body = boxBody(child);
            if (type.equals("mvhd")) {
                info.mDuration = readDuration(body);
            } else if (type.equals("trak")) {
                String handler = null;
                long trackDuration = 0;
                int[] tkhd = null;
                for (ByteBuffer t : children(body)) {
                    String tt = boxType(t);
                    ByteBuffer tb = boxBody(t);
                    if (tt.equals("tkhd")) {
                        int matrix = tb.get(0) == 1 ? 52 : 40;
                        tkhd = new int[]{tb.getInt(matrix), tb.getInt(matrix + 4), tb.getInt(matrix + 12),
                                tb.getInt(matrix + 16), tb.getInt(matrix + 36) >>> 16, tb.getInt(matrix + 40) >>> 16};
                    } else if (tt.equals("mdia")) {
                        for (ByteBuffer m : children(tb)) {
                            String mt = boxType(m);
                            if (mt.equals("hdlr")) {
                                handler = ascii(boxBody(m), 8, 4);
                            } else if (mt.equals("mdhd")) {
                                trackDuration = readDuration(boxBody(m));
                            }
                        }
                    }
                }
                longestTrack = Math.max(longestTrack, trackDuration);
                boolean video = "vide".equals(handler) || (handler == null && tkhd != null && tkhd[4] > 0);
                if (video) {
                    if (info.mVideoStreamCount == 0 && tkhd != null) {
                        info.mWidth = tkhd[4];
                        info.mHeight = tkhd[5];
                        info.mRotation = rotationOf(tkhd[0], tkhd[1], tkhd[2], tkhd[3]);
                    }
                    info.mVideoStreamCount++;
                } else if ("soun".equals(handler)) {
                    info.mAudioStreamCount++;
                }
            }
        }
        if (info.mDuration <= 0) {
            info.mDuration = longestTrack;
        }
        return info.mDuration > 0 ? info : null;
    }

    /** Reads timescale and duration of an mvhd/mdhd body as µs. */
    private static long readDuration(ByteBuffer body) {
        long scale;
        long duration;
        if (body.get(0) == 1) {
            scale = body.getInt(20) & 0xffffffffL;
            duration = body.getLong(24);
        } else {
            scale = body.getInt(12) & 0xffffffffL;
            duration = body.getInt(16) & 0xffffffffL;
        }
        return scale > 0 && duration != 0xffffffffL ? duration * 1000000L / scale : 0;
    }

    private static int rotationOf(int a, int b, int c, int d) {
        if (a == 0 && b > 0 && c < 0) {
            return 1;
        }
        if (a < 0 && d < 0) {
            return 2;
        }
        if (a == 0 && b < 0 && c > 0) {
            return 3;
        }
        return 0;
    }

    private static java.util.List<ByteBuffer> children(ByteBuffer parent) {
        java.util.List<ByteBuffer> list = new java.util.ArrayList<>();
        int pos = 0;
        int limit = parent.limit();
        while (pos + 8 <= limit) {
            long size = parent.getInt(pos) & 0xffffffffL;
            if (size == 0) {
                size = limit - pos;
            }
            if (size < 8 || pos + size > limit) {
                break;
            }
            ByteBuffer dup = parent.duplicate();
            dup.position(pos);
            dup.limit((int) (pos + size));
            list.add(dup.slice());
            pos += (int) size;
        }
        return list;
    }

    private static String boxType(ByteBuffer box) {
        return ascii(box, 4, 4);
    }

    private static String ascii(ByteBuffer b, int offset, int length) {
        if (offset + length > b.limit()) {
            return "";
        }
        char[] c = new char[length];
        for (int i = 0; i < length; i++) {
            c[i] = (char) (b.get(offset + i) & 0xff);
        }
        return new String(c);
    }

    private static ByteBuffer boxBody(ByteBuffer box) {
        ByteBuffer dup = box.duplicate();
        dup.position(8);
        return dup.slice();
    }

    /** Writes ftyp + moov(mvhd, trak(tkhd, mdia(mdhd, hdlr 'vide'))) carrying the duration and the frame size. */
    static boolean writeMp4(String path, long durationUs, int width, int height) {
        long scale = 1000000L;
        long duration = durationUs;
        if (duration > 0xffffffffL) {
            scale = 1000L;
            duration = durationUs / 1000L;
        }
        try {
            ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(mvhd);
            o.writeInt(0);
            o.writeInt(0);
            o.writeInt(0);
            o.writeInt((int) scale);
            o.writeInt((int) duration);
            o.writeInt(0x00010000);
            o.writeShort(0x0100);
            o.write(new byte[10]);
            writeMatrix(o);
            o.write(new byte[24]);
            o.writeInt(2);

            ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
            o = new DataOutputStream(tkhd);
            o.writeInt(3);
            o.writeInt(0);
            o.writeInt(0);
            o.writeInt(1);
            o.writeInt(0);
            o.writeInt((int) duration);
            o.write(new byte[16]);
            writeMatrix(o);
            o.writeInt(width << 16);
            o.writeInt(height << 16);

            ByteArrayOutputStream mdhd = new ByteArrayOutputStream();
            o = new DataOutputStream(mdhd);
            o.writeInt(0);
            o.writeInt(0);
            o.writeInt(0);
            o.writeInt((int) scale);
            o.writeInt((int) duration);
            o.writeShort(0x55c4);
            o.writeShort(0);

            ByteArrayOutputStream hdlr = new ByteArrayOutputStream();
            o = new DataOutputStream(hdlr);
            o.writeInt(0);
            o.writeInt(0);
            o.writeBytes("vide");
            o.write(new byte[12]);
            o.writeBytes("VideoHandler");
            o.writeByte(0);

            byte[] mdia = box("mdia", box("mdhd", mdhd.toByteArray()), box("hdlr", hdlr.toByteArray()));
            byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()), mdia);
            byte[] moov = box("moov", box("mvhd", mvhd.toByteArray()), trak);
            // The file gets only the ftyp and moov boxes, with no mdat box and no sample tables
            // under mdia, so a reader finds the duration and frame size but no frames, whereas the
            // real engine writes encoded video for these outputs.
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(box("ftyp", "isom".getBytes("US-ASCII"), new byte[]{0, 0, 2, 0},
                        "isommp41".getBytes("US-ASCII")));
                out.write(moov);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void writeMatrix(DataOutputStream o) throws IOException {
        int[] m = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : m) {
            o.writeInt(v);
        }
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        int size = 8;
        for (byte[] p : parts) {
            size += p.length;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeInt(size);
        o.writeBytes(type);
        for (byte[] p : parts) {
            o.write(p);
        }
        return bytes.toByteArray();
    }

    // ---- MP3 / WAV ----

    private static final int[] MP3_KBPS_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_KBPS_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MP3_RATES = {44100, 48000, 32000};

    private static boolean isMp3Sync(byte[] b, int i) {
        return (b[i] & 0xff) == 0xff && (b[i + 1] & 0xe0) == 0xe0 && ((b[i + 1] >> 1) & 3) == 1
                && ((b[i + 1] >> 3) & 3) != 1 && ((b[i + 2] >> 4) & 15) != 0 && ((b[i + 2] >> 4) & 15) != 15
                && ((b[i + 2] >> 2) & 3) != 3;
    }

    private static NvsAVFileInfo probeMp3(Context context, String path) throws IOException {
        long total = 0;
        long skip = 0;
        byte[] buf = new byte[16384];
        int n;
        try (InputStream in = open(context, path)) {
            n = readFully(in, buf, 10);
            if (n == 10 && ascii(buf, 0, 3).equals("ID3")) {
                skip = ((buf[6] & 0x7f) << 21 | (buf[7] & 0x7f) << 14 | (buf[8] & 0x7f) << 7 | (buf[9] & 0x7f)) + 10
                        + ((buf[5] & 0x10) != 0 ? 10 : 0);
                if (!skipFully(in, skip - 10)) {
                    return null;
                }
                n = readFully(in, buf, buf.length);
            } else {
                n += readFully(in, buf, 10, buf.length - 10);
                skip = 0;
            }
            total = skip + n;
            byte[] rest = new byte[8192];
            int r;
            while ((r = in.read(rest)) > 0) {
                total += r;
            }
        }
        for (int i = 0; i + 48 < n; i++) {
            if (!isMp3Sync(buf, i)) {
                continue;
            }
            int version = (buf[i + 1] >> 3) & 3;
            boolean mpeg1 = version == 3;
            int kbps = (mpeg1 ? MP3_KBPS_V1 : MP3_KBPS_V2)[(buf[i + 2] >> 4) & 15];
            int rate = MP3_RATES[(buf[i + 2] >> 2) & 3] / (mpeg1 ? 1 : version == 2 ? 2 : 4);
            boolean mono = ((buf[i + 3] >> 6) & 3) == 3;
            long samplesPerFrame = mpeg1 ? 1152 : 576;
            int xing = i + 4 + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
            long frames = 0;
            if (xing + 12 <= n && (ascii(buf, xing, 4).equals("Xing") || ascii(buf, xing, 4).equals("Info"))
                    && (buf[xing + 7] & 1) != 0) {
                frames = ByteBuffer.wrap(buf, xing + 8, 4).getInt() & 0xffffffffL;
            } else if (i + 36 + 18 <= n && ascii(buf, i + 36, 4).equals("VBRI")) {
                frames = ByteBuffer.wrap(buf, i + 36 + 14, 4).getInt() & 0xffffffffL;
            }
            NvsAVFileInfo info = new NvsAVFileInfo();
            info.mType = NvsAVFileInfo.TYPE_AV;
            info.mAudioStreamCount = 1;
            info.mDuration = frames > 0 ? frames * samplesPerFrame * 1000000L / rate
                    : (total - skip - i) * 8000L / kbps;
            return info;
        }
        return null;
    }

    private static NvsAVFileInfo probeWav(byte[] head) {
        ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        long byteRate = 0;
        int pos = 12;
        while (pos + 8 <= head.length) {
            String id = ascii(head, pos, 4);
            long size = b.getInt(pos + 4) & 0xffffffffL;
            if (id.equals("fmt ") && pos + 20 <= head.length) {
                byteRate = b.getInt(pos + 16) & 0xffffffffL;
            } else if (id.equals("data") && byteRate > 0) {
                NvsAVFileInfo info = new NvsAVFileInfo();
                info.mType = NvsAVFileInfo.TYPE_AV;
                info.mAudioStreamCount = 1;
                info.mDuration = size * 1000000L / byteRate;
                return info;
            }
            if (size > head.length) {
                break;
            }
            pos += 8 + (int) size + (int) (size & 1);
        }
        return null;
    }

    /** Last resort for formats the header readers do not know (works on a device, not under a test host). */
    private static NvsAVFileInfo probeWithRetriever(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith(ASSET_PREFIX)) {
                if (context == null) {
                    return null;
                }
                try (AssetFileDescriptor fd = context.getAssets().openFd(path.substring(ASSET_PREFIX.length()))) {
                    retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else {
                retriever.setDataSource(path);
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = ms == null ? 0 : Long.parseLong(ms) * 1000L;
            if (duration <= 0) {
                return null;
            }
            NvsAVFileInfo info = new NvsAVFileInfo();
            info.mType = NvsAVFileInfo.TYPE_AV;
            info.mDuration = duration;
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                info.mVideoStreamCount = 1;
                info.mWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                info.mHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                info.mRotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) / 90;
            }
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                info.mAudioStreamCount = 1;
            }
            return info;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing to release
            }
        }
    }

    // ---- helpers ----

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ascii(byte[] b, int offset, int length) {
        if (offset + length > b.length) {
            return "";
        }
        char[] c = new char[length];
        for (int i = 0; i < length; i++) {
            c[i] = (char) (b[offset + i] & 0xff);
        }
        return new String(c);
    }

    private static int readFully(InputStream in, byte[] buf, int length) throws IOException {
        return readFully(in, buf, 0, length);
    }

    private static int readFully(InputStream in, byte[] buf, int offset, int length) throws IOException {
        int done = 0;
        while (done < length) {
            int r = in.read(buf, offset + done, length - done);
            if (r <= 0) {
                break;
            }
            done += r;
        }
        return done;
    }

    private static boolean skipFully(InputStream in, long count) throws IOException {
        byte[] scratch = null;
        while (count > 0) {
            long s = in.skip(count);
            if (s <= 0) {
                if (scratch == null) {
                    scratch = new byte[8192];
                }
                int r = in.read(scratch, 0, (int) Math.min(scratch.length, count));
                if (r <= 0) {
                    return false;
                }
                s = r;
            }
            count -= s;
        }
        return true;
    }
}
