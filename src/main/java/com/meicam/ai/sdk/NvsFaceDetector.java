/*
 * Wraps a native face detector. The static factory builds the native object from a model path and
 * frame source type, then wraps its handle. detectBuffer passes each frame to native code and
 * returns the faces it finds. release frees the native object and zeroes the handle, after which
 * detectBuffer returns null. NvsFaceData holds one detected face: its rectangle, its contour
 * points and its pitch, yaw and roll.
 */
package com.meicam.ai.sdk;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.List;

public class NvsFaceDetector extends NvsAIObject {

    /**
     * <p>
     * <p id="createNvsFaceDetector">createNvsFaceDetector(String faceModelPath, int frameSrcType)</p>
     * 创建一个人脸识别对象
     * @param  faceModelPath
     *            模型文件的路径
     * @param  frameSrcType
     *            参考{@link com.meicam.ai.sdk.NvsAIObject}的帧数据类型
     * @return 返回的人脸识别对象。注意使用完之后调用release()接口释放
     */

    public static NvsFaceDetector createNvsFaceDetector(String faceModelPath, int frameSrcType) {
        // An empty or null path returns null without calling native code.
        if (TextUtils.isEmpty(faceModelPath))
            return null;
        long returnHandle = nativeCreateNvsFacePtr(faceModelPath, frameSrcType);
        // The native side returns 0 when creation fails, and that becomes a null return, so
        // callers never get a detector without a handle.
        if(returnHandle == 0)
        {
            return null;
        }
        NvsFaceDetector tempFaceDetector = new NvsFaceDetector();
        tempFaceDetector.setHandleInterface(returnHandle);
        return tempFaceDetector;
    }

    /**
     * <p>
     * <p id="detectBuffer">detectBuffer(byte[] yuv, int width, int height,
     * int format, int frameRotation, long pts)</p>
     * 用于获取当前帧中的人脸数据，接口返回人脸数据的队列
     * @param  yuv
     *            yuv的图像数据
     * @param width
     *            图像的width
     * @param height
     *            图像的height
     * @param format
     *            图像的格式参考{@link com.meicam.ai.sdk.NvsAIObject}安卓图像格式
     * @param frameRotation
     *            图像角度
     * @param pts
     *            时间戳
     *
     * @return 返回的所有人脸数据的队列：NVSFaceData->faceRect(人脸的Rect), pointFList(人脸轮廓关键点), pitch, yaw, roll（头旋转的偏差值） 。
     */
    public List<NvsFaceData> detectBuffer(byte[] yuv, int width, int height, int format, int frameRotation, long pts) {
        // Returns null without touching the buffer when the detector was never created or has
        // already been released.
        if(m_handleInterface == 0)
        {
            return null;
        }
        return nativeDetectBuffer(m_handleInterface, yuv, width, height, format, frameRotation, pts);
    }

    /**
     * <p>
     * <p id="release">release()</p>
     * release the face detection object
     */
    public void release() {

        // Zeroing the handle after the native free makes later detectBuffer calls return null
        // instead of using a freed pointer.
        nativeReleaseNvsFacePtr(m_handleInterface);
        m_handleInterface = 0;
    }


    /**
     * Built by native code for each detected face. The setters replace the stored references and
     * do not copy them.
     */
    static public class NvsFaceData {
        public NvsFaceData(Rect faceRect, List<PointF> pointFList, float pitch, float yaw, float roll) {
            this.faceRect = faceRect;
            this.pointFList = pointFList;
            this.pitch = pitch;
            this.yaw = yaw;
            this.roll = roll;
        }

        public Rect getFaceRect() {
            return faceRect;
        }

        public void setFaceRectF(Rect faceRect) {
            this.faceRect = faceRect;
        }

        public List<PointF> getPointFList() {
            return pointFList;
        }

        public void setPointFList(List<PointF> pointFList) {
            this.pointFList = pointFList;
        }

        public float getPitch() {
            return pitch;
        }

        public float getYaw() {
            return yaw;
        }

        public float getRoll() {
            return roll;
        }

        private Rect faceRect;
        private List<PointF> pointFList;
        private float pitch;
        private float yaw;
        private float roll;
    }


    private static native long nativeCreateNvsFacePtr(String modelPath, int frameSrcType);

    private native void nativeReleaseNvsFacePtr(long handleFacePtr);

    private native List<NvsFaceData> nativeDetectBuffer(long handleFacePtr, byte[] yuv, int width, int height, int format, int frameRotation, long pts);


}
