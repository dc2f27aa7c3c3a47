/*
 * Holds one clip's file path, playback speed, trim points and rotation, with defaults of speed
 * 1.0, no trim (-1) and rotation 0. Parcelling writes and reads the fields in a fixed order:
 * string, float, long, long, int. cloneClipInfo gives an independent copy for editing. Trims can
 * only be changed through changeTrimIn and changeTrimOut, and nothing checks their range or that
 * trimIn comes before trimOut.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One source clip of the edit. It is saved in drafts through Gson (fields filePath, speed, trimIn,
 * trimOut, rotation) and handed between screens as a Parcelable. A trim of -1 means "not trimmed".
 */
public class ClipInfo implements Parcelable {
    private String filePath;
    private float speed = 1.0f;
    private long trimIn = -1;
    private long trimOut = -1;
    private int rotation = 0;

    public ClipInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order or
     * adding a field on one side only mixes up the values on the receiving screen.
     */
    protected ClipInfo(Parcel in) {
        filePath = in.readString();
        speed = in.readFloat();
        trimIn = in.readLong();
        trimOut = in.readLong();
        rotation = in.readInt();
    }

    public static final Creator<ClipInfo> CREATOR = new Creator<ClipInfo>() {
        @Override
        public ClipInfo createFromParcel(Parcel in) {
            return new ClipInfo(in);
        }

        @Override
        public ClipInfo[] newArray(int size) {
            return new ClipInfo[size];
        }
    };

    /**
     * Copies field by field. All fields are primitives or an immutable String, so setters on the
     * copy never change this instance. Any new field must be copied here too, or the clone
     * silently keeps its default.
     */
    public ClipInfo cloneClipInfo() {
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.filePath = filePath;
        clipInfo.speed = speed;
        clipInfo.trimIn = trimIn;
        clipInfo.trimOut = trimOut;
        clipInfo.rotation = rotation;
        return clipInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    /**
     * No range check is done here. Passing -1 puts the clip back to the untrimmed state.
     */
    public void changeTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void changeTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor.
        dest.writeString(filePath);
        dest.writeFloat(speed);
        dest.writeLong(trimIn);
        dest.writeLong(trimOut);
        dest.writeInt(rotation);
    }
}
