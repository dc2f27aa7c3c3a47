/*
 * Clip subclass that stores an asset path in place of the base no-op, adds static-map and
 * key-frame-only flags, an aspect ratio and a TailInfo record. Its own setters return this so
 * calls can be chained. TailInfo is created on first read, so getTailInfo never returns null.
 */
package com.veltatix.track.bean;

public class ThumbnailClip extends BaseTrackClip {
    private String assetPath;
    private boolean staticMap;
    private boolean onlyDecodeKeyFrame;
    private float thumbnailAspectRatio;//宽高比
    private TailInfo tailInfo;

    public boolean isStaticMap() {
        return staticMap;
    }

    @Override
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public String getAssetPath() {
        return assetPath;
    }

    public ThumbnailClip setStaticMap(boolean staticMap) {
        this.staticMap = staticMap;
        return this;
    }

    public boolean isOnlyDecodeKeyFrame() {
        return onlyDecodeKeyFrame;
    }

    public ThumbnailClip setOnlyDecodeKeyFrame(boolean onlyDecodeKeyFrame) {
        this.onlyDecodeKeyFrame = onlyDecodeKeyFrame;
        return this;
    }

    public float getThumbnailAspectRatio() {
        return thumbnailAspectRatio;
    }

    public ThumbnailClip setThumbnailAspectRatio(float thumbnailAspectRatio) {
        this.thumbnailAspectRatio = thumbnailAspectRatio;
        return this;
    }

    /**
     * Because it is created lazily and kept, callers can write into the returned object and the
     * change stays with this clip.
     */
    public TailInfo getTailInfo() {
        if (tailInfo == null) {
            tailInfo = new TailInfo();
        }
        return tailInfo;
    }

    public ThumbnailClip setTailInfo(TailInfo tailInfo) {
        this.tailInfo = tailInfo;
        return this;
    }
    public static class TailInfo {
        private String coverPath;
        private int coverId;
        private int type = -1;
        private String id;

        public String getCoverPath() {
            return coverPath;
        }

        public TailInfo setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public int getCoverId() {
            return coverId;
        }

        public TailInfo setCoverId(int coverId) {
            this.coverId = coverId;
            return this;
        }

        public int getType() {
            return type;
        }

        public TailInfo setType(int type) {
            this.type = type;
            return this;
        }

        public String getId() {
            return id;
        }

        public TailInfo setId(String id) {
            this.id = id;
            return this;
        }
        /**
         * Sets the strings to empty rather than null, cover id to 0 and type back to its default
         * of -1.
         */
        public void clear() {
            setCoverPath("");
            setCoverId(0);
            setId("");
            setType(-1);
        }

        /**
         * Copies cover path, id and type from info and leaves coverId as it was; info must not be
         * null.
         */
        public void update(TailInfo info) {
            setCoverPath(info.getCoverPath());
            setId(info.getId());
            setType(info.getType());
        }

    }
}
