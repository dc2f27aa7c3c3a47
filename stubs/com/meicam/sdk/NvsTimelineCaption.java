// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A caption. Geometry is in canonical coordinates: origin at the frame centre, y up, one unit per timeline pixel.
 * The box is centred on the translation; its size follows text length, font size and scale.
 */
public class NvsTimelineCaption {
    long mInPoint;
    long mOutPoint;
    private String mText;
    private NvsColor mColor = new NvsColor(1, 1, 1, 1);
    private float mFontSize = 60;
    private String mStyleId = "";
    private final PointF mTranslation = new PointF();
    private final PointF mAnchor = new PointF();
    private float mScaleX = 1;
    private float mScaleY = 1;
    private float mRotation;

    NvsTimelineCaption(String text, long inPoint, long outPoint, String styleId) {
        mText = text == null ? "" : text;
        mInPoint = inPoint;
        mOutPoint = outPoint;
        mStyleId = styleId == null ? "" : styleId;
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    public NvsColor getTextColor() {
        return new NvsColor(mColor.r, mColor.g, mColor.b, mColor.a);
    }

    public void setTextColor(NvsColor color) {
        if (color != null) {
            mColor = new NvsColor(color.r, color.g, color.b, color.a);
        }
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;
    }

    public String getCaptionStylePackageId() {
        return mStyleId;
    }

    public boolean applyCaptionStyle(String captionStylePackageId) {
        mStyleId = captionStylePackageId == null ? "" : captionStylePackageId;
        return true;
    }

    public PointF getAnchorPoint() {
        return new PointF(mAnchor.x, mAnchor.y);
    }

    public PointF getCaptionTranslation() {
        return new PointF(mTranslation.x, mTranslation.y);
    }

    public void translateCaption(PointF offset) {
        mTranslation.offset(offset.x, offset.y);
        mAnchor.offset(offset.x, offset.y);
    }

    /** Scales around the given canonical point. */
    public void scaleCaption(float factor, PointF anchor) {
        mScaleX *= factor;
        mScaleY *= factor;
        scaleAround(mTranslation, anchor, factor);
        scaleAround(mAnchor, anchor, factor);
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /** Rotates (degrees, counter-clockwise) around the caption's anchor point. */
    public void rotateCaption(float angle) {
        mRotation += angle;
        rotateAround(mTranslation, mAnchor, angle);
    }

    public float getRotationZ() {
        return mRotation;
    }

    public List<PointF> getBoundingRectangleVertices() {
        float units = 0;
        for (int i = 0; i < mText.length(); i++) {
            units += mText.charAt(i) < 0x2e80 ? 0.6f : 1f;
        }
        return quad(mTranslation, Math.max(units, 1f) * mFontSize * mScaleX, 1.2f * mFontSize * mScaleY, mRotation);
    }

    static void scaleAround(PointF p, PointF centre, float factor) {
        p.set(centre.x + (p.x - centre.x) * factor, centre.y + (p.y - centre.y) * factor);
    }

    static void rotateAround(PointF p, PointF centre, float angle) {
        double r = Math.toRadians(angle);
        float dx = p.x - centre.x;
        float dy = p.y - centre.y;
        p.set(centre.x + (float) (dx * Math.cos(r) - dy * Math.sin(r)), centre.y + (float) (dx * Math.sin(r) + dy * Math.cos(r)));
    }

    /** Corners of a w x h box centred on c, rotated by angle: left-top, left-bottom, right-bottom, right-top. */
    static List<PointF> quad(PointF c, float w, float h, float angle) {
        float[][] corners = {{-w / 2, h / 2}, {-w / 2, -h / 2}, {w / 2, -h / 2}, {w / 2, h / 2}};
        List<PointF> list = new ArrayList<>(4);
        for (float[] k : corners) {
            PointF p = new PointF(c.x + k[0], c.y + k[1]);
            rotateAround(p, c, angle);
            list.add(p);
        }
        return list;
    }
}
