/*
 * Measures the TCP connect time to each profile's host and remote port, and reports it by list
 * index through OnPingListener. ping wraps the caller's listener so that each success or failure
 * schedules a timer, and that timer starts the next check, giving every profile an endless
 * checkDelay and waitAndCheckDelay cycle. Connects run on the RxJava IO scheduler, and results
 * arrive on the Android main thread. clearPing ends the cycles by disposing the shared
 * childDisposables.
 */
package com.dranetor.fifa.utils;

import android.util.Log;

import com.dranetor.fifa.DelayProfile;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NetUtils {
    private static String TAG = "NetUtils";


    /**
     * Serves as both the connect timeout and the pause between checks, so an unreachable host
     * reports about once per 10000 ms (5000 to time out plus 5000 waiting).
     */
    public static long timeOut = 5000;


    /**
     * Holds every timer and check that ping starts; finished ones leave when the next timer is
     * added, the rest through clearPing.
     */
    private static ArrayList<Disposable> childDisposables = new ArrayList<>();


    // Measures each profile's connect delay and keeps re-measuring it every timeOut ms.
    public static void ping(List<DelayProfile> list, OnPingListener onPingListener) {

        for (int i = 0; i < list.size(); i++) {
            DelayProfile entity = list.get(i);

            checkDelay(i, entity, new OnPingListener() {
                @Override
                public void success(int index, long delay) {
                    onPingListener.success(index, delay);


                    waitAndCheckDelay(index, entity, this);

                }

                @Override
                public void fail(int index, Throwable e) {
                    onPingListener.fail(index, e);


                    waitAndCheckDelay(index, entity, this);


                }
            });


        }
    }


    private static void waitAndCheckDelay(final int index, DelayProfile entity, OnPingListener onPingListener) {
        Disposable subscribe = Observable.timer(timeOut, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    checkDelay(index, entity, onPingListener);
                }, throwable -> {
                    // The listener here is the wrapper from ping, so a timer error also schedules
                    // another wait.
                    onPingListener.fail(index, throwable);

                    throwable.printStackTrace();
                });
        for (Iterator<Disposable> it = childDisposables.iterator(); it.hasNext(); ) {
            if (it.next().isDisposed()) it.remove();
        }
        childDisposables.add(subscribe);


    }


    private static void checkDelay(final int index, DelayProfile entity, OnPingListener onPingListener) {

        Disposable subscribe = Observable.create((ObservableEmitter<Long> emitter) -> {
                    InetSocketAddress socketAddress = new InetSocketAddress(entity.getProfile().getHost(), entity.getProfile().getRemotePort());
                    Socket socket = new Socket();
                    long timeStart = System.currentTimeMillis();
                    try {
                        socket.connect(socketAddress, (int) timeOut);
                    } catch (Exception e) {
                        // Control stays in the lambda after this, so onNext and onComplete below
                        // still run; the create emitter drops them after onError, so the listener
                        // sees only the failure.
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        } else {
                            // After disposal, for example by clearPing, the error is only logged,
                            // because emitting it would send it to RxJava's global error handler.
                            Log.e(TAG, emitter.isDisposed() + "");
                        }

                    } finally {
                        try {
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }

                    // Covers both connect and close; for example, a start of 1000 and an end of
                    // 1080 reports a delay of 80.
                    long timeCost = System.currentTimeMillis() - timeStart;
                    emitter.onNext(timeCost);
                    emitter.onComplete();

                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> {
            onPingListener.success(index, aLong);
        }, throwable -> {
            onPingListener.fail(index, throwable);


        });
        childDisposables.add(subscribe);


    }
    /**
     * Disposing a pending timer stops its checkDelay, and disposing an in-flight check drops its
     * result, so no wrapper callback runs and no new timer is scheduled.
     */
    public static void clearPing() {
        for (int i = 0; i < childDisposables.size(); i++) {
            childDisposables.get(i).dispose();
        }
        childDisposables.clear();

    }


    public interface OnPingListener {
        void success(int index, long delay);

        void fail(int index, Throwable e);
    }


}
