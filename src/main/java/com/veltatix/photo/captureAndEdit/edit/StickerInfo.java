/*
 * Holds one sticker's id, its source paths or URL, an optional bitmap, and its placement as scale,
 * rotation and translation. It has only plain getters and setters, with no validation.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class StickerInfo {

    private String m_id;
    /**
     * Starts at -1.0 until a caller sets a scale.
     */
    private float m_scaleFactor = -1.0f;
    private float m_rotation = 0;
    /**
     * Null until a translation is set.
     */
    private PointF m_translation = null;

    private String m_imagePath = null;
    private String m_fileUrl = null;
    private Bitmap m_image = null;
    private String m_packagePath = null;

    public void setId(String id) {
        m_id = id;
    }

    public String getId() {
        return m_id;
    }

    public void setPackagePath(String packagePath) {
        m_packagePath = packagePath;
    }

    public String getPackagePath() {
        return m_packagePath;
    }

    public void setImagePath(String imagePath) {
        m_imagePath = imagePath;
    }

    public String getImagePath() {
        return m_imagePath;
    }

    public void setFileUrl(String fileUrl) {
        m_fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return m_fileUrl;
    }

    /**
     * Keeps the Bitmap reference passed in.
     */
    public void setImage(Bitmap image) {
        m_image = image;
    }

    public Bitmap getImage() {
        return m_image;
    }

    public void setScaleFactor(float scaleFactor) {
        m_scaleFactor = scaleFactor;
    }

    public float getScaleFactor() {
        return m_scaleFactor;
    }

    public void setRotation(float rotation) {
        m_rotation = rotation;
    }

    public float getRotation() {
        return m_rotation;
    }

    /**
     * Stores the given PointF object itself, so later changes to that object show here.
     */
    public void setTranslation(PointF translation) {
        m_translation = translation;
    }

    public PointF getTranslation() {
        return m_translation;
    }
}
