package com.fpt.rad.cloudcamera.data.network;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.MyApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the CloudService on the base URL of the string resource base_url. The interceptor is an
 * application interceptor, since it may proceed twice with one chain.
 */
public class CloudServiceFactory {

    public static CloudService createCloudService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CustomResponseInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getContext().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(CloudService.class);
    }
}
