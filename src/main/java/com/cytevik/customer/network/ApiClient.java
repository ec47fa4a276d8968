package com.cytevik.customer.network;

import com.cytevik.customer.utils.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds and holds the Retrofit {@link ApiService} used for all backend calls. The service points
 * at {@link AppConfig#baseUrl} (the base_url string, or the endpoint of the configuration the user
 * picked) and every request carries the Authorization header given by
 * {@link AppConfig#getAuthorization()}.
 */
public class ApiClient {

    private static final String AUTHORIZATION = "Authorization";

    private static ApiService apiService;

    /**
     * Headers added to every request; built from AppConfig.getAuthorization() on first use and
     * again after setRequest(null) or when the authorization value changes (login, token refresh).
     */
    private static Headers request;

    public static ApiService getInstance() {
        return getApiService();
    }

    /**
     * Replaces the service; passing null makes the next call build a new one, with the
     * configuration applied at that time.
     */
    public static void setInstance(ApiService instance) {
        setApiService(instance);
    }

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = createRetrofit().create(ApiService.class);
        }
        return apiService;
    }

    public static synchronized void setApiService(ApiService service) {
        apiService = service;
    }

    /**
     * Replaces the cached request headers; null rebuilds them from the stored token on the next
     * call.
     */
    public static synchronized void setRequest(Headers headers) {
        request = headers;
    }

    public static ApiService service() {
        return getApiService();
    }

    private static synchronized Headers getRequest() {
        String authorization = AppConfig.getAuthorization();
        if (request == null || !authorization.equals(request.get(AUTHORIZATION))) {
            request = new Headers.Builder().add(AUTHORIZATION, authorization).build();
        }
        return request;
    }

    private static Retrofit createRetrofit() {
        // Applies a configuration picked in the config dialog and saved in the preferences.
        AppConfig.loadConfiguration();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.requestTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(AppConfig.requestTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(AppConfig.requestTimeout, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    Request original = chain.request();
                    Request.Builder builder = original.newBuilder();
                    Headers headers = getRequest();
                    for (String name : headers.names()) {
                        builder.header(name, headers.get(name));
                    }
                    return chain.proceed(builder.build());
                })
                .build();

        // Retrofit needs the base URL to end with '/'; the configured one has no trailing slash.
        String baseUrl = AppConfig.baseUrl.endsWith("/") ? AppConfig.baseUrl : AppConfig.baseUrl + "/";

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
