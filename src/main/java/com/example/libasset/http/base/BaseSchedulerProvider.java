/*
 * Supplies RxJava schedulers for computation, I/O and UI work, plus a transformer that keeps the
 * item type.
 */
package com.example.libasset.http.base;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public interface BaseSchedulerProvider {
    Scheduler computation();

    Scheduler io();

    Scheduler ui();

    <T> ObservableTransformer<T, T> applySchedulers();
}
