/*
 * Turns a stream of AppResponse envelopes into a stream of their data payloads. handleResult first
 * passes upstream failures through AppException.handleException, then flatMaps each envelope with
 * ResponseFunction. Code "200" emits the data, or just completes when the data is null. Any other
 * code, including "1", becomes an AppException error carrying the response's code, message and
 * desc.
 */
package com.example.libasset.http.base;

import android.util.Log;

import com.example.libasset.http.bean.AppResponse;
import com.example.libasset.http.utils.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class AppResponseTransformer {
    private final static String TAG = AppResponseTransformer.class.getName();

    private static class ResponseFunction<T> implements Function<AppResponse<T>, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(AppResponse<T> response) throws Exception {

            // Serializes the payload to JSON for this debug log on every response, whatever its
            // code.
            Log.d(TAG, "AppResponseTransformer code" + response.getCode() + " data:" + GsonUtils.parseObjectToJson(response.getData()));

            if(AppCode.SUCCESS_200.getCode().equals(response.getCode())){
                // RxJava 2 rejects null in just, so a 200 response with null data completes
                // without an item.
                if (response.getData() == null) {
                    return Observable.empty();
                }
                return Observable.just(response.getData());
            }else{
                return Observable.error(new AppException( response.getCode(), response.getMsg(),response.getDesc()));
            }
        }
    }

    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends AppResponse<T>>> {
        @Override
        public ObservableSource<? extends AppResponse<T>> apply(Throwable e) throws Exception {

            return Observable.error(AppException.handleException(e));
        }
    }

    public static <T> ObservableTransformer<AppResponse<T>, T> handleResult() {
        return new ObservableTransformer<AppResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<AppResponse<T>> upstream) {
                // onErrorResumeNext sits before flatMap, so it only sees upstream failures;
                // AppExceptions raised for non-200 codes reach the subscriber unchanged.
                return upstream.onErrorResumeNext(new ErrorResumeFunction<T>()).flatMap(new ResponseFunction<T>());
            }
        };
    }
}
