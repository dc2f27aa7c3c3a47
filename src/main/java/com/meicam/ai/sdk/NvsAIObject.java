/*
 * Base class for detector wrappers: it holds the native object handle and defines the frame
 * source, buffer format and rotation constants that callers pass to native detection. Subclasses
 * store the handle returned by native creation, and a value of 0 marks an object with no native
 * counterpart.
 */
package com.meicam.ai.sdk;

public class NvsAIObject {
    //帧数据来源类型-视频模式
    public static final int AI_SDK_DETECTION_FRAME_VIDEO_MODE = 0;

    //帧数据来源类型-图片模式
    public static final int AI_SDK_DETECTION_IMAGE_MODE = 1;

    //帧数据格式-AI_SDK_DETECTION_BUFFER_FORMAT_YUV_420_P
    public static final int AI_SDK_DETECTION_BUFFER_FORMAT_YUV_420_P = 35;

    //帧数据格式-AI_SDK_DETECTION_BUFFER_FORMAT_NV21
    public static final int AI_SDK_DETECTION_BUFFER_FORMAT_NV21 = 17;

    //帧数据格式-AI_SDK_DETECTION_BUFFER_FORMAT_RGBA
    public static final int AI_SDK_DETECTION_BUFFER_FORMAT_RGBA = 42;

    //帧旋转角度-AI_SDK_DETECTION_FRAME_ROTATION_0
    public static final int AI_SDK_DETECTION_FRAME_ROTATION_0 = 0;

    //帧旋转角度-AI_SDK_DETECTION_FRAME_ROTATION_90
    public static final int AI_SDK_DETECTION_FRAME_ROTATION_90 = 1;

    //帧旋转角度-AI_SDK_DETECTION_FRAME_ROTATION_180
    public static final int AI_SDK_DETECTION_FRAME_ROTATION_180 = 2;

    //帧旋转角度-AI_SDK_DETECTION_FRAME_ROTATION_270
    public static final int AI_SDK_DETECTION_FRAME_ROTATION_270 = 3;


    public NvsAIObject() {

    }

    protected void setHandleInterface(long handleInterface) {
        m_handleInterface = handleInterface;
    }

    protected long getHandleInterface() {
        return m_handleInterface;
    }

    /**
     * 0 means no native object exists, either because it was never created or because it has been
     * released. Subclasses check for 0 before calling native code.
     */
    protected long m_handleInterface = 0;
}
