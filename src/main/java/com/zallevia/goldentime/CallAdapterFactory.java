/*
 * Retrofit calls get() with each ApiService method's return type. DownloadRequest gets an adapter
 * that keeps the raw ResponseBody call for streaming. RequestExecutor<T> gets one that has
 * Retrofit convert the body to T and wraps the call together with that type. Any other return type
 * gets null, so Retrofit moves on to its next factory.
 */
package com.zallevia.goldentime;

import com.zallevia.goldentime.common.http.DownloadRequest;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Hands ApiService's calls out as RequestExecutor, or DownloadRequest for a streamed body.
 */
public class CallAdapterFactory extends CallAdapter.Factory {

    public static CallAdapterFactory create() {
        return new CallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType == DownloadRequest.class) {
            return new CallAdapter<ResponseBody, DownloadRequest>() {
                @Override
                public Type responseType() {
                    // Asking for ResponseBody makes Retrofit hand over the body unconverted.
                    return ResponseBody.class;
                }

                @Override
                public DownloadRequest adapt(Call<ResponseBody> call) {
                    return new DownloadRequest(call);
                }
            };
        }
        if (rawType != RequestExecutor.class) {
            return null;
        }
        // The method must declare a type argument, because a raw RequestExecutor is not a
        // ParameterizedType and this cast throws. For RequestExecutor<ConfigBean> the type is
        // ConfigBean, and for a wildcard such as ? extends ConfigBean it is the bound.
        Type type = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, RequestExecutor<Object>>() {
            @Override
            public Type responseType() {
                return type;
            }

            @Override
            public RequestExecutor<Object> adapt(Call<Object> call) {
                return new RequestExecutor<>(call, type);
            }
        };
    }
}
