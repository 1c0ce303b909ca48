package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.listener.NetworkEventListener;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.http.convert.IConverter;
import com.vivo.aisdk.http.util.HttpsUtils;
import com.vivo.aisdk.http.util.LogInterceptor;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求构建基类
 *
 * @param <T> 子类
 */
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder>{

    protected static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    protected Object mTag;

    protected String mUrl;

    /**
     * 超时时间
     */
    protected long mConnectTimeout;

    protected long mReadTimeout;

    protected long mWriteTimeout;

    protected String mContent;

    protected MediaType mMediaType;
    /**
     * 请求头参数
     */
    protected Map<String, String> mHeaders;
    /**
     * 请求参数
     */
    protected Map<String, String> mParams;
    /**
     * log 拦截器
     */
    private LogInterceptor mLogInterceptor;

    private CookieJar mCookieJar;

    /**
     * Timeouts are in milliseconds, e.g. 5000 means 5 s. Zero or a negative value keeps the shared
     * client's own timeout.
     */
    public T connectTimeout(long connectTimeout){
        this.mConnectTimeout = connectTimeout;
        // Unchecked cast; it relies on each subclass declaring itself as T.
        return (T) this;
    }

    public T readTimeout(long readTimeout){
        this.mReadTimeout = readTimeout;
        return (T) this;
    }

    public T writeTimeout(long writeTimeout){
        this.mWriteTimeout = writeTimeout;
        return (T) this;
    }

    /**
     * 自定义 tag
     * @param tag tag
     * @return {@link T}
     */
    public T tag(Object tag){
        this.mTag = tag;
        return (T) this;
    }

    /**
     * 请求 url
     * @param url url
     * @return {@link T}
     */
    public T url(String url){
        this.mUrl = url;
        return (T) this;
    }

    /**
     * 添加额外的请求头
     * @param headers 请求头
     * @return {@link T}
     */
    public T headers(Map<String, String> headers){
        // Replaces any earlier map instead of merging. Headers.of rejects null names or values
        // when the request is built.
        this.mHeaders = headers;
        return (T) this;
    }

    public T params(Map<String, String> params){
        this.mParams = params;
        return (T) this;
    }
    /**
     * 添加 log 拦截器
     * @param tag log tag
     * @return {@link T}
     */
    public T addLogTAG(String tag){
        mLogInterceptor = new LogInterceptor(tag);
        return (T) this;
    }

    public T cookieJar(CookieJar cookieJar){
        mCookieJar = cookieJar;
        return (T) this;
    }
    /**
     * 子类拼装请求参数
     * @return {@link Request}
     */
    protected abstract Request doBuildRequest();

    /**
     * 构建请求，url 不能为空
     * @return {@link Request}
     */
    private Request buildRequest(){
        // Only the URL is checked here; subclasses check their own required fields in
        // doBuildRequest().
        if(mUrl == null){
            throw new IllegalUseException("should invoke url(@NotNull) before buildRequest()");
        }
        return doBuildRequest();
    }

    /**
     * 异步请求
     * AISdkCallback 没有进行转换
     * @param callback callback
     */
    public void enqueue(final AISdkCallback<Response> callback){
        // Every IOException, timeouts included, is reported as code 500. The callback may be null,
        // and on success it receives the raw Response, which it must close; with no callback it is
        // closed here.
        newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("Http error" + e);
                if(callback != null){
                    callback.onError(AISdkConstant.ResultCode.SERVER_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(callback != null){
                    callback.onSuccess(response);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * 异步请求
     * 响应交由 ConvertCallback 转换
     * @param convertCallback callback
     * @param <P> 泛型
     */
    public <P> void enqueue(final ConvertCallback<P> convertCallback){
        // Unlike the overload above, convertCallback must not be null, or the failure path throws.
        newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("Http error" + e);
                e.printStackTrace();
                convertCallback.getCallback().onError(AISdkConstant.ResultCode.SERVER_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                convertCallback.parseNetworkResponse(response);
            }
        });
    }

    /**
     * 同步请求
     * 数据类型通过接口类 IConverter<P> 进行转换
     * @param convert 类型转换
     * @param <P> 泛型
     * @return {@link P}
     */
    public <P> P execute(IConverter<P> convert) throws IOException {
        Call call = newCall(buildRequest());
        return convert.convert(call.execute());
    }

    /**
     * 同步请求
     * 在主线程调用会触发 android.os.NetworkOnMainThreadException，
     * 除非在子线程调用，否则不建议
     *
     * @return {@link Response}，请求失败时为 null
     */
    public Response execute(){
        // Must run off the main thread. Failures are swallowed and turn into a null return.
        Call call = newCall(buildRequest());
        Response response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 生成 Call
     * @return {@link Call}
     */
    protected Call newCall(Request request){
        // newBuilder shares the base client's connection pool and dispatcher, so per-request
        // settings never change other calls.
        OkHttpClient.Builder client = AIHttpClient.getInstance().getOkHttpClient().newBuilder();
        if(mConnectTimeout > 0){
            client.connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
        }

        if(mReadTimeout > 0){
            client.readTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        }

        if(mWriteTimeout > 0){
            client.writeTimeout(mWriteTimeout, TimeUnit.MILLISECONDS);
        }

        // Added only to this call's client, so the shared client never keeps a log interceptor.
        if(mLogInterceptor != null){
            client.addInterceptor(mLogInterceptor);
        }

        if(mCookieJar != null){
            client.cookieJar(mCookieJar);
        }
        // Always set, overriding whatever verifier the shared client has.
        client.hostnameVerifier(HttpsUtils.getHostnameVerifier());
        if(mTag != null){
            // 设置了 tag 时添加网络事件监听
            client.eventListenerFactory(NetworkEventListener.createFactory());
        }
        // 关闭连接失败重试
        client.retryOnConnectionFailure(false);
        return client.build().newCall(request);
    }
}
