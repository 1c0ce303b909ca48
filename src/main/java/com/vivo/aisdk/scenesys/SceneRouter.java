/*
 * Maps the router lifecycle onto the scene engine's client singleton: init and release connect and
 * disconnect it, and createFrame gives the caller a frame.
 */
package com.vivo.aisdk.scenesys;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.IRouter;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;

/**
 * The scene module, which RouterManager loads by name: its frame is SceneFrame, and its client
 * connects to the scene engine when the module starts.
 */
public class SceneRouter implements IRouter {
    @Override
    public IFrame createFrame() {
        // A new SceneFrame on each call.
        return new SceneFrame();
    }

    @Override
    public void initFrame() {
        // Needs SdkGlobalHolder to hold the context already.
        SceneServiceClient.getInstance().init(SdkGlobalHolder.getInstance().getContext());
    }

    @Override
    public void releaseFrame() {
        SceneServiceClient.getInstance().destroy();
    }
}
