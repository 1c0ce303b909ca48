/*
 * OkHttp EventListener that times each phase of one call and writes the durations, in
 * milliseconds, into a CloudApiStat. createFactory makes a new listener for every Call. It reuses
 * a CloudApiStat passed as the request tag, so the caller can read the numbers later, and
 * otherwise creates its own. Each start callback stores System.currentTimeMillis() in a field, and
 * the matching end callback stores the difference cast to int. The API name recorded is the URL
 * path with scheme, host and query removed.
 */
package com.vivo.aisdk.http.listener;

import com.vivo.aisdk.model.CloudApiStat;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @ClassName : NetworkEventListener
 */
public class NetworkEventListener extends EventListener {
    private static final String TAG = "NetworkEventListener";

    /**
     * When it came from the request tag this object is the caller's own and is filled in place by
     * the callbacks.
     */
    private CloudApiStat stats;

    /**
     * Wall-clock start of the call; both callEnd and callFailed measure the total from it.
     */
    private long callStartTime;

    private long dnsStartTime;

    /**
     * Overwritten on each connectStart, so if OkHttp tries several routes, connectEnd measures
     * only the last attempt.
     */
    private long connectStartTime;
    private long secureConnectStartTime;

    private long requestHeadersStartTime;

    private long requestBodyStartTime;

    private long responseHeadersStartTime;

    private long responseBodyStartTime;

    public NetworkEventListener(Object tag, HttpUrl url) {
        // instanceof is false for null, so a request with no tag or with a tag of another type
        // gets a fresh stat object that isn't visible to the caller.
        if (tag instanceof CloudApiStat) {
            stats = (CloudApiStat) tag;
        } else {
            stats = new CloudApiStat();
        }
        if (url != null) {
            String[] apiNames = url.toString().split("\\?");
            stats.setApiName(apiNames == null ? "unknown" : apiNames[0].replaceFirst("(http|https)://([^/])*", ""));
        }
    }

    public static Factory createFactory() {
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                // tag() returns the request's Object-class tag; each listener belongs to exactly
                // one call, so the per-phase fields are never shared between calls.
                return new NetworkEventListener(call.request().tag(), call.request().url());
            }
        };
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        LogUtils.d(TAG, "callEnd");
        // The total spans every phase. The int cast keeps durations up to 2^31 ms, about 24.8
        // days.
        stats.setTotal((int) (System.currentTimeMillis() - callStartTime));
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        LogUtils.d(TAG, "callFailed");
        // A failed call still records its total, so the stat shows the time spent before the
        // failure.
        stats.setTotal((int) (System.currentTimeMillis() - callStartTime));
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        LogUtils.d(TAG, "callStart");
        callStartTime = System.currentTimeMillis();
        // This is an absolute epoch time, unlike the other setters, which receive durations.
        stats.setCallStart(callStartTime);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        LogUtils.d(TAG, "connectEnd");
        stats.setConnect((int) (System.currentTimeMillis() - connectStartTime));
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // No duration is stored on failure; the next connectStart resets the start time.
        LogUtils.d(TAG, "connectFailed");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        LogUtils.d(TAG, "connectStart");
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        LogUtils.d(TAG, "dnsEnd");
        // A pooled connection fires no DNS or connect events, so those stats stay untouched on
        // reuse.
        stats.setDns((int) (System.currentTimeMillis() - dnsStartTime));
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        LogUtils.d(TAG, "dnsStart");
        dnsStartTime = System.currentTimeMillis();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        LogUtils.d(TAG, "requestBodyEnd");
        // This fires only for requests that carry a body, so for a plain GET this value is never
        // written.
        stats.setRequestBody((int) (System.currentTimeMillis() - requestBodyStartTime));
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        LogUtils.d(TAG, "requestBodyStart");
        requestBodyStartTime = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        LogUtils.d(TAG, "requestHeadersEnd");
        stats.setRequestHeaders((int) (System.currentTimeMillis() - requestHeadersStartTime));
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        LogUtils.d(TAG, "requestHeadersStart");
        requestHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        LogUtils.d(TAG, "responseBodyEnd");
        stats.setResponseBody((int) (System.currentTimeMillis() - responseBodyStartTime));
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        LogUtils.d(TAG, "responseBodyStart");
        responseBodyStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        LogUtils.d(TAG, "responseHeadersEnd");
        stats.setResponseHeaders((int) (System.currentTimeMillis() - responseHeadersStartTime));
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        LogUtils.d(TAG, "responseHeadersStart");
        responseHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        LogUtils.d(TAG, "secureConnectEnd");
        // Only TLS connections produce these events, and the span lies inside the connect span
        // measured above.
        stats.setSecureConnect((int) (System.currentTimeMillis() - secureConnectStartTime));
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        LogUtils.d(TAG, "secureConnectStart");
        secureConnectStartTime = System.currentTimeMillis();
    }
}
