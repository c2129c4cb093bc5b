package com.allebex.searchforeats.Common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit instance. The base URL is the setting "searchforeats.api.url", by
 * default the API server on this machine.
 */
public class WebServiceClient {

    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // Callbacks run on the main thread, as the screens expect: Retrofit 2.9 posts them there
            // by itself only on a Dalvik VM, and on the JVM that runs the app here it would call
            // back on its own threads.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("searchforeats.api.url", "http://localhost:8089/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            mainHandler.post(runnable);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
