package com.veltatix.photo.captureAndEdit.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.example.libasset.ui.AssetAdapter;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.photo.captureAndEdit.edit.EditCaptionLayout;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor.NvsTimelineTimeSpan;
import com.veltatix.photo.captureAndEdit.music.LocalMusicLayout;
import com.veltatix.photo.captureAndEdit.utils.CaptionInfo;
import com.veltatix.photo.captureAndEdit.utils.DrawRect;
import com.veltatix.photo.captureAndEdit.utils.MusicInfo;
import com.veltatix.photo.captureAndEdit.utils.StickerInfo;
import com.veltatix.photo.captureAndEdit.utils.TimeSpanInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits the timeline's captions, stickers and music. Each caption or sticker exists three times,
 * as a timeline object, a span view entry and an info record, and these must be added and removed
 * together.
 */
public class EditMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback,
         LocalMusicLayout.OnMusicPickerListener, NvsStreamingContext.StreamingEngineCallback,
        NvsStreamingContext.PlaybackCallback2,  DrawRect.OnTouchListener, DrawRect.OnAlignClickListener,
        DrawRect.OnSoundClickListener, DrawRect.OnFlipClickListener, EditCaptionLayout.OnEditCaptionListener {

    /**
     * One second in timeline time units, so the three-second default is 3,000,000 and the
     * one-second minimum is 1,000,000.
     */
    private static long NS_TIME_BASE = 1000000L;

    private NvsStreamingContext m_streamingContext;
    private NvsLiveWindow m_liveWindow;

    private NvsTimeline m_timeline;

    private MusicInfo m_selectedMusic;

    private String m_currentCaptionStyle;

    private NvsTimelineEditor m_caption_sequence;
    private NvsTimelineCaption mCurCaption = null;
    private NvsTimelineEditor m_sticker_sequence;
    private NvsTimelineAnimatedSticker mCurSticker = null;
    //1: caption mode, 2: sticker mode
    private int mViewMode = 3;
    private boolean isPlayOrSeekBar = false;
    //Alpha seek bar
    private SeekBar m_color_alpha_seek;
    private TextView m_shape_face_text;

    private DrawRect m_drawRect;

    /**
     * Info records used to keep new items from overlapping existing ones.
     */
    private ArrayList<CaptionInfo> m_captionInfoLists = new ArrayList<>();
    private ArrayList<StickerInfo> m_stickerInfoLists = new ArrayList<>();
    /**
     * Pairs each timeline caption or sticker with its span view; entries are found by object
     * identity.
     */
    private ArrayList<TimeSpanInfo> mTimeSpanInfoList = new ArrayList<>();
    private ArrayList<TimeSpanInfo> mStickerTimeSpanInfoList = new ArrayList<>();

    private AssetAdapter captionAdapter;

    private String m_currentStickerPackageId;

    //Save the transparency selected by the user
    private float m_currentCaptionAlpha = 1.0f;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The timeline is rebuilt and the draft saved only on success, but playback
                    // restarts from zero either way.
                    updateTimeline();
                    saveDraftToLocal();

                }
                //seek and play
                playVideo(0);
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    // A missing music extra shows a toast instead of applying the music.
                    MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                    if (musicInfo != null) {
                        m_selectedMusic = musicInfo;
                        //add music operation
                        chooseNetMusic(musicInfo);
                        String.valueOf(m_selectedMusic.getM_musicId());
                        setButtonShow(0);
                    } else {
                        Toast.makeText(EditMediaActivity.this, "选取音乐有误", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 102: {
                if (resultCode == RESULT_OK) {
                    //update timeline
                    updateTimeline();
                    saveDraftToLocal();
                }
                //seek and play
                playVideo(0);
                break;
            }
            case 1234:
                // A successful result reloads all data.
                if (resultCode == RESULT_OK)
                    initData();
                break;
        }

    }

    /**
     * Restyles the caption under the playhead, or adds a new one sized to fit the free gap, then
     * plays its range.
     */
    private void addCaption(String captionText) {
        long playPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(playPosition);
        // The color is read before restyling or re-adding so that it can be put back at the end.
        NvsColor color = null;
        if (captionList == null || captionList.isEmpty())
            mCurCaption = null;
        else if (captionList.size() >= 1)
            mCurCaption = captionList.get(0);
        if (mCurCaption != null)
            color = mCurCaption.getTextColor();
        long inPoint;
        long outPoint;
        // Restyling happens only when exactly one caption covers the playhead; none or several
        // fall through and add a new caption.
        if (captionList != null && captionList.size() == 1 && null != mCurCaption) {
            inPoint = mCurCaption.getInPoint();
            outPoint = mCurCaption.getOutPoint();
            int captionPosition = 0;
            for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
                if (mTimeSpanInfoList.get(i).caption == mCurCaption) {
                    captionPosition = i;
                    break;
                }
            }
            //Same style: delete the caption and add it again at the same in-out points; otherwise apply the style
            if (mCurCaption.getCaptionStylePackageId().equals(m_currentCaptionStyle)) {
                //Keep the original text
                String sourceText = mCurCaption.getText();
                //Namely delete the old one and add the new one
                m_timeline.removeCaption(mCurCaption);
                // The old caption is removed first, so the new one takes the same in and out
                // points without an overlap.
                mCurCaption = m_timeline.addCaption(captionText, inPoint, outPoint - inPoint, m_currentCaptionStyle);
                mCurCaption.setText(sourceText);
                mTimeSpanInfoList.get(captionPosition).caption = mCurCaption;
            } else {
                mCurCaption.applyCaptionStyle(m_currentCaptionStyle);
            }
            //Update the stored caption info
            updateCaptionInfo(mCurCaption);
        } else {
            //Three seconds by default
            long captionDuration = NS_TIME_BASE * 3;
            // Example: playhead at 8,000,000 on a 10,000,000 timeline gives an out point of
            // 11,000,000, which is clamped to 10,000,000 with a duration of 2,000,000.
            outPoint = playPosition + captionDuration;
            long totalDuration = m_timeline.getDuration();
            if (outPoint > totalDuration) {
                captionDuration = totalDuration - playPosition;
                outPoint = totalDuration;
            }
            //Stop before a caption that the out point falls into
            for (int i = 0; i < m_captionInfoLists.size(); i++) {
                // Example: a caption spanning 9,500,000 to 12,000,000 pulls the out point back to
                // 9,500,000, leaving 1,500,000. Every stored caption is checked, and a later match
                // overrides an earlier one.
                if (outPoint >= m_captionInfoLists.get(i).getCaptionInPoint() &&
                        outPoint <= m_captionInfoLists.get(i).getCaptionOutPoint()) {
                    outPoint = m_captionInfoLists.get(i).getCaptionInPoint();
                    captionDuration = outPoint - playPosition;
                }
            }
            // Exactly one second is rejected too; the free gap must be longer than 1,000,000.
            if (captionDuration <= NS_TIME_BASE * 1) {
                ToastUtil.showToast(this, "当前位置空余时长小于一秒，将无法添加字幕，建议调整其他字幕位置以方便编辑");
                return;
            }
            //Create an empty caption object and initialize some properties
            mCurCaption = m_timeline.addCaption(captionText, playPosition, captionDuration, null);
            if (null == mCurCaption)
                return;

            String currentCaptionStyle = m_currentCaptionStyle;
            //Set the style id of caption
            mCurCaption.applyCaptionStyle(currentCaptionStyle);
            // A new caption starts fully opaque, so the alpha bar is reset to 100%.
            m_color_alpha_seek.setProgress(100);
            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
            mCurCaption.setFontSize(72);
            //add in and out point
            NvsTimelineTimeSpan timeSpan = m_caption_sequence
                    .addTimeSpan(mCurCaption.getInPoint(), mCurCaption.getOutPoint());
            // When no span view is created, the caption stays on the timeline but is not added to
            // the span or info lists.
            if (null == timeSpan)
                return;
            timeSpan.setHasSelected(false);
            timeSpan.requestLayout();
            timeSpan.bringToFront();
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(mCurCaption, null, timeSpan);
            mTimeSpanInfoList.add(timeSpanInfo);
            addCaptionInfo(mCurCaption);
        }

        //Restore the previous text color
        if (null != color && null != mCurCaption)
            mCurCaption.setTextColor(color);
        updateCaptionCoordinate(mCurCaption);
        m_drawRect.setVisibility(View.INVISIBLE);
        m_color_alpha_seek.setEnabled(true);
        m_color_alpha_seek.setClickable(true);
        //seek and play
        playVideo(mCurCaption.getInPoint(), mCurCaption.getOutPoint());
    }

    /**
     * @description Update interface changes
     */
    private void isShowCaptionOrStickerView() {
        if (m_timeline == null) {
            return;
        }
        //For captions
        if (mViewMode == 1) {
            long captionPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(captionPosition);
            // With nothing under the playhead, the selection, style and adapter highlight are
            // cleared and the alpha bar is disabled.
            if (captionList == null || captionList.isEmpty()) {
                mCurCaption = null;
                m_color_alpha_seek.setEnabled(false);
                m_color_alpha_seek.setClickable(false);
                m_color_alpha_seek.setAlpha(1f);

                m_currentCaptionStyle = "";
                captionAdapter.setSelectPos(-1);
            } else if (captionList.size() >= 1) {
                mCurCaption = captionList.get(0);
                if (mCurCaption != null) {
                    m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                    NvsColor color = mCurCaption.getTextColor();
                    // Alpha is shown as a whole percentage and truncated: 0.45 shows 45, 0.999
                    // shows 99.
                    m_color_alpha_seek.setProgress((int) (color.a * 100));
                    m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                    m_currentCaptionAlpha = color.a;
                } else {
                    m_color_alpha_seek.setProgress(100);
                    m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                }
            }
            updateCaptionCoordinate(mCurCaption);
            changeCaptionViewVisible();
        }

        //For stickers
        if (mViewMode == 2) {
            mCurSticker = null;
            long stickerPosition = m_streamingContext.getTimelineCurrentPosition(m_timeline);

            List<NvsTimelineAnimatedSticker> stickerList = m_timeline.getAnimatedStickersByTimelinePosition(stickerPosition);
            for (int i = 0; i < stickerList.size(); i++) {
                // The first sticker at the playhead is always the one selected.
                mCurSticker = stickerList.get(0);
                if (null != mCurSticker) {
                    if (mCurSticker.hasAudio()) {
                        m_drawRect.SetSound(true);
                        if (mCurSticker.getVolumeGain().leftVolume < 0.00001 && mCurSticker.getVolumeGain().leftVolume > -0.00001 && mCurSticker.getVolumeGain().rightVolume < 0.00001 && mCurSticker.getVolumeGain().rightVolume > -0.00001) {
                            m_drawRect.setsoundIndex(1);
                        } else {
                            m_drawRect.setsoundIndex(0);
                        }
                    } else {
                        m_drawRect.SetSound(false);
                    }
                }

                updateStickerOriCoordinate(mCurSticker);
            }

            changeStickerViewVisible();

        }
    }

    /**
     * Replaces the sticker under the playhead, or adds a new one sized to fit the free gap, then
     * plays its range.
     */
    private void addSticker() {
        long stickerInPoint = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        long stickerOutPoint;
        List<NvsTimelineAnimatedSticker> stickerList = m_timeline.getAnimatedStickersByTimelinePosition(stickerInPoint);
        if (stickerList == null || stickerList.isEmpty())
            mCurSticker = null;
        else if (stickerList.size() >= 1)
            mCurSticker = stickerList.get(0);
        //Replace the sticker when there is one at the current position
        if (stickerList != null && stickerList.size() == 1 && null != mCurSticker) {
            stickerInPoint = mCurSticker.getInPoint();
            stickerOutPoint = mCurSticker.getOutPoint();
            long totalDuration = m_timeline.getDuration();
            long TimeSpan = mCurSticker.getOutPoint() - mCurSticker.getInPoint();
            int stickerPosition = 0;
            for (int i = 0; i < mStickerTimeSpanInfoList.size(); i++) {
                if (mStickerTimeSpanInfoList.get(i).sticker == mCurSticker) {
                    stickerPosition = i;
                    break;
                }
            }
            mCurSticker = m_timeline.addAnimatedSticker(stickerInPoint, TimeSpan, m_currentStickerPackageId);
            if (null == mCurSticker)
                return;
            // The new sticker is added before the old one is removed, so a failed add leaves the
            // old sticker and its span untouched.
            m_timeline.removeAnimatedSticker(stickerList.get(0));
            // The old span view and its list entry are dropped here, and a fresh span is added
            // below for the new sticker.
            m_sticker_sequence.deleteSelectedTimeSpan(mStickerTimeSpanInfoList.get(stickerPosition).timeSpan);
            mStickerTimeSpanInfoList.remove(stickerPosition);
            long DefaultTime = mCurSticker.getDefaultDuration();
            // The sticker is stretched to its default duration, clamped to the timeline end and to
            // the next sticker's in point. Example: in point 2,000,000, default 4,000,000, total
            // 5,000,000 gives 5,000,000; a next sticker at 4,200,000 cuts it to 4,200,000.
            if (DefaultTime >= TimeSpan) {
                stickerOutPoint = (stickerInPoint + DefaultTime) > totalDuration ? totalDuration : stickerInPoint + DefaultTime;
                NvsTimelineAnimatedSticker nextStick = m_timeline.getNextAnimatedSticker(mCurSticker);
                if (null != nextStick && nextStick.getInPoint() < stickerOutPoint) {
                    stickerOutPoint = nextStick.getInPoint();
                }
                mCurSticker.changeOutPoint(stickerOutPoint);
            }

            NvsTimelineTimeSpan timeSpan = m_sticker_sequence
                    .addTimeSpan(mCurSticker.getInPoint(), mCurSticker.getOutPoint());

            if (null == timeSpan)
                return;
            timeSpan.setHasSelected(false);
            timeSpan.requestLayout();
            timeSpan.bringToFront();
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(null, mCurSticker, timeSpan);
            mStickerTimeSpanInfoList.add(timeSpanInfo);
            // Both the replaced and the new sticker start at half scale.
            mCurSticker.setScale(0.5f);
            updateStickerInfo(mCurSticker);

        } else {
            //Three seconds by default
            long stickerDuration = NS_TIME_BASE * 3;
            stickerOutPoint = stickerInPoint + stickerDuration;
            long totalDuration = m_timeline.getDuration();
            if (stickerOutPoint > totalDuration) {
                stickerDuration = totalDuration - stickerInPoint;
                stickerOutPoint = totalDuration;
            }
            //Stop before a sticker that the out point falls into
            for (int i = 0; i < m_stickerInfoLists.size(); i++) {
                if (stickerOutPoint >= m_stickerInfoLists.get(i).getStickerInPoint() &&
                        stickerOutPoint <= m_stickerInfoLists.get(i).getStickerOutPoint()) {
                    stickerOutPoint = m_stickerInfoLists.get(i).getStickerInPoint();
                    stickerDuration = stickerOutPoint - stickerInPoint;
                }
            }
            // Same one-second rule as for captions: a gap of exactly 1,000,000 is refused.
            if (stickerDuration <= NS_TIME_BASE * 1) {
                ToastUtil.showToast(this, "当前位置空余时长小于一秒，将无法添加贴纸，建议调整其他贴纸位置以方便编辑");
                return;
            }
            //Create a sticker object and initialize some properties
            mCurSticker = m_timeline.addAnimatedSticker(stickerInPoint, stickerDuration, m_currentStickerPackageId);
            if (null == mCurSticker)
                return;
            //Obtaining the default duration of a sticker
            long DefaultTime = mCurSticker.getDefaultDuration();
            //Determine whether the duration of the sticker exceeds its default
            if (DefaultTime >= stickerDuration) {
                stickerOutPoint = (stickerInPoint + DefaultTime) > totalDuration ? totalDuration : stickerInPoint + DefaultTime;
                //Determine if it is near another sticker
                for (int i = 0; i < m_stickerInfoLists.size(); i++) {
                    if (stickerOutPoint >= m_stickerInfoLists.get(i).getStickerInPoint() &&
                            stickerOutPoint <= m_stickerInfoLists.get(i).getStickerOutPoint()) {
                        stickerOutPoint = m_stickerInfoLists.get(i).getStickerInPoint();
                    }
                }
                mCurSticker.changeOutPoint(stickerOutPoint);
            }

            NvsTimelineTimeSpan timeSpan = m_sticker_sequence
                    .addTimeSpan(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
            if (null == timeSpan)
                return;
            timeSpan.setHasSelected(false);
            timeSpan.requestLayout();
            timeSpan.bringToFront();
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(null, mCurSticker, timeSpan);
            mStickerTimeSpanInfoList.add(timeSpanInfo);
            mCurSticker.setScale(0.5f);
            addStickerInfo(mCurSticker);
        }

        if (null != mCurSticker) {
            if (mCurSticker.hasAudio()) {
                m_drawRect.SetSound(true);
                // Both channel gains within 0.00001 of zero count as muted (index 1); any other
                // gain is index 0.
                if (mCurSticker.getVolumeGain().leftVolume < 0.00001 && mCurSticker.getVolumeGain().leftVolume > -0.00001 && mCurSticker.getVolumeGain().rightVolume < 0.00001 && mCurSticker.getVolumeGain().rightVolume > -0.00001) {
                    m_drawRect.setsoundIndex(1);
                } else {
                    m_drawRect.setsoundIndex(0);
                }
            } else {
                m_drawRect.SetSound(false);
            }
        }
        updateStickerOriCoordinate(mCurSticker);
        m_drawRect.setVisibility(View.INVISIBLE);
        //seek and play

        m_streamingContext.seekTimeline(m_timeline, m_streamingContext.getTimelineCurrentPosition(m_timeline)
                , 1, 4);
        //Play
        playVideo(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
    }


    /**
     * @param caption Update the coordinates of the subtitle box
     * @description Update the coordinates of the subtitle box
     */
    private void updateCaptionCoordinate(NvsTimelineCaption caption) {
        // A null caption leaves the frame as it was.
        if (null != caption) {
            List<PointF> rectFList = caption.getBoundingRectangleVertices();
            List<PointF> rectViewList = new ArrayList<>();
            for (PointF rectF : rectFList
            ) {
                // Vertices come in canonical video coordinates and are mapped into live-window
                // view coordinates for the overlay.
                rectF = m_liveWindow.mapCanonicalToView(rectF);
                rectViewList.add(rectF);
            }
            // Mode 1 matches the caption view mode.
            m_drawRect.SetDrawRect(rectViewList, 1);
        }
    }


    /**
     * @param animatedSticker Update sticker coordinates
     * @description Update sticker coordinates
     */
    private void updateStickerOriCoordinate(NvsTimelineAnimatedSticker animatedSticker) {
        if (null != animatedSticker) {
            List<PointF> rectFList = animatedSticker.getBoundingRectangleVertices();
            List<PointF> rectViewList = new ArrayList<>();
            for (PointF rectF : rectFList
            ) {
                rectF = m_liveWindow.mapCanonicalToView(rectF);
                rectViewList.add(rectF);
            }
            // Flip and sound are read from mCurSticker rather than from the parameter, so callers
            // pass mCurSticker.
            m_drawRect.SetFlip(mCurSticker.getHorizontalFlip());
            m_drawRect.SetSound(mCurSticker.hasAudio());
            // Mode 2 matches the sticker view mode.
            m_drawRect.SetDrawRect(rectViewList, 2);
        }

    }

    /**
     * @param playTimeStamp Timeline position to seek to
     * @description Seek the timeline and refresh the caption or sticker view
     */
    private void seekTimeline(long playTimeStamp) {
        //seek to timestamp
        m_streamingContext.seekTimeline(m_timeline, playTimeStamp
                , 1, 4);

        // The flag is cleared before the overlay is refreshed for the new position.
        isPlayOrSeekBar = false;
        isShowCaptionOrStickerView();
    }
}
