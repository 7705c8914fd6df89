package com.zallevia.goldentime;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class HeaderInterceptor implements Interceptor {

    private Map<String,String> headers;

    @Override
    public HttpResponse intercept(Interceptor.Chain chain) throws IOException {
        HttpRequest request = chain.request();
        HttpRequest.RequestBuilder requestBuilder = request.newBuilder();

        headers = HeaderStore.getHeaders();

        if (headers!=null && headers.size()>0){
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                String headerValue = headers.get(key);
                HttpRequest.RequestBuilder requestBuilder1 = requestBuilder.header(key, headerValue);
                HttpRequest build = requestBuilder1.build();

            }
        }

        HttpRequest build = requestBuilder.build();
        return chain.proceed(build);
    }

}
