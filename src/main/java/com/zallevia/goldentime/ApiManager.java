/*
 * Builds one Retrofit ApiService over an OkHttp client with 30-second connect, read and write
 * timeouts, a custom DNS lookup, a header interceptor, and the project's Gson converter and call
 * adapter. The instance lives in a holder class, so it is created on the first getApiService call,
 * and the JVM's class initialisation runs that creation once.
 */
package com.zallevia.goldentime;

import com.zallevia.goldentime.common.http.ApiService;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

public class ApiManager {
    private ApiService apiService;

    private ApiManager() {
        initClient();
    }

    public static ApiService getApiService() {
        return InstanceHolder.INSTANCE.apiService;
    }


    private void

    initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        // Request logging is added only when debug logging is enabled, at BASIC level, which logs
        // request and response lines without headers or bodies.
        if (DebugLog.isDebugEnabled()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(interceptor);
        }
        builder.dns(hostname -> {

            return resolveHost(hostname);
        });
        builder.addInterceptor(new HeaderInterceptor());
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        // The base URL comes from the goldentime.api system property, with a built-in default when
        // the property is unset.
        retrofitBuilder.client(builder.build()).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CallAdapterFactory.create())
                .baseUrl(System.getProperty("goldentime.api", "https://api.prod.example/"));
        apiService = retrofitBuilder.build().create(ApiService.class);
    }




    /**
     * System lookup failures are swallowed so the two known hosts can log a debug line; an empty
     * result then becomes an UnknownHostException for the hostname.
     */
    private static List resolveHost(String hostname) throws UnknownHostException {

        List all = new ArrayList<>();
        try {
            all.addAll(Dns.SYSTEM.lookup(hostname));
        } catch (UnknownHostException e) {
        }

        if ("api.test.example".equals(hostname)) {
            if (all.isEmpty()) DebugLog.debug("OkHttp", hostname + " unresolved");
        }
        if("api.prod.example".equals(hostname)){
            if (all.isEmpty()) DebugLog.debug("OkHttp", hostname + " unresolved");
        }

        if (all.isEmpty()) {
            throw new UnknownHostException(hostname);
        } else {
            return all;
        }

    }

    static class InstanceHolder {
        private static final ApiManager INSTANCE = new ApiManager();
    }
}
