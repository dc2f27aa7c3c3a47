/*
 * Presenter bound to CaptureView, adding nothing to the base Presenter.
 */
package com.veltatix.photo.captureAndEdit.activity.presenter;

import com.veltatix.libbase.base.Presenter;
import com.veltatix.photo.captureAndEdit.activity.view.CaptureView;

public class CapturePresenter extends Presenter<CaptureView> {

}
