/*
 * Shows one thumbnail per clip in a horizontal strip and lets the user drag a thumbnail to a new
 * place in the order. Thumbnails sit in an inner container and are placed by left margin at index
 * times thumbnail width plus half the screen width, and the last one gets a half-screen right
 * margin. Images come from the icon generator's cache, or from an async request whose id is
 * matched in onIconReady. The caller starts a drag with selected(position, touchX) and then passes
 * touch events to onHandleTouchEvent. While the finger moves, neighbours slide by translationX; on
 * release the move is committed to the margins and the list order, unless the listener returns
 * false.
 */
package com.veltatix.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meicam.sdk.NvsIconGenerator;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the generator's icon callback so async thumbnails can be matched back to
 * their image views by task id.
 */
public class DragThumbnailView extends FrameLayout implements NvsIconGenerator.IconCallback {

    private String TAG = "DragThumbnailView";

    /**
     * Half of this value is both the leading offset before the first thumbnail and the trailing
     * margin after the last one.
     */
    private int mScreenWidth;
    /**
     * Kept in clip order; after every commit the view at index i has left margin i *
     * mThumbnailWidth + mScreenWidth / 2.
     */
    private List<ImageView> mThumbnailList;
    private int mThumbnailWidth;

    private OnMoveListener mListener;

    /**
     * Accumulated auto-scroll shift of the container; it is added to mDownTranslationX and reset
     * to 0 on release.
     */
    private float mTranslationX;

    private NvsIconGenerator mIconGenerator;
    /**
     * Pending icon requests. It is created by setThumbnailList and cleared on detach, so late
     * callbacks find no match and are ignored.
     */
    private List<Task> mTaskList;
    /**
     * Parent of every thumbnail; its translationX shifts the whole strip during a drag without
     * touching the margins.
     */
    private FrameLayout mFlItemContainer;


    public DragThumbnailView(Context context) {
        this(context, null);
    }

    public DragThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mThumbnailList = new ArrayList<>();
        mScreenWidth = TrackUtils.getScreenWidth(getContext());
        // This width is used for every thumbnail and is the unit for all drag position and
        // threshold math.
        mThumbnailWidth = (int) getResources().getDimension(R.dimen.dp_px_150);
        mFlItemContainer = new FrameLayout(getContext());
        // Wrap-content width lets the container grow with the accumulated left and right margins
        // of its children.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(mFlItemContainer, params);
    }

    /**
     * Needs layout params to be present, so call it once the view has a parent; the logged
     * getWidth still shows the size before the next layout pass.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
        Log.d(TAG, "--=---width=" + width + " getWidth:" + getWidth());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Skips creating the SDK generator in the layout preview.
        if (!isInEditMode()) {
            checkIconGenerator();
        }
    }

    /**
     * Also called from setThumbnailList, because thumbnails can be set before the view is
     * attached.
     */
    private void checkIconGenerator() {
        if (mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
            mIconGenerator.setIconCallback(this);
        }
    }

    @Override
    public void onIconReady(Bitmap bitmap, long l, long taskId) {

        for (int i = 0; i < mTaskList.size(); i++) {

            Task task = mTaskList.get(i);
            if (task.taskId == taskId) {
                task.imageView.setImageBitmap(bitmap);
                mTaskList.remove(i);
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Released and set to null so the next attach or setThumbnailList builds a fresh
        // generator; pending tasks are dropped with it.
        if (mIconGenerator != null) {
            mIconGenerator.release();
            mIconGenerator = null;
        }

        if (mTaskList != null) {
            mTaskList.clear();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Rebuilds everything and drops pending requests. Example with screen 1080 and width 150 and
     * three clips: left margins 540, 690 and 840, and the third gets a right margin of 540.
     */
    public void setThumbnailList(List<ITrackClip> list) {
        if (list == null) {
            return;
        }
        checkIconGenerator();
        int size = list.size();

        mFlItemContainer.removeAllViews();
        mThumbnailList.clear();
        if (mTaskList == null) {
            mTaskList = new ArrayList<>();
        } else {
            mTaskList.clear();
        }
        ImageView view;
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                view = addView(list.get(i), i * mThumbnailWidth + mScreenWidth / 2, mScreenWidth / 2);
            } else {
                view = addView(list.get(i), i * mThumbnailWidth + mScreenWidth / 2, 0);
            }
            mThumbnailList.add(view);
        }
    }

    /**
     * Child views are appended to the container, so their drawing order follows the order they
     * were added, not the list index. Relies on mTaskList and mIconGenerator already existing. A
     * cache miss at the clip's trim-in time starts an async request, which is recorded as a task.
     */
    private ImageView addView(ITrackClip trackItemInfo, int extraPreMargin, int extraLastMargin) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(mThumbnailWidth, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = extraPreMargin;
        layoutParams.rightMargin = extraLastMargin;
        mFlItemContainer.addView(imageView, layoutParams);
        Bitmap bitmapFromCache = mIconGenerator.getIconFromCache(trackItemInfo.getAssetPath(), trackItemInfo.getTrimIn(), 0);
        if (bitmapFromCache != null) {
            imageView.setImageBitmap(bitmapFromCache);
        } else {
            Task task;
            task = new Task();
            task.taskId = mIconGenerator.getIcon(trackItemInfo.getAssetPath(), trackItemInfo.getTrimIn(), 0);
            task.imageView = imageView;
            mTaskList.add(task);
        }
        return imageView;
    }

    /**
     * Wraps the single clip in a list so there is one insertion path.
     */
    public void addThumbnail(int index, ITrackClip trackItemInfo) {
        List<ITrackClip> list = new ArrayList<>(2);
        list.add(trackItemInfo);
        addThumbnail(index, list);
    }

    public void addThumbnail(int index, List<ITrackClip> trackItemInfo) {
        // An index equal to the current size appends at the end.
        if (index < 0 || index > mThumbnailList.size()) {
            Log.e(TAG, "addThumbnail,illegal index,check it");
            return;
        }
        int size = mThumbnailList.size();
        // When appending, the old last view gives up its trailing margin because a new view will
        // follow it.
        if (index == size && size > 0) {
            ImageView imageView = mThumbnailList.get(size - 1);
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.rightMargin = 0;
            imageView.setLayoutParams(layoutParams);
        }

        List<ImageView> tempList = new ArrayList<>();
        ImageView imageView;
        for (int i = 0; i < trackItemInfo.size(); i++) {
            // New views take slots index, index+1 and so on. Example: width 150, screen 1080,
            // inserting two at index 1 gives margins 690 and 840.
            imageView = addView(trackItemInfo.get(i), ((i + index) * mThumbnailWidth) + mScreenWidth / 2, 0);
            tempList.add(imageView);

        }

        int count = tempList.size();
        for (int i = index; i < mThumbnailList.size(); i++) {
            imageView = mThumbnailList.get(i);
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            // Views from index on move right by count slots; in that example the old index 1 goes
            // to (1+2)*150+540 = 990.
            layoutParams.leftMargin = (i + count) * mThumbnailWidth + mScreenWidth / 2;
            imageView.setLayoutParams(layoutParams);
        }

        mThumbnailList.addAll(index, tempList);

        // Whatever view is last after the insert gets the half-screen trailing margin.
        imageView = mThumbnailList.get(mThumbnailList.size() - 1);
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.rightMargin = mScreenWidth / 2;
        imageView.setLayoutParams(layoutParams);
    }

    public void deleteThumbnail(int index) {
        if (index < 0 || index >= mThumbnailList.size()) {
            return;
        }
        ImageView imageView = mThumbnailList.remove(index);
        mFlItemContainer.removeView(imageView);

        // The loop starts at min(index, size-1), floored at 0. Removing index 2 of three leaves
        // size 2, so the loop starts at 1; removing the only view gives size 0, and the loop does
        // not run.
        int size = mThumbnailList.size();
        // Views after the removed one move one slot left. The new last one takes the half-screen
        // right margin, also when the removed one was the last.
        for (int i = Math.max(Math.min(index, size - 1), 0); i < size; i++) {
            imageView = mThumbnailList.get(i);
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.leftMargin = i * mThumbnailWidth + mScreenWidth / 2;
            if (i == size - 1) {
                layoutParams.rightMargin = mScreenWidth / 2;
            }
            imageView.setLayoutParams(layoutParams);
        }
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.mListener = onMoveListener;
    }

    public interface OnMoveListener {
        /**
         * Returning false at release leaves the list order and the margins unchanged.
         */
        boolean onMove(int fromPos, int toPos);
    }

    /**
     * Pairs a generator request id with the view that should show the result.
     */
    private static class Task {
        long taskId;
        ImageView imageView;
    }

    /******************** 排序逻辑 */
    private View mSelectedView;
    /**
     * The value -1 means the next exchangePrepare records the touch point and repositions the
     * container.
     */
    private float mLastTouchX = -1;
    /**
     * Container offset that puts the selected view's centre under the finger.
     */
    private float mDownTranslationX = -1;
    private int mLastExchangePosition = -1;//最后一个交换的位置，不一定等于松手后真实的交换位置
    private int mRealExchangePosition = -1;//最后一次交换的位置,即松手后真实的交换位置
    /**
     * True when the selected view last crossed a neighbour moving left; dealMove uses it to decide
     * whether a reversal undoes that crossing.
     */
    private boolean mLastExchangeToSmall;
    private boolean mMoveToLeft;//移动的方向，是否向左移动
    private float mMoveX;//选中view的累计移动距离，用作其translationX
    private boolean mCanAutoMove = false;//是否正在自动移动，避免重复启动
    /**
     * Window position of the selected view at the moment it was selected.
     */
    private int[] mOldLocal;
    private int mSelectedPosition = -1;//选中的是第几个

    /**
     * Passing -1 clears the selection, and re-selecting the current position or an out-of-range
     * one is ignored. Resetting mLastTouchX first makes exchangePrepare anchor the drag at touchX
     * at once.
     */
    public void selected(int position, float touchX) {
        if (position == -1) {
            mSelectedView = null;
            mSelectedPosition = -1;
            return;
        }
        if (position == mSelectedPosition || position >= mThumbnailList.size()) {
            return;
        }
        mSelectedView = mThumbnailList.get(position);
        if (mOldLocal == null) {
            mOldLocal = new int[2];
        }
        mLastTouchX = -1;
        mSelectedPosition = position;
        if (mSelectedView != null) {
            mSelectedView.getLocationInWindow(mOldLocal);
            exchangePrepare(touchX);
        }
    }

    /**
     * 如果响应 返回true，否则返回false
     */
    public boolean onHandleTouchEvent(MotionEvent event) {

        // Without a selection, false is returned so the caller can handle the event normally.
        if (mSelectedView == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            exchangePrepare(event.getRawX());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // The commit reads mSelectedPosition and mRealExchangePosition, so it must run before
            // they are reset below.
            dealRealExchange();
            setTranslationX(0);
            mTranslationX = 0;
            mFlItemContainer.setTranslationX(0);
            mLastTouchX = -1;//注意初始化值
            mSelectedPosition = -1;
            mLastExchangePosition = -1;
            mRealExchangePosition = -1;
            mMoveX = 0;
            mSelectedView = null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // This only takes effect if no anchor was recorded since selection, that is, when
            // mLastTouchX is still -1.
            exchangePrepare(event.getRawX());
            float currentX = event.getRawX();
            float offsetX = currentX - mLastTouchX;
            mMoveToLeft = offsetX < 0;
            // Within one thumbnail width of a screen edge while heading toward it, the list
            // scrolls by itself until the finger leaves that zone. mLastTouchX is not updated here,
            // so the next offset is measured from the last point outside the edge zone.
            if ((currentX < mThumbnailWidth && mMoveToLeft) || (currentX + mThumbnailWidth > mScreenWidth && !mMoveToLeft)) {
                //距离左侧距离太近，且在向左移动，或者距离右侧太近，且向右移动
                if (!mCanAutoMove) {
                    mCanAutoMove = true;
                    //需要自动移动
                    post(mAutoMoveRunnable);
                }
                return true;
            }
            removeCallbacks(mAutoMoveRunnable);
            mCanAutoMove = false;
            // Example: last X 500, current 470 gives an offset of -30, so mMoveX drops by 30 and
            // the direction is left.
            mMoveX += offsetX;
            dealMove(getNextExchangePosition());
            mLastTouchX = currentX;
        }
        return true;
    }

    /**
     * Every 100 ms, shifts the container by a third of a thumbnail (50 px at width 150) in the
     * drag direction's opposite and moves mMoveX the same amount the other way, so the selected
     * view stays under a still finger. It stops once the next exchange position falls outside the
     * list.
     */
    private Runnable mAutoMoveRunnable = new Runnable() {
        @Override
        public void run() {
            int exchangePosition = getNextExchangePosition();
            if (exchangePosition >= 0 && exchangePosition < mThumbnailList.size()) {
                int autoMoveX = mThumbnailWidth / 3;
                if (mMoveToLeft) {
                    mTranslationX += autoMoveX;
                    mMoveX -= autoMoveX;
                } else {
                    mTranslationX -= autoMoveX;
                    mMoveX += autoMoveX;
                }
                mFlItemContainer.setTranslationX(mTranslationX + mDownTranslationX);
                dealMove(exchangePosition);
                postDelayed(this, 100);
            } else {
                mCanAutoMove = false;
            }
        }
    };

    /**
     * 移动相应,切换位置
     */
    private void dealMove(int currentExchangePosition) {
        // A target past either end only moves the selected view; no neighbour is swapped.
        if (currentExchangePosition < 0 || currentExchangePosition >= mThumbnailList.size()) {
            mSelectedView.setTranslationX(mMoveX);
            return;
        }
        if (currentExchangePosition != mLastExchangePosition) {
            //需要交换位置
            float nextExchangeX = getNextExchangeX(currentExchangePosition);
            if (currentExchangePosition < mSelectedPosition) {
                //向左交换
                if (mMoveX <= nextExchangeX) {
                    //向左大于
                    dealExchange(currentExchangePosition, true);
                    mLastExchangePosition = currentExchangePosition;
                    mRealExchangePosition = currentExchangePosition;
                    mLastExchangeToSmall = true;
                }
            } else {
                if (mMoveX >= nextExchangeX) {
                    //向右大于
                    dealExchange(currentExchangePosition, true);
                    mLastExchangePosition = currentExchangePosition;
                    mRealExchangePosition = currentExchangePosition;
                    mLastExchangeToSmall = false;
                }
            }
        } else {
            //没有新的交换，但是该位置的view已经动过了,需要动态的调整是否
            // 该位置的view还处于已经换过的位置语意，还是回到未换前的位置语意
            if (mMoveToLeft && !mLastExchangeToSmall) {
                //向左移动，且上次不是向比小的方向交换的
                float nextExchangeX = getNextExchangeX(currentExchangePosition);
                // Example continued: dragging back to mMoveX 60 is at or below 75, so view 3
                // returns to translation 0 and the real target becomes 2 again.
                if (mMoveX <= nextExchangeX) {
                    mLastExchangeToSmall = true;
                    if (currentExchangePosition > 0) {
                        mRealExchangePosition = currentExchangePosition - 1;
                    }
                    dealExchange(currentExchangePosition, false);
                } else {
                    mRealExchangePosition = currentExchangePosition;
                }
            } else if (!mMoveToLeft && mLastExchangeToSmall) {
                float nextExchangeX = getNextExchangeX(currentExchangePosition);
                if (mMoveX >= nextExchangeX) {
                    mLastExchangeToSmall = false;
                    if (currentExchangePosition < mThumbnailList.size() - 1) {
                        mRealExchangePosition = currentExchangePosition + 1;
                    }
                    dealExchange(currentExchangePosition, false);
                } else {
                    mRealExchangePosition = currentExchangePosition;
                }
            }
        }
        mSelectedView.setTranslationX(mMoveX);
    }

    /**
     * 准备移动前需要的操作
     */
    private void exchangePrepare(float touchX) {
        if (mLastTouchX == -1) {
            //action_down时修改
            mLastTouchX = touchX;
            // Draws the dragged view above its neighbours; this reorders the container's children,
            // not mThumbnailList.
            mSelectedView.bringToFront();
            // Example: touch at 600, view left at 390 in the window, width 150 gives 600-390-75 =
            // 135, so the container shifts right by 135.
            if (mOldLocal != null) {
                //由于组件本身会移动位置，所以，需要记录最初的移动偏移量，在松手后归零
                mDownTranslationX = mLastTouchX - mOldLocal[0] - mSelectedView.getWidth() / 2f;
                //此处计算选中view的左上角x是 当前touchx- down时的left-selectviewwidth/2f
                //但是selectview还会跟着移动，所以需要+ translationx，现在把偏移给组件，减少逻辑浮点数的累计
                mFlItemContainer.setTranslationX(mDownTranslationX);
            }
        }
    }

    /**
     * 获取下次切换时移动的滚动值
     */
    private float getNextExchangeX(int targetPosition) {
        // Thresholds are half a width short of the target slot; selected 2, target 0, width 150
        // gives (0-2)*150+75 = -225.
        if (targetPosition < mSelectedPosition) {
            return (targetPosition - mSelectedPosition) * mThumbnailWidth + mThumbnailWidth / 2f;
        }
        return (targetPosition - mSelectedPosition) * mThumbnailWidth - mThumbnailWidth / 2f;
    }

    /**
     * 获取下一个距离最相近的切换位置
     */
    private int getNextExchangePosition() {
        // Rounds |mMoveX| / width up and applies the sign; mMoveX -160 at width 150 gives
        // ceil(1.07) = 2, so the target is the selected index minus 2. Zero gives the selected
        // index itself.
        return (int) (mSelectedPosition + (mMoveX > 0 ? Math.ceil(Math.abs(mMoveX / (float) mThumbnailWidth)) : -Math.ceil(Math.abs(mMoveX / (float) mThumbnailWidth))));
    }

    private void dealExchange(int position, boolean force) {
        View view = mThumbnailList.get(position);
        if (view != null) {
            // Without force, a neighbour that was already moved goes back home; otherwise it
            // slides one width toward the selected view's original slot.
            if (view.getTranslationX() != 0 && !force) {
                view.setTranslationX(0);
            } else {
                if (position > mSelectedPosition) {
                    view.setTranslationX(-mThumbnailWidth);
                } else {
                    view.setTranslationX(mThumbnailWidth);
                }
            }
        }
    }

    /**
     * 松手后按距离进行移动处理
     */
    private void dealRealExchange() {
        if (mSelectedView == null) {
            return;
        }

        int offset = mRealExchangePosition - mSelectedPosition;
        // A negative target or a drop at the starting slot commits nothing.
        if (offset != 0 && mRealExchangePosition >= 0) {
            boolean hasDo = true;
            if (mListener != null) {
                hasDo = mListener.onMove(mSelectedPosition, mRealExchangePosition);
            }

            if (hasDo) {
                int start, end;
                //交换位置后的第一个位置和最后一个位置的索引
                if (offset > 0) {
                    start = mSelectedPosition + 1;
                    end = mRealExchangePosition + 1;
                } else {
                    start = mRealExchangePosition;
                    end = mSelectedPosition;
                }
                View viewTemp;
                //由于move时用的是translationX偏移值，在松手后需要将偏移值同步到margin上并将translationX置为0，所以针对交换的位置都需要进行此步骤的操作
                for (int i = start; i < end; i++) {
                    viewTemp = mThumbnailList.get(i);
                    changeLayoutParams(viewTemp, true);
                }
                //操作选中的view
                LayoutParams layoutParams = (LayoutParams) mSelectedView.getLayoutParams();
                // The selected view's margin jumps by whole slots; its drag translation is cleared
                // at the end.
                layoutParams.leftMargin += (offset * mThumbnailWidth);
                mSelectedView.setLayoutParams(layoutParams);
                //操作list的顺序
                ImageView view = mThumbnailList.remove(mSelectedPosition);
                mThumbnailList.add(mRealExchangePosition, view);
                //进行最后处理，1.最后一个始终在本view的中间，2.处理因滑动而产生的translationX
                for (int i = 0; i < mThumbnailList.size(); i++) {
                    view = mThumbnailList.get(i);
                    changeLayoutParams(view, false);
                }

                view = mThumbnailList.get(mThumbnailList.size() - 1);
                LayoutParams layoutParams1 = (LayoutParams) view.getLayoutParams();
                layoutParams1.rightMargin = mScreenWidth / 2;
                view.setLayoutParams(layoutParams1);
            }
        }
        mSelectedView.setTranslationX(0);
    }

    /**
     * 将view的translationX消除，selected为true时增加到其margin上面去
     */
    private void changeLayoutParams(View view, boolean selected) {
        if (view != null) {
            float translationX = view.getTranslationX();
            if (translationX != 0) {
                if (selected) {
                    LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                    // The compound assignment casts back to int; dealExchange only sets whole
                    // multiples of mThumbnailWidth, so nothing is truncated.
                    layoutParams.leftMargin += translationX;
                    view.setLayoutParams(layoutParams);
                }
                view.setTranslationX(0);
            }
        }
    }
}
