/*
 * Keeps one shared Retrofit builder that uses Gson conversion and one lazily created OkHttpClient.
 * The client has 10-second read, connect and write timeouts and basic request logging. Every
 * getBuilder call returns the same builder, so settings one caller changes on it are seen by later
 * callers.
 */
package com.caltetro.healthsport.common.http.retrofit;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class RetrofitUtils {

	private static OkHttpClient client;

	private static Retrofit.Builder builder;

	private static OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient();
			// Configuration runs only when the client is first built, so the logging interceptor
			// is added once.
			setOkHttpClientConfig();
		}

		return client;
	}

	private static void setOkHttpClientConfig() {
		client.setReadTimeout(10, TimeUnit.SECONDS);
		client.setConnectTimeout(10, TimeUnit.SECONDS);
		client.setWriteTimeout(10, TimeUnit.SECONDS);
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
		interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

		client.interceptors().add(interceptor);
	}

	public static Retrofit.Builder getBuilder() {
		if (builder == null) {
			// getClient here creates the client on the first call.
			builder = new Retrofit.Builder().client(getClient()).addConverterFactory(GsonConverterFactory.create(new Gson()));
			builder.baseUrl("http://api.example/");
		}
		return builder;
	}
}
