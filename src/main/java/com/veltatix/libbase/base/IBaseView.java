package com.veltatix.libbase.base;

/**
 * Marker for the view side of a presenter.
 */
public interface IBaseView {
}
