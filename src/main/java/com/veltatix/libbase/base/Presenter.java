package com.veltatix.libbase.base;

/**
 * Base of the presenters; V is the view side it works for.
 */
public class Presenter<V extends IBaseView> {
}
