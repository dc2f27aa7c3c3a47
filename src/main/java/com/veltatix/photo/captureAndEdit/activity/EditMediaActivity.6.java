package com.veltatix.photo.captureAndEdit.activity;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.example.libasset.ui.AssetAdapter;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionDialog;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionLayout;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineTimeSpan;
import com.veltatix.photo.captureAndEdit.music.LocalMusicLayout;
import com.veltatix.photo.captureAndEdit.utils.CaptionInfo;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.DrawRect;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeSpanInfo;
import com.veltatix.photo.utils.TimelineData;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit screen for laying captions and animated stickers over the shared timeline. Each overlay
 * appears in three places: the timeline object, an info entry in the working lists, and a time
 * span in the matching NvsTimelineEditor.
 */
public class EditMediaActivity extends NvBaseActivity implements
        NvsStreamingContext.PlaybackCallback, LocalMusicLayout.OnMusicPickerListener,
        NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback2, DrawRect.OnTouchListener
        , DrawRect.OnAlignClickListener, DrawRect.OnSoundClickListener
        , DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener {

    private NvsTimelineCaption mCurCaption = null;
    private NvsTimelineAnimatedSticker mCurSticker = null;

    private String m_currentCaptionStyle;
    private TextView m_shape_face_text;
    private SeekBar m_color_alpha_seek;
    private DrawRect m_drawRect;
    private RelativeLayout mCompilePage;
    private NvsLiveWindow m_liveWindow;
    private RelativeLayout m_title_layout, m_caption_title_layout;
    private LinearLayout rightLayout;
    private RelativeLayout m_captionLayout;
    private RelativeLayout m_stickerLayout;
    private EditCaptionDialog m_dialogCaption;

    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;

    // 1：编辑字幕；2：编辑贴图；3：非编辑状态
    private int mViewMode = 3;
    private NvsMultiThumbnailSequenceView m_captionmultiThumbnailSequenceView = null;
    private NvsMultiThumbnailSequenceView m_stickermultiThumbnailSequenceView = null;

    private Button m_nextBtn;

    private ImageView m_caption_retract_image, m_sticker_retract_image;
    private AssetAdapter captionAdapter;

    private NvsTimelineEditor m_caption_sequence;
    private NvsTimelineEditor m_sticker_sequence;
    /**
     * Working copies edited in the panels. Only completeCaptionOrStickerLayout writes them into
     * TimelineData; closing the panel instead rebuilds the timeline from the TimelineData lists.
     */
    private ArrayList<CaptionInfo> m_captionInfoLists = new ArrayList<>();
    private ArrayList<StickerInfo> m_stickerInfoLists = new ArrayList<>();
    /**
     * Pairs each timeline caption with its time span view. Lookups here compare object references,
     * so entries must hold the exact objects the timeline returns.
     */
    private ArrayList<TimeSpanInfo> mTimeSpanInfoList = new ArrayList<>();
    private ArrayList<TimeSpanInfo> mStickerTimeSpanInfoList = new ArrayList<>();

    private float m_currentCaptionAlpha = 1.0f;
    private boolean m_captionLayoutIsShow = false;
    private boolean m_stickerLayoutIsShow = false;
    private TimelineData mTimelineData = TimelineData.instance();


    /**
     * 关闭编译页面
     */
    private void hideCompilePage() {
        // Posted to the view's queue so the body runs on the UI thread whichever thread calls it.
        // Playback resumes from the current position rather than from 0, and the next button is
        // re-enabled only after the page is hidden.
        mCompilePage.post(new Runnable() {
            @Override
            public void run() {
                mCompilePage.setVisibility(View.GONE);
                long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                playVideo(currentPos);
                m_nextBtn.setClickable(true);
            }
        });
    }

    /**
     * Leaves the panel without keeping its edits. The timeline and spans are restored from
     * TimelineData, and playback restarts from 0.
     */
    private void closeCaptionOrStickerLayout() {
        if (mViewMode == 1) {
            if (null != m_captionmultiThumbnailSequenceView) {
                long currentPos = 0;
                int scrollX = (int) (currentPos / (float) m_timeline.getDuration() * m_sticker_sequence.getSequenceWidth());
                m_captionmultiThumbnailSequenceView.smoothScrollTo(Math.round(scrollX), 0);
            }
            if (!m_captionLayoutIsShow) {
                m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                // Runs only while the panel is collapsed. It slides the panel from its height
                // minus 24dp back to 0; for example a 300px panel at density 2 starts at 300 - 48
                // = 252px.
                ObjectAnimator animator = ObjectAnimator.ofFloat(m_captionLayout, "translationY",
                        m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px
                                (EditMediaActivity.this, 24), 0);
                animator.setDuration(300);
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
            // The mode must change to 3 before playVideo so that editing mode is already off when
            // playback restarts.
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_captionLayout.setVisibility(View.INVISIBLE);
            // Discards unsaved edits by rebuilding the caption timeline and spans from the
            // committed TimelineData list.
            resetCaption();
            playVideo(0);
        } else if (mViewMode == 2) {
            if (null != m_stickermultiThumbnailSequenceView) {
                long currentPos = 0;
                int scrollX = (int) (currentPos / (float) m_timeline.getDuration() * m_sticker_sequence.getSequenceWidth());
                m_stickermultiThumbnailSequenceView.smoothScrollTo(Math.round(scrollX), 0);
            }

            if (!m_stickerLayoutIsShow) {
                m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animator = ObjectAnimator.ofFloat(m_stickerLayout, "translationY",
                        m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px
                                (EditMediaActivity.this, 24), 0);
                animator.setDuration(10);
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_stickerLayout.setVisibility(View.INVISIBLE);
            resetSticker();
            playVideo(0);
        }
    }

    /**
     * Keeps the panel's edits. The working list becomes the committed TimelineData list, and
     * playback restarts from 0 in both modes.
     */
    private void completeCaptionOrStickerLayout() {
        // The draft is saved before the lists are committed below.
        saveDraftToLocal();

        if (mViewMode == 1) {
            if (null != m_captionmultiThumbnailSequenceView) {
                m_captionmultiThumbnailSequenceView.smoothScrollTo(0, 0);
            }

            if (!m_captionLayoutIsShow) {
                m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animator = ObjectAnimator.ofFloat(m_captionLayout, "translationY",
                        m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px
                                (EditMediaActivity.this, 24), 0);
                animator.setDuration(300);
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_captionLayout.setVisibility(View.INVISIBLE);
            // Hands over the list itself. Later edits to m_captionInfoLists apply to the committed
            // data unless it is replaced again.
            mTimelineData.setM_captionInfos(m_captionInfoLists);
        } else if (mViewMode == 2) {
            if (null != m_stickermultiThumbnailSequenceView) {
                m_stickermultiThumbnailSequenceView.smoothScrollTo(0, 0);
            }
            if (!m_stickerLayoutIsShow) {
                m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animator = ObjectAnimator.ofFloat(m_stickerLayout, "translationY",
                        m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px
                                (EditMediaActivity.this, 24), 0);
                animator.setDuration(10);
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_stickerLayout.setVisibility(View.INVISIBLE);
            mTimelineData.setM_stickerInfos(m_stickerInfoLists);
        }
        playVideo(0);
    }

    private void resetSticker() {
        ArrayList<StickerInfo> stickerInfoArrayList = mTimelineData.getM_stickerInfos();
        CaptureAndEditUtil.recoveryStickerTimeline(m_timeline, stickerInfoArrayList);
        recoveryAllStickerTimeSpan(stickerInfoArrayList);
        m_drawRect.setVisibility(View.GONE);
    }

    /**
     * Restores the alpha controls from the last committed caption; for example an alpha of 0.5
     * gives progress 50 and the label "50%". With no captions the controls keep their current
     * values.
     */
    private void resetCaption() {
        ArrayList<CaptionInfo> captionInfoArrayList = mTimelineData.getM_captionInfos();
        CaptureAndEditUtil.recoveryCaptionTimeline(m_timeline, captionInfoArrayList);
        recoveryAllCaptionTimeSpan(captionInfoArrayList);
        m_drawRect.setVisibility(View.GONE);
        if (captionInfoArrayList.size() > 0) {
            m_color_alpha_seek.setProgress((int) (captionInfoArrayList.get(captionInfoArrayList.size() - 1).getCaptionColor().a * 100));
            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
            m_currentCaptionAlpha = captionInfoArrayList.get(captionInfoArrayList.size() - 1).getCaptionColor().a;
        }
    }

    private void recoveryAllCaptionTimeSpan(ArrayList<CaptionInfo> captionInfoArrayList) {
        // Old spans and pairs are cleared first so that reopening the panel does not stack
        // duplicate spans.
        m_caption_sequence.deleteAllTimeSpan();
        mTimeSpanInfoList.clear();
        if (captionInfoArrayList == null || captionInfoArrayList.size() <= 0) {
            return;
        }
        for (CaptionInfo captionInfo : captionInfoArrayList) {
            // timeline里界面添加字幕
            List<NvsTimelineCaption> theRecoCaptions = m_timeline.getCaptionsByTimelinePosition(captionInfo.getCaptionInPoint());
            // Spans are built from the timeline captions present at each info's in-point, not from
            // the info entries. An in-point with no captions is skipped.
            if (theRecoCaptions == null) {
                continue;
            }
            for (NvsTimelineCaption recoCaption : theRecoCaptions) {
                NvsTimelineTimeSpan theTimeSpan = m_caption_sequence.addTimeSpan(recoCaption.getInPoint(), recoCaption.getOutPoint());
                // A null span ends the whole rebuild, so entries after it get no span.
                if (theTimeSpan == null) {
                    return;
                }
                theTimeSpan.setHasSelected(false);
                theTimeSpan.requestLayout();
                theTimeSpan.bringToFront();
                TimeSpanInfo theTimeSpanInfo = new TimeSpanInfo(recoCaption, null, theTimeSpan);
                mTimeSpanInfoList.add(theTimeSpanInfo);
            }
        }
    }

    private void recoveryAllStickerTimeSpan(ArrayList<StickerInfo> stickerInfoArrayList) {
        m_sticker_sequence.deleteAllTimeSpan();
        mStickerTimeSpanInfoList.clear();
        if (stickerInfoArrayList == null || stickerInfoArrayList.size() <= 0) {
            return;
        }
        for (StickerInfo stickerInfo : stickerInfoArrayList) {
            // timeline里界面添加贴图
            List<NvsTimelineAnimatedSticker> curSticker = m_timeline.getAnimatedStickersByTimelinePosition(stickerInfo.getStickerInPoint());
            if (curSticker == null) {
                continue;
            }
            for (NvsTimelineAnimatedSticker sticker : curSticker) {
                NvsTimelineTimeSpan theTimeSpan = m_sticker_sequence.addTimeSpan(sticker.getInPoint(), sticker.getOutPoint());
                if (theTimeSpan == null) {
                    return;
                }
                theTimeSpan.setHasSelected(false);
                theTimeSpan.requestLayout();
                theTimeSpan.bringToFront();
                TimeSpanInfo theTimeSpanInfo = new TimeSpanInfo(null, sticker, theTimeSpan);
                mStickerTimeSpanInfoList.add(theTimeSpanInfo);
            }
        }
    }

    /**
     * 删除字幕
     */
    private void deleteCaption() {
        deleteCurCaptionTimeSpan();
        for (int i = 0; i < m_captionInfoLists.size(); i++) {
            // Info entries are matched on in and out points only. When several captions share the
            // same range, the first such entry is removed.
            if (mCurCaption != null && mCurCaption.getInPoint() == m_captionInfoLists.get(i).getCaptionInPoint() && mCurCaption.getOutPoint() == m_captionInfoLists.get(i).getCaptionOutPoint()) {
                m_captionInfoLists.remove(i);
                break;
            }
        }
        // The caption leaves the timeline before the seek so the refreshed frame no longer shows
        // it. mCurCaption is cleared only after both the span and the timeline object are removed,
        // because both lookups need it.
        m_timeline.removeCaption(mCurCaption);
        long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(currentPos);
        // After deletion nothing is selected: the alpha seek bar is disabled, the style is emptied
        // and the adapter selection is cleared to -1.
        mCurCaption = null;
        m_color_alpha_seek.setEnabled(false);
        m_color_alpha_seek.setClickable(false);
        m_color_alpha_seek.setAlpha(1f);
        m_currentCaptionStyle = "";
        captionAdapter.setSelectPos(-1);
        changeCaptionViewVisible();
    }

    /**
     * 删除贴图
     */
    private void deleteSticker() {
        deleteCurStickerTimeSpan();
        for (int i = 0; i < m_stickerInfoLists.size(); i++) {
            if (mCurSticker != null && mCurSticker.getInPoint() == m_stickerInfoLists.get(i).getStickerInPoint() && mCurSticker.getOutPoint() == m_stickerInfoLists.get(i).getStickerOutPoint()) {
                m_stickerInfoLists.remove(i);
                break;
            }
        }
        m_timeline.removeAnimatedSticker(mCurSticker);
        long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        seekTimeline(currentPos);
        mCurSticker = null;
        changeStickerViewVisible();
    }

    /**
     * Removes only the first span paired with the selected caption. Nothing happens when
     * mCurCaption has no pair.
     */
    private void deleteCurCaptionTimeSpan() {
        for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
            if (mTimeSpanInfoList.get(i).caption == mCurCaption) {
                m_caption_sequence.deleteSelectedTimeSpan(mTimeSpanInfoList.get(i).timeSpan);
                mTimeSpanInfoList.remove(i);
                break;
            }
        }
    }

    private void deleteCurStickerTimeSpan() {
        for (int i = 0; i < mStickerTimeSpanInfoList.size(); i++) {
            if (mStickerTimeSpanInfoList.get(i).sticker == mCurSticker) {
                m_sticker_sequence.deleteSelectedTimeSpan(mStickerTimeSpanInfoList.get(i).timeSpan);
                mStickerTimeSpanInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * Hit-tests a view-space point against the captions at the current playhead. The first
     * caption, in list order, whose quad contains the point becomes mCurCaption, and its frame is
     * drawn in mode 1. A miss leaves the previous selection as it is.
     */
    private void selectCaption(PointF point) {
        NvsTimeline timeline = m_timeline;
        List<NvsTimelineCaption> stickerList = timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(timeline));
        if (stickerList.isEmpty()) {
            return;
        }
        Region customRegion = new Region();
        for (NvsTimelineCaption sticker : stickerList) {
            List<PointF> boundingRectangleVertices = sticker.getBoundingRectangleVertices();
            List<PointF> viewPoint = new ArrayList<>();
            for (PointF canonPoint : boundingRectangleVertices) {
                viewPoint.add(m_liveWindow.mapCanonicalToView(canonPoint));
            }
            RectF rectF = new RectF();
            Path tempPath = new Path();
            // Uses the four bounding vertices mapped to view coordinates. Testing the closed quad
            // rather than its bounding box means a rotated caption is hit only inside its outline.
            tempPath.moveTo(viewPoint.get(0).x, viewPoint.get(0).y);
            tempPath.lineTo(viewPoint.get(1).x, viewPoint.get(1).y);
            tempPath.lineTo(viewPoint.get(2).x, viewPoint.get(2).y);
            tempPath.lineTo(viewPoint.get(3).x, viewPoint.get(3).y);
            tempPath.close();
            //计算控制点的边界
            tempPath.computeBounds(rectF, true);
            // The region is clipped to the path's bounds cast to int, and the tap point is also
            // truncated to int before the test.
            customRegion.setPath(tempPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            if (customRegion.contains((int) point.x, (int) point.y)) {//选中的是字幕
                m_drawRect.SetDrawRect(viewPoint, 1);
                mCurCaption = sticker;
                break;
            }
        }

    }

    /**
     * Same hit test as selectCaption, for animated stickers, drawing the frame in mode 2.
     */
    private void selectSticker(PointF point) {
        NvsTimeline timeline = m_timeline;
        List<NvsTimelineAnimatedSticker> stickerList = timeline.getAnimatedStickersByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(timeline));
        if (stickerList.size() <= 1) {
            return;
        }
        Region customRegion = new Region();
        for (NvsTimelineAnimatedSticker sticker : stickerList) {
            List<PointF> boundingRectangleVertices = sticker.getBoundingRectangleVertices();
            List<PointF> viewPoint = new ArrayList<>();
            for (PointF canonPoint : boundingRectangleVertices) {
                viewPoint.add(m_liveWindow.mapCanonicalToView(canonPoint));
            }
            RectF rectF = new RectF();
            Path tempPath = new Path();
            tempPath.moveTo(viewPoint.get(0).x, viewPoint.get(0).y);
            tempPath.lineTo(viewPoint.get(1).x, viewPoint.get(1).y);
            tempPath.lineTo(viewPoint.get(2).x, viewPoint.get(2).y);
            tempPath.lineTo(viewPoint.get(3).x, viewPoint.get(3).y);
            tempPath.close();
            //计算控制点的边界
            tempPath.computeBounds(rectF, true);
            customRegion.setPath(tempPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            if (customRegion.contains((int) point.x, (int) point.y)) {//选中的是贴图
                m_drawRect.SetDrawRect(viewPoint, 2);
                mCurSticker = sticker;
                break;
            }
        }
    }

    /**
     * 关闭键盘弹出来的dialog
     *
     * @return true : 有dialog被关闭, false ： 没有
     */
    private boolean closeKeyboardDialog() {
        // Returns true whenever a dialog instance existed, even if it was not showing.
        if (null == m_dialogCaption) {
            return false;
        }
        if (m_dialogCaption.getDialog() != null) {
            m_dialogCaption.dismiss();
        }
        // The instance is dropped so the next openKeyboardDialog creates a new one.
        m_dialogCaption = null;
        // Refreshes the frame at the current position with a different seek flag from the one used
        // when the dialog opens.
        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0x00000002);
        return true;
    }

    /**
     * Reuses the existing dialog instance if there is one. The placeholder text "单击修改文案" is not
     * copied into the dialog, so only user-entered caption text is prefilled.
     */
    private void openKeyboardDialog() {
        if (m_dialogCaption == null) {
            m_dialogCaption = EditCaptionDialog.newInstance(this);
        }
        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0x00000006);
        m_dialogCaption.showDialog();
        if (mCurCaption != null && !"单击修改文案".equals(mCurCaption.getText())) {
            m_dialogCaption.setCurrentText(mCurCaption.getText());
        }
    }
}
