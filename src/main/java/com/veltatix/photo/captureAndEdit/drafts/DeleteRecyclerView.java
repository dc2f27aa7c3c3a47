/*
 * Every ACTION_DOWN is intercepted, so the rest of the gesture comes to this list's onTouchEvent
 * and the row children get no touches. Once the finger passes the touch slop, the gesture becomes
 * either a row swipe or a list scroll, and a gesture that never passes it is a tap. A swipe moves
 * the touched row's content through its scrollX, kept between 0 and the delete button width. Taps
 * go through onTap, which deals with the open row before anything else.
 */
package com.veltatix.photo.captureAndEdit.drafts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose rows slide left to reveal a delete button. Each row is a ViewGroup whose
 * last child is the delete button, laid out beyond the list's right edge. A swipe past half the
 * button leaves the row open; a tap on an open row's button reports a delete, any other tap an item
 * click (or closes the open row).
 */
public class DeleteRecyclerView extends RecyclerView {
    /**
     * Pixels a finger must move before a gesture stops counting as a tap.
     */
    private final int mTouchSlop;
    private OnItemClickListener mOnItemClickListener;
    private ViewGroup mTouchedRow;
    /**
     * The row left open after a swipe, or null; kept so that a later swipe or tap can close it.
     */
    private ViewGroup mOpenRow;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mSwiping;
    private boolean mMoved;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(int position);
    }

    public DeleteRecyclerView(Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private int deleteWidth(ViewGroup row) {
        // A row with fewer than two children has no button: width 0 clamps every scroll to 0, so
        // it never opens.
        return row.getChildCount() > 1 ? row.getChildAt(row.getChildCount() - 1).getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mLastX = e.getX();
            mSwiping = false;
            mMoved = false;
            View child = findChildViewUnder(e.getX(), e.getY());
            mTouchedRow = child instanceof ViewGroup ? (ViewGroup) child : null;
            // The superclass records the down point for its own scrolling; returning true takes
            // the gesture away from the children.
            super.onInterceptTouchEvent(e);
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                // The kind of gesture is fixed once, at the first move past the slop. Example:
                // slop 16, dx 30, dy 10 on a row gives a swipe.
                if (!mSwiping && !mMoved && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mMoved = true;
                    mSwiping = Math.abs(dx) > Math.abs(dy) && mTouchedRow != null;
                    // Starting a swipe on another row closes the open one first, so at most one
                    // row is open.
                    if (mSwiping && mOpenRow != null && mOpenRow != mTouchedRow) {
                        mOpenRow.scrollTo(0, 0);
                        mOpenRow = null;
                    }
                }
                if (mSwiping) {
                    // Moving the finger left raises scrollX and slides the content left to show
                    // the button: scrollX 40, last x 300, now 280 gives 60.
                    int scrollX = (int) (mTouchedRow.getScrollX() + mLastX - e.getX());
                    mTouchedRow.scrollTo(Math.max(0, Math.min(deleteWidth(mTouchedRow), scrollX)), 0);
                    mLastX = e.getX();
                    return true;
                }
                // Moves within the slop are swallowed so that a small jitter still ends as a tap.
                if (mMoved) {
                    return super.onTouchEvent(e);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    // With a 200 px button, scrollX 120 snaps open to 200 and 80 snaps shut to 0.
                    boolean open = mTouchedRow.getScrollX() > deleteWidth(mTouchedRow) / 2;
                    mTouchedRow.scrollTo(open ? deleteWidth(mTouchedRow) : 0, 0);
                    mOpenRow = open ? mTouchedRow : null;
                } else if (!mMoved) {
                    onTap(e.getX());
                } else {
                    super.onTouchEvent(e);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mTouchedRow.scrollTo(0, 0);
                }
                return super.onTouchEvent(e);
            default:
                return super.onTouchEvent(e);
        }
    }

    private void onTap(float x) {
        // An open row already scrolled back to 0, as after a cancelled swipe, counts as closed.
        if (mOpenRow != null && mOpenRow.getScrollX() == 0) {
            mOpenRow = null;
        }
        if (mOpenRow != null) {
            ViewGroup openRow = mOpenRow;
            // Once the row is open the button sits at the list's right edge, hence the hit test;
            // the position is read from openRow, which stays set after the reset.
            boolean onDelete = openRow == mTouchedRow && x >= getWidth() - deleteWidth(openRow);
            openRow.scrollTo(0, 0);
            mOpenRow = null;
            if (onDelete && mOnItemClickListener != null) {
                mOnItemClickListener.onDeleteClick(getChildAdapterPosition(openRow));
            }
            return;
        }
        // With no open row, a tap on a row is an item click, and a tap between rows does nothing.
        if (mTouchedRow != null && mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mTouchedRow, getChildAdapterPosition(mTouchedRow));
        }
    }
}
