/*
 * Caption editor view. It inflates a layout holding a text field, a confirm control, a backdrop
 * and cancel/complete buttons, and reports user actions through OnEditCaptionListener. A
 * TextWatcher on the field keeps the confirm control gray and disabled while the text is empty,
 * and blue and enabled once it has text. After every edit the watcher posts a LineContent check
 * that rolls the text back when it exceeds the field's max line count. Hosts drive the view from
 * outside with showInput for the soft keyboard, setEditText to prefill the field, and hideEditText
 * to toggle the bottom confirm area.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltatix.photo.R;

import java.lang.reflect.Method;

public class EditCaptionLayout extends RelativeLayout {
    private static final String TAG = EditCaptionLayout.class.getSimpleName();
    private EditText m_editTextCaption;
    private RelativeLayout m_dialog_main;
    private RelativeLayout m_confirm_layout;
    private TextView m_confirm;
    private RelativeLayout m_confirm_bottom;

    private RelativeLayout m_cancelkBtn;
    private RelativeLayout m_completeBtn;
    /**
     * Each click handler reads this field when it fires, so the listener may be set after
     * construction. While it is null, every click is ignored.
     */
    private OnEditCaptionListener mListener;

    /**
     * setCaption receives the confirmed text. quitEditCaption fires on a backdrop click or from
     * closeDialog. dialogCancel and dialogComplete fire from the two dialog buttons.
     */
    public interface OnEditCaptionListener {
        void setCaption(String caption);
        void quitEditCaption();

        void dialogCancel();
        void dialogComplete();
    }

    public void setEditCaptionListener(OnEditCaptionListener listener) {
        mListener = listener;
    }

    public EditCaptionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view so the findViewById lookups in InitUIView can find the children;
        // InitUIView must run after this call.
        LayoutInflater.from(context).inflate(R.layout.nv_layout_edit_caption, this);
        InitUIView();
    }

    // 初始化UI
    private void InitUIView() {
        m_editTextCaption = findViewById(R.id.captionEditText);
        m_dialog_main = findViewById(R.id.dialog_main);
        m_confirm_layout = findViewById(R.id.confirm_layout);
        m_confirm = findViewById(R.id.confirm);
        m_confirm_bottom = findViewById(R.id.confirm_bottom);
        m_cancelkBtn = findViewById(R.id.dialog_cancelBtn);
        m_completeBtn = findViewById(R.id.dialog_completeBtn);
        // Confirm starts disabled because the field starts empty; the watcher below enables it on
        // the first non-empty text.
        m_editTextCaption.requestFocus();
        m_confirm.setTextColor(Color.LTGRAY);
        m_confirm_layout.setEnabled(false);
        m_editTextCaption.addTextChangedListener(new TextWatcher() {
            // Snapshot taken in beforeTextChanged of the text and cursor as they were before the
            // edit, which LineContent restores if the edit overflows.
            String currentText = "";
            int selection = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                currentText = s != null ? s.toString() : "";
                selection = m_editTextCaption.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Handler handler = new Handler();
                Runnable runnable = new LineContent(m_editTextCaption, currentText, selection);
                handler.postDelayed(runnable, 0);
                // Empty or null text disables confirm, so touching it does not send an empty
                // caption to setCaption.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    m_confirm.setTextColor(Color.LTGRAY);
                    m_confirm_layout.setEnabled(false);
                } else {
                    m_confirm.setTextColor(0xFF52D3FF);
                    m_confirm_layout.setEnabled(true);
                }
            }
        });
        m_dialog_main.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.quitEditCaption();
            }
        });
        m_confirm_layout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.setCaption(m_editTextCaption.getText().toString());
            }
        });
        m_cancelkBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.dialogCancel();
            }
        });
        m_completeBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.dialogComplete();
            }
        });
    }

    /**
     * 显示键盘
     */
    public void showInput(boolean isShow) {
        // Both branches get the InputMethodManager by reflectively calling its static peekInstance
        // method. Any exception along the way is only logged, and the keyboard stays as it was.
        if (isShow) {
            InputMethodManager imm;
            try {
                Method method = Class.forName("android.view.inputmethod.InputMethodManager")
                        .getDeclaredMethod("peekInstance");
                method.setAccessible(true);
                Object methodRetValue = method.invoke(null);
                // Without a manager instance there is nothing to show the keyboard with, so the
                // call returns silently.
                if (methodRetValue == null) {
                    return;
                }
                imm = (InputMethodManager) methodRetValue;
                // Focus is requested first because showSoftInput acts on the view that has input
                // focus.
                m_editTextCaption.requestFocus();
                imm.showSoftInput(m_editTextCaption, 0);
            } catch (Exception e) {
                Log.e(TAG, "fail to showInput ", e);
            }
        } else {
            try {
                Method method = Class.forName("android.view.inputmethod.InputMethodManager")
                        .getDeclaredMethod("peekInstance");
                method.setAccessible(true);
                Object methodRetValue = method.invoke(null);
                InputMethodManager imm = (InputMethodManager) methodRetValue;
                // Hides the keyboard only when the caption field is the view the manager is
                // currently serving.
                if (imm != null && imm.isActive(m_editTextCaption)) {
                    imm.hideSoftInputFromWindow(m_editTextCaption.getWindowToken(), 0);
                }
            } catch (Exception e) {
                Log.e(TAG, "fail to showInput", e);
            }
        }
    }

    /**
     * 设置文本及位置
     */
    public void setEditText(String text) {
        // Null or empty text is ignored, so any existing text stays. Otherwise the cursor moves to
        // the end; for example, "abc" leaves the cursor at 3.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        m_editTextCaption.setText(text);
        m_editTextCaption.setSelection(text.length());
    }

    /**
     * 隐藏编辑视图
     */
    public void hideEditText(boolean hide) {
        // GONE removes the bottom confirm area from layout entirely rather than just hiding it.
        if (hide) {
            m_confirm_bottom.setVisibility(GONE);
        } else {
            m_confirm_bottom.setVisibility(VISIBLE);
        }
    }

    /**
     * 关闭编辑框
     */
    public void closeDialog() {
        if (mListener != null) {
            mListener.quitEditCaption();
        }
    }

    /**
     * One-shot rollback task that holds the field plus the pre-edit text and cursor captured by
     * the watcher.
     */
    public static class LineContent implements Runnable {
        private EditText mTarget;
        private String currentText = "";
        private int currentSelection;

        public LineContent(EditText target, String currentText, int currentSelection) {
            mTarget = target;
            this.currentText = currentText;
            this.currentSelection = currentSelection;
        }

        @Override
        public void run() {
            limitLineCount();
        }

        private void limitLineCount() {
            // Compares the laid-out line count against getMaxLines. Restoring via setText fires
            // the watcher again, which posts another check on the restored text.
            if (mTarget.getLineCount() > mTarget.getMaxLines()) {
                mTarget.setText(currentText);
                mTarget.setSelection(currentSelection);
            }
        }
    }
}
