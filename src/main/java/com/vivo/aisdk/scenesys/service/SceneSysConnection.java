/*
 * Keeps a binder link to the scene service of the AI engine package and lets callers register
 * events, send requests and set pull-up switches over it. The base connector delivers binder
 * connect and disconnect events: on connect the binder is wrapped, this client's stub is attached,
 * and every connection listener is told; on disconnect the proxy is dropped, the stub's ready flag
 * is reset, and listeners are told again. Every remote call reads the proxy under the same lock,
 * so no call can use a proxy that a disconnect is clearing. Most calls return 0 on success and a
 * remote-disconnect code when no proxy is held or the call throws.
 */
package com.vivo.aisdk.scenesys.service;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.vivo.aiengine.remote.scenesys.ISceneService;
import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.scenesys.utils.SceneUtils;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;

/**
 * AISdk 情景回调管理类
 *
 */
public class SceneSysConnection extends ServiceConnector {

  /**
   * Remote proxy; null while unbound. It is only read or written while holding lock.
   */
  private ISceneService sceneService;
  /**
   * Guarded by its own monitor rather than lock, so notifying listeners never waits on a remote
   * call in progress.
   */
  private final ArrayList<SceneIpcConnListener> listeners = new ArrayList<>(2);
  private final Object lock = new Object();
  /**
   * Stub handed to the engine in attach; it receives callbacks and reports whether the engine side
   * is ready.
   */
  private SceneClientStub helper;

  public SceneSysConnection(SceneClientStub.Callback callback) {
    this.helper = new SceneClientStub(callback);
  }

  @Override
  protected String getLogTag() {
    return "SceneSysConnection";
  }

  @Override
  public String getTargetPackage() {
    return "com.vivo.aiengine";
  }

  @Override
  public String getServiceAction() {
    return "vivo.intent.action.AI_ENGINE_SCENE_SERVICE";
  }

  @Override
  protected void onBinderConnected(IBinder service) {
    if (service == null) {
      return;
    }
    // The attach runs inside the same critical section that sets the proxy, so no remote call can
    // run between the two.
    synchronized (this.lock) {
      this.sceneService = ISceneService.Stub.asInterface(service);
      // 在这里需要attach服务
      attach();
    }

    // Listeners are told only after attach, so one that calls back into this class finds the proxy
    // set.
    synchronized (this.listeners) {
      for (SceneIpcConnListener listener : listeners) {
        listener.onServiceConnected(getTargetPackage());
      }
    }
  }

  @Override
  protected void onBinderDisconnected() {
    synchronized (this.lock) {
      this.sceneService = null;
    }

    // Called outside lock; later syncRequest calls see the stub as not ready and fail fast.
    this.helper.resetReady();

    synchronized (this.listeners) {
      for (SceneIpcConnListener listener : listeners) {
        listener.onServiceDisconnected(getTargetPackage());
      }
    }
  }

  /**
   * Nothing more to do: unbindService has already reported the unbind to listeners the same way
   * as a lost connection.
   */
  @Override
  protected void onServiceUnbound() {
  }

  public boolean isHelperReady() {
    return this.helper.isServiceReady();
  }

  public boolean isSceneSupported() {
    return SceneSupport.isSupported();
  }

  /**
   * Duplicates are not checked; a listener added twice is notified twice and needs two removals.
   */
  public void addConnListener(SceneIpcConnListener listener) {
    if (listener == null) {
      return;
    }
    synchronized (this.listeners) {
      listeners.add(listener);
    }
  }

  public void removeConnListener(SceneIpcConnListener listener) {
    if (listener == null) {
      return;
    }
    synchronized (this.listeners) {
      listeners.remove(listener);
    }
  }

  public void attach() {
    attachService();
  }

  /**
   * The lock is held across the binder call, so other remote calls on this object wait for the
   * attach to finish.
   */
  private void attachService() {
    try {
      synchronized (lock) {
        if (sceneService == null) {
          return;
        }
        this.sceneService.attach(helper, context.getPackageName(), Process.myPid());
      }
    } catch (RemoteException e) {
      LogUtils.e(getLogTag(), "attachService ERROR!!! ", e);
    }
  }

  /**
   * Returns 0 only when the proxy exists and register returned without throwing; a missing proxy
   * and a RemoteException both give the disconnect code.
   */
  public int registerEvent(int event, int serial, String data) {
    try {
      synchronized (lock) {
        if (sceneService != null) {
          sceneService
              .register(event, serial, context.getPackageName(), data, Process.myPid());
          return 0;
        }
      }
    } catch (RemoteException e) {
      LogUtils.e(getLogTag(), "register event " + event + " ERROR!!! ", e);
    }
    return AISdkConstant.ResultCode.SDK_ERROR_REMOTE_DISCONNECT;
  }

  public void unregisterEvent(int event, int serial) {
    try {
      synchronized (lock) {
        if (sceneService != null) {
          sceneService
              .unregister(event, serial, context.getPackageName(), Process.myPid());
        }
      }
    } catch (RemoteException e) {
      LogUtils.e(getLogTag(), "unregister event " + event + " ERROR!!! ", e);
    }
  }

  /**
   * Unlike the other calls this catches any Exception, so a runtime failure inside the proxy also
   * becomes the disconnect code; on success the service's own result is passed back.
   */
  public int sendAsyncRequest(String path, String query, int serial) {
    try {
      synchronized (lock) {
        if (sceneService != null) {
          return sceneService.asyncRequest(path, serial, query, context.getPackageName());
        } else {
          LogUtils.i("asyncRequest server not ready " + path);
          return AISdkConstant.ResultCode.SDK_ERROR_REMOTE_DISCONNECT;
        }
      }
    } catch (Exception e) {
      LogUtils.e(getLogTag(), "asyncRequest ERROR!!! ", e);
    }
    return AISdkConstant.ResultCode.SDK_ERROR_REMOTE_DISCONNECT;
  }

  /**
   * Readiness is checked through the stub first, and a not-ready stub gives a disconnect response
   * without touching the proxy.
   */
  public ApiResponse syncRequest(String path, String query) {
    ApiResponse response = null;
    if (!isHelperReady()) {
      LogUtils.i("syncRequest server not ready " + path);
      return SceneUtils
          .buildResponse(path, AISdkConstant.ResultCode.SDK_ERROR_REMOTE_DISCONNECT, "Server not ready!");
    }
    try {
      synchronized (lock) {
        if (sceneService == null) {
          // Returns null rather than a built response when the stub is ready but the proxy is
          // already gone.
          return null;
        }
        String json = sceneService.syncRequest(path, query);
        response = new ApiResponse(json);
        LogUtils.d("sync response = " + response + ", json = " + json);
      }
    } catch (Exception e) {
      LogUtils.e(getLogTag(), "syncRequest ERROR!!! ", e);
    }

    // A thrown exception leaves response null, so it falls through to the NO_RESULT response
    // below.
    if (response != null) {
      return response;
    }
    // 认为是系统异常
    return SceneUtils.buildResponse(path, AISdkConstant.ResultCode.NO_RESULT, "Server return NULL!");
  }

  public int registerPullUp(int scene, int enable) {
    // Engine builds with a version code below 20513 report NOT_SUPPORT without any remote call.
    if (versionCode < 20513) {
      return AISdkConstant.ResultCode.NOT_SUPPORT;
    }
    try {
      synchronized (lock) {
        if (sceneService != null) {
          sceneService.registerPullUp(scene, enable, context.getPackageName());
          return 0;
        }
      }
    } catch (RemoteException e) {
      LogUtils.e(getLogTag(), "registerPullUp event " + scene + " ERROR!!! ", e);
    }
    return AISdkConstant.ResultCode.SDK_ERROR_REMOTE_DISCONNECT;
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Clears the proxy here too, after the base class has handled the framework callback.
    super.onServiceDisconnected(name);
    synchronized (lock) {
      this.sceneService = null;
    }
  }

}
