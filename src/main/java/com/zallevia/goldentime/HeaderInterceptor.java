/*
 * OkHttp interceptor that copies every header in HeaderStore onto each outgoing request before
 * passing it down the chain.
 */
package com.zallevia.goldentime;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private Map<String,String> headers;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        // Read on every request, so HeaderStore changes apply to the next call; header() replaces
        // any existing value of the same name.
        headers = HeaderStore.getHeaders();

        if (headers!=null && headers.size()>0){
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                String headerValue = headers.get(key);
                requestBuilder.header(key, headerValue);
            }
        }

        Request build = requestBuilder.build();
        return chain.proceed(build);
    }

}
