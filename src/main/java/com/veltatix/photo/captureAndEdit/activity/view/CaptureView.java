/*
 * View contract for the capture screen, declaring nothing beyond IBaseView.
 */
package com.veltatix.photo.captureAndEdit.activity.view;

import com.veltatix.libbase.base.IBaseView;

public interface CaptureView extends IBaseView {

}
