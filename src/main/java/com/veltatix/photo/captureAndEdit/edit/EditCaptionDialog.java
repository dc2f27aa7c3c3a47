/*
 * Hosts the caption editing layout in a full-screen, transparent dialog. The first showDialog adds
 * the fragment. closeDialog only hides the dialog, so later showDialog calls show the same dialog
 * and layout again and then, after a 200 ms delay, reveal the edit text and input. The edit text
 * is hidden the same way after closing. While the dialog shows, the back key goes to the layout's
 * own closeDialog, which is expected to lead back here.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.activity.EditMediaActivity;
import com.veltatix.photo.captureAndEdit.utils.NvSoftKeyBoardListener;

public class EditCaptionDialog extends DialogFragment {
    public EditMediaActivity m_activity;
    public EditCaptionLayout m_layoutCaption;
    private String mCurrentText = "";

    /**
     * The activity is kept in a field. It is used as the layout's caption listener and to get the
     * fragment manager in showDialog.
     */
    public static EditCaptionDialog newInstance(EditMediaActivity activity) {
        EditCaptionDialog fragment = new EditCaptionDialog();
        fragment.m_activity = activity;
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CaptionDialog);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the status bar visible; the rest of this method makes the window fill the screen
        // with no background and no padding.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getDialog().setOnKeyListener(onKeyListener);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        return inflater.inflate(R.layout.nv_dialog_edit_caption, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        m_layoutCaption = view.findViewById(R.id.caption_layout);
        // Resizes the window when the soft keyboard opens, so the layout can stay above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        m_layoutCaption.setEditCaptionListener(m_activity);
        // Text passed to setCurrentText is applied only here, when the view is created; later
        // calls do not reach the layout.
        m_layoutCaption.setEditText(mCurrentText);
        NvSoftKeyBoardListener.setListener(this,new NvSoftKeyBoardListener.OnSoftKeyBoardChangeListener(){

            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {

            }
        });
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog can be cancelled by back but not by an outside tap. While it is showing,
        // onKeyListener consumes back first.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With no dialog yet, the fragment is shown through the activity's fragment manager. After
     * that, the hidden dialog is shown again, and the edit text and input are restored 200 ms
     * later on the calling thread's looper.
     */
    public void showDialog() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            show(m_activity.getSupportFragmentManager(), "captionDialog");
        } else {
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_layoutCaption != null) {
                        m_layoutCaption.hideEditText(false);
                        m_layoutCaption.showInput(true);
                    }
                }
            }, 200);
        }
    }

    public void setCurrentText(String text) {
        mCurrentText = text;
    }

    /**
     * Hides the dialog instead of dismissing it, so showDialog can reuse it. The edit text is
     * hidden 200 ms later, if the layout exists.
     */
    public void closeDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_layoutCaption != null) {
                    m_layoutCaption.hideEditText(true);
                }
            }
        }, 200);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Only a back key-down while the dialog is showing is consumed; all other keys go
                // on to the dialog's normal handling.
                if (getDialog() != null && getDialog().isShowing()) {
                    m_layoutCaption.closeDialog();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    };

}
