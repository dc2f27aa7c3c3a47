/*
 * Detects the soft keyboard opening and closing inside a DialogFragment by watching the height of
 * the window's visible frame on each global layout pass. setListener builds an instance, whose
 * constructor registers a layout listener on the fragment's view, and then attaches the callback.
 * Each layout pass compares the new visible height with a stored baseline and reports a drop or
 * rise of more than 200 px as a show or a hide. When the view detaches from its window, the layout
 * listener and the detach hook both unregister themselves.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.DialogFragment;

import com.veltatix.photo.utils.RoomUtil;

public class NvSoftKeyBoardListener {
    /**
     * Holds only the most recently created layout listener. The detach hook clears it only while
     * it still points to that hook's own listener, so an older instance detaching leaves a newer
     * one in place.
     */
    private static MyGlobalLayoutListener listener;
    /**
     * The view this instance measures; each instance keeps its own.
     */
    private View rootView;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    /**
     * Baseline visible height in px. A value of 0 means no layout pass has been measured yet, so
     * the first pass only records a height and reports nothing.
     */
    int rootViewVisibleHeight;


    /**
     * The fragment's view must already exist, because getView() is dereferenced at once to
     * register the layout and detach listeners.
     */
    public NvSoftKeyBoardListener(DialogFragment activity) {

        rootView = activity.getView();

        final MyGlobalLayoutListener layoutListener = new MyGlobalLayoutListener();
        listener = layoutListener;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                v.removeOnAttachStateChangeListener(this);
                if (listener == layoutListener) {
                    listener = null;
                }
            }
        });
    }


    /**
     * 设置键盘显示隐藏监听
     *
     * @param onSoftKeyBoardChangeListener
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public static void setListener(DialogFragment activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        NvSoftKeyBoardListener softKeyBoardListener = new NvSoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }

    /**
     * 键盘显示隐藏监听类
     */
    public class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            //可见区域高度
            int visibleHeight = r.height();
            System.out.println(visibleHeight + "");

            if(RoomUtil.isLenovo() && visibleHeight<600){
                return;
            }

            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            //根视图显示高度没有变化，可以看作软键盘显示、隐藏状态没有改变
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
            }
        }
    }

    /**
     * 软键盘显示隐藏监听接口
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

}
