/*
 * RxJava error consumer that only prints each throwable's stack trace.
 */
package com.example.libasset.http.base;

import io.reactivex.functions.Consumer;

public class AppThrowable implements Consumer<Throwable> {
    @Override
    public void accept(Throwable e) throws Exception {
        e.printStackTrace();
    }
}
