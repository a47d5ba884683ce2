/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: a POST over OkHttp to the
 * server (the request object's own when it is an IRequestServer, else the configured one). The
 * request object's fields (under their @HttpRename names) and the global parameters, after the
 * interceptor has seen them, make the body: JSON or a form as the server says, multipart when a
 * field is a File. The handler turns the answer into the listener's type; the listener hears of
 * it on the main thread.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.model.ResponseClass;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class PostRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;

    public PostRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    public PostRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    /** Sends the request; the listener hears of it on the main thread while the owner lives. */
    public void request(OnHttpListener listener) {
        EasyConfig config = EasyConfig.getInstance();
        IRequestHandler handler = config.getHandler();
        Type type = resultType(listener.getClass());
        Call call;
        try {
            call = createCall(config);
        } catch (Exception e) {
            Exception failure = handler.requestFail(mApi, e);
            runOnMain(() -> {
                if (isAlive()) {
                    listener.onFail(failure);
                }
            });
            return;
        }

        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                call.cancel();
            }
        };
        boolean observing = mOwner != null && Looper.myLooper() == Looper.getMainLooper();
        if (observing) {
            mOwner.getLifecycle().addObserver(observer);
        }
        runOnMain(() -> {
            if (isAlive()) {
                listener.onStart(call);
            }
        });

        call.enqueue(new Callback() {

            private int mRetried;

            @Override
            public void onResponse(Call c, Response response) {
                Object result;
                try (Response r = response) {
                    result = handler.requestSucceed(mApi, r, type);
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                deliver(() -> listener.onSucceed(result));
            }

            @Override
            public void onFailure(Call c, IOException e) {
                // This stub retries every IOException at once. EasyHttp retries only a timeout
                // (SocketTimeoutException), and only after the configured retry delay; it passes
                // any other IOException straight to the failure path.
                if (mRetried < config.getRetryCount() && !c.isCanceled() && isAlive()) {
                    mRetried++;
                    c.clone().enqueue(this);
                    return;
                }
                fail(e);
            }

            private void fail(Exception e) {
                Exception failure = handler.requestFail(mApi, e);
                deliver(() -> listener.onFail(failure));
            }

            private void deliver(Runnable result) {
                MAIN.post(() -> {
                    if (observing) {
                        mOwner.getLifecycle().removeObserver(observer);
                    }
                    if (!isAlive()) {
                        return;
                    }
                    result.run();
                    listener.onEnd(call);
                });
            }
        });
    }

    /** Sends the request on this thread and returns its result. */
    public <T> T execute(ResponseClass<T> responseClass) throws Exception {
        EasyConfig config = EasyConfig.getInstance();
        IRequestHandler handler = config.getHandler();
        try {
            Call call = createCall(config);
            for (int retried = 0; ; retried++) {
                try (Response response = call.execute()) {
                    return (T) handler.requestSucceed(mApi, response, responseClass.getType());
                } catch (IOException e) {
                    // Every IOException is retried here too, with no wait between tries, unlike
                    // EasyHttp, which retries only timeouts and waits the configured delay first.
                    if (retried >= config.getRetryCount() || call.isCanceled()) {
                        throw e;
                    }
                    call = call.clone();
                }
            }
        } catch (Exception e) {
            throw handler.requestFail(mApi, e);
        }
    }

    private boolean isAlive() {
        return mOwner == null || mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private Call createCall(EasyConfig config) throws IllegalAccessException {
        IRequestServer server = mApi instanceof IRequestServer ? (IRequestServer) mApi : config.getServer();
        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, Object> entry : config.getParams().entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Object> entry : fields(mApi).entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptArguments(mApi, params, headers);
        }

        String url = server.getHost() + server.getPath() + mApi.getApi();
        Request.Builder builder = new Request.Builder().url(url).post(body(params, server.getType()));
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (config.isLogEnabled()) {
            Log.d(config.getLogTag(), "POST " + url + " " + params.getParams());
        }
        return config.getClient().newCall(builder.build());
    }

    /** The request object's fields (its superclasses' too) by the names they are sent under. */
    private static Map<String, Object> fields(IRequestApi api) throws IllegalAccessException {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(api);
                HttpRename rename = field.getAnnotation(HttpRename.class);
                String name = rename != null ? rename.value() : field.getName();
                if (value != null && !fields.containsKey(name)) {
                    fields.put(name, value);
                }
            }
        }
        return fields;
    }

    private static RequestBody body(HttpParams params, BodyType type) {
        Gson gson = new Gson();
        boolean multipart = false;
        for (Object value : params.getParams().values()) {
            multipart |= value instanceof File;
        }
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (value != null) {
                    builder.addFormDataPart(entry.getKey(), text(gson, value));
                }
            }
            return builder.build();
        }
        if (type == BodyType.JSON) {
            return RequestBody.create(JSON, gson.toJson(params.getParams()));
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), text(gson, entry.getValue()));
            }
        }
        return builder.build();
    }

    private static String text(Gson gson, Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        return gson.toJson(value);
    }

    /** The T of the listener's OnHttpListener<T> or HttpCallback<T>; Object when not known. */
    private static Type resultType(Class<?> listenerClass) {
        for (Class<?> c = listenerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superclass = c.getGenericSuperclass();
            if (superclass instanceof ParameterizedType
                    && ((ParameterizedType) superclass).getRawType() == HttpCallback.class) {
                Type t = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                if (!(t instanceof java.lang.reflect.TypeVariable)) {
                    return t;
                }
            }
            for (Type i : c.getGenericInterfaces()) {
                if (i instanceof ParameterizedType && ((ParameterizedType) i).getRawType() == OnHttpListener.class) {
                    Type t = ((ParameterizedType) i).getActualTypeArguments()[0];
                    if (!(t instanceof java.lang.reflect.TypeVariable)) {
                        return t;
                    }
                }
            }
        }
        return Object.class;
    }
}
