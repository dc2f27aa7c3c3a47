/*
 * Singleton that hands out RxJava schedulers, plus a transformer that applies them. Callers
 * compose applySchedulers() so that upstream work subscribes on the io pool and emissions are
 * delivered on the Android main thread.
 */
package com.example.libasset.http.base;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the app's streams run on: work on io, results on the main thread.
 */
public class SchedulerProvider implements BaseSchedulerProvider {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    private SchedulerProvider() {
    }

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Scheduler computation() {
        // Shared pool sized for CPU-bound work, kept apart from blocking io.
        return Schedulers.computation();
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public <T> ObservableTransformer<T, T> applySchedulers() {
        // A new stateless transformer on each call.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn sets where the source runs, and observeOn moves every later emission
                // to the main thread, so operators after compose run there.
                return upstream.subscribeOn(io()).observeOn(ui());
            }
        };
    }
}
