/*
 * Lazily loads one router per ability family by reflection and forwards frame creation,
 * initialisation and release to it. The ability type string is tested against the prefixes in a
 * fixed order, and the first match picks the router class. Each loaded router is cached in a field
 * of the process-wide singleton, so later calls reuse it. When no prefix matches or loading fails,
 * createFrame returns null and the other two calls do nothing.
 */
package com.vivo.aisdk.router;

import com.vivo.aisdk.support.LogUtils;

/**
 * 能力代理类管理器
 * 每种ISDK能力都有一个对应的 RouterManager.XXX_PREFIX
 */
public class RouterManager {

    public static final String CV_PREFIX = "cv/"; // 计算机视觉（image）

    public static final String NMT_PREFIX = "nmt/"; // 机器翻译（nmt）

    public static final String NLP_PREFIX =  "nlp/"; // 自然语言处理（nlp）

    public static final String SCENESYS_PREFIX = "scenesys/"; // 场景感知

    public static final String AWARENESS_PREFIX = "awareness/"; // 感知引擎

    /**
     * Router cache with one slot per prefix, filled by getRouter on first use.
     */
    private IRouter cvRouter;
    private IRouter nmtRouter;
    private IRouter nlpRouter;
    private IRouter sceneRouter;
    private IRouter awarenessRouter;

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RouterManager instance;

    private RouterManager(){}

    public static RouterManager getInstance() {
        if (instance == null) {
            synchronized (RouterManager.class) {
                if (instance == null) {
                    instance = new RouterManager();
                }
            }
        }

        return instance;
    }

    /**
     * For example "nmt/translate" fails the cv and nlp checks, matches "nmt/" and loads NmtRouter
     * once. A type with no matching prefix returns null. A null apiType throws
     * NullPointerException, which is not caught here.
     */
    private IRouter getRouter(String apiType) {
        IRouter router = null;
        try {
            if (apiType.startsWith(CV_PREFIX)) {
                if (cvRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.cv.CVRouter");
                    cvRouter = (IRouter)clazz.newInstance();
                }
                router = cvRouter;
            } else if (apiType.startsWith(NLP_PREFIX)) {
                if (nlpRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.nlp.NLPRouter");
                    nlpRouter = (IRouter)clazz.newInstance();
                }
                router = nlpRouter;
            } else if (apiType.startsWith(NMT_PREFIX)) {
                if (nmtRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.nmt.NmtRouter");
                    nmtRouter = (IRouter)clazz.newInstance();
                }
                router = nmtRouter;
            } else if (apiType.startsWith(SCENESYS_PREFIX)) {
                if (sceneRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.scenesys.SceneRouter");
                    sceneRouter = (IRouter)clazz.newInstance();
                }
                router = sceneRouter;
            } else if (apiType.startsWith(AWARENESS_PREFIX)) {
                if (awarenessRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.awareness.AwarenessRouter");
                    awarenessRouter = (IRouter)clazz.newInstance();
                }
                router = awarenessRouter;
            }
        } catch (ClassNotFoundException e) {
            // A router class missing from the classpath is only logged. The field stays null, so
            // the next call tries to load it again.
            LogUtils.i("class not found! " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return router;
    }

    /**
     * Callers must check for null, which is returned when no router could be found or loaded.
     */
    public IFrame createFrame(String apiType) {
        IRouter router = getRouter(apiType);
        if (router == null) {
            return null;
        }

        return router.createFrame();
    }

    public void initFrame(String apiType) {
        IRouter router = getRouter(apiType);
        if (router == null) {
            return;
        }

        router.initFrame();
    }

    public void releaseFrame(String apiType) {
        IRouter router = getRouter(apiType);
        if (router == null) {
            return;
        }

        router.releaseFrame();
    }
}
