/*
 * Drives an OpenGL ES 2.0 live wallpaper through a native render engine. The constructor creates
 * the native engine. onSurfaceCreated loads the block and monster bitmaps, uploads the textures
 * and hands their ids, sizes and vertical offsets to nativeInit. Public methods, which may run on
 * another thread, only store state or set flags such as blockNeedReset, monsterChanged and
 * monsterNeedReload; onDrawFrame applies them on the GL thread on the next frame. Multi-stage
 * progress animations are started one after another through stageHandler messages.
 * FrameAnimManager reports each finished animation back through onFrameAnimEnd, which clears stage
 * state and forwards selected ids to frameAnimListener.
 */
package com.vivo.livewallpaper.behavioriqoo.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.WindowManager;

import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;
import com.vivo.livewallpaper.behavioriqoo.LiveWallpaperService;
import com.vivo.livewallpaper.behavioriqoo.VivoRenderEngine;
import com.vivo.livewallpaper.behavioriqoo.util.Constants;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vivo.util.VLog;

/**
 * Uses drawWhat to choose the frame: 1 draws the enter animation, 2 draws the staged progress
 * animation, and any other value draws the static scene. A pending ending-light overlay is drawn
 * on top of any of these.
 */
public class GlWallpaperRenderer
  implements GLSurfaceView.Renderer, FrameAnimManager.FrameAnimListener
{
  /**
   * Receives notifyRender after block textures are re-uploaded; setRendererCallback gives
   * FrameAnimManager the same reference.
   */
  private WeakReference<LiveWallpaperService.WallpaperCallback> engineRef;
  private Context context = null;
  private Resources resources = null;
  private IntBuffer textureIdBuffer = null;
  /**
   * The constructor replaces these defaults with the real display size.
   */
  private int screenWidth = 1080;
  private int screenHeight = 2376;
  private int textureCount = Constants.TEXTURE_COUNT;
  private int[] textureIds = new int[this.textureCount];
  /**
   * Holds a width and height pair for each texture: slot i uses entries 2i and 2i+1, so slot 3
   * uses 6 and 7. A slot whose bitmap failed to load keeps 0 and 0.
   */
  private int[] textureSizes = new int[this.textureCount * 2];
  /**
   * Passed to nativeInit once per stage. The constructor shifts them first: on a 2376 px screen,
   * (2376 - 2400) / 2 is -12, so 648 becomes 636.
   */
  private float[] yOffsets = { 648.0F, 881.0F, 1010.5F, 1184.0F, 1328.0F };
  /**
   * Length of the name array from the last progress call; onDrawFrame compares frameIndex against
   * it.
   */
  private int processCount = -1;
  /**
   * onSurfaceCreated recycles slots from 5 up after uploading them, so only the lower slots can be
   * uploaded again later.
   */
  private Bitmap[] blockBitmaps = new Bitmap[this.textureCount];
  /**
   * Regular and alternate monster frames. They are loaded at surface creation and uploaded only by
   * reloadMonsterTextures.
   */
  private Bitmap[] monsterBitmaps = new Bitmap[Constants.BLOCK_COUNT];
  private Bitmap[] monsterAltBitmaps = new Bitmap[Constants.BLOCK_COUNT];
  private Bitmap defaultBitmap = null;
  private boolean monsterEnabled;
  private String[] blockTexNames;
  private String[] monsterTexNames;
  private String[] monsterAltTexNames;
  /**
   * Public so callers can write per-stage offsets. It is sent to the native engine on every
   * progress frame and every static frame.
   */
  public float[] energyTranY = new float[Constants.BLOCK_COUNT];
  /**
   * Always the requested scale multiplied by screenScale; see setDrawScale.
   */
  private float drawScale = 1.0F;
  private float screenScale = 1.0F;
  public FrameAnimManager engine = null;
  public final int stageOne = 1;
  public final int stageTwo = 2;
  /**
   * Animation ids for stages 0 to 4, collected in processIndices. renderProcessFrame receives
   * them, and onFrameAnimEnd matches them when a stage finishes.
   */
  private final int processId0 = 21;
  private final int processId1 = 22;
  private final int processId2 = 23;
  private final int processId3 = 24;
  private final int processId4 = 25;
  private int[] processIndices = { this.processId0, this.processId1, this.processId2, this.processId3, this.processId4 };
  public final int maxStage = 4;
  private int drawWhat = 2;
  /**
   * Stage positions are 1-based. The initial values differ, so a mode-2 frame drawn before any
   * progress call takes the per-stage loop, and with every processInit false that loop renders
   * nothing.
   */
  private int endPos = -1;
  private int startPos = -2;
  private int singleCount = -1;
  private int frameIndex = 0;
  /**
   * Set by startMonsterAnim. It is cleared by any animation end. While set, onDrawFrame draws the
   * ending-light overlay.
   */
  private boolean drawAnimPending = false;
  /**
   * onDrawFrame keeps monsterChanged set until this value reaches 1.0, so the caller steps the
   * alpha up to finish the transition.
   */
  public float monsterAlpha = 1.0F;
  private int monsterMode = Constants.MODE_BLUE;
  private boolean monsterChanged = false;
  private final int messageBase = 2001;
  /**
   * Delay between consecutive stage starts: with three stages the messages fire at 0, 150 and 300
   * ms.
   */
  private final int messageStep = 150;
  /**
   * True from the moment a stage is scheduled until its animation ends. onDrawFrame renders only
   * the stages marked here.
   */
  private boolean[] processInit = new boolean[Constants.BLOCK_COUNT];
  /**
   * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
   * that builds the renderer, and handleMessage runs there. Each message starts the progress
   * animation for stage message.what using that stage's row of animNames.
   */
  public Handler stageHandler = new Handler()
  {
    @Override
    public final void handleMessage(Message message)
    {
      super.handleMessage(message);
      GlWallpaperRenderer.this.processStage = message.what;
      VLog.i("VivoGLRender", "handleMessage mProcessStage: " + GlWallpaperRenderer.this.processStage);
      GlWallpaperRenderer.this.engine.initAndStartProcessAnim(GlWallpaperRenderer.this.animNames[GlWallpaperRenderer.this.processStage], GlWallpaperRenderer.this.processStage);
      GlWallpaperRenderer.this.processInit[GlWallpaperRenderer.this.processStage] = true;
    }
  };
  private int processAnimCount = 0;
  private int processStage = 0;
  /**
   * Row k holds the frame names for stage k. Rows start as single "0" placeholders, and
   * initAndStartProgressAnim replaces the rows it uses with arrays of length singleCount.
   */
  String[][] animNames = new String[Constants.BLOCK_COUNT][Constants.FRAMES_PER_BLOCK];
  private boolean blockNeedReset = false;
  /**
   * Volatile because setMonsterTexCount may write it from another thread while the GL thread polls
   * it each frame.
   */
  private volatile boolean monsterNeedReload = false;
  /**
   * Only setMonsterTexCount sets monsterNeedReload, and it stores a count first, so
   * reloadMonsterTextures always sees the count that came with the request.
   */
  private int monsterTexCount = -1;
  /**
   * Receives ids 1 and 4 directly, and id 2 when the last stage of a progress run ends.
   */
  public FrameAnimListener frameAnimListener = null;
  
  public GlWallpaperRenderer(Context context, int monsterMode)
  {
    this.context = context;
    // The resources are fetched once and kept for the renderer's lifetime.
    this.resources = this.context.getResources();
    this.textureIdBuffer = IntBuffer.allocate(this.textureCount);
    Point realSize = new Point();
    // getRealSize includes system decoration areas, so the values are the full panel size.
    this.context.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(realSize);
    this.screenWidth = realSize.x;
    this.screenHeight = realSize.y;
    // shift the offsets by half the height difference from a 2400 px tall screen
    int i = 0;
    while (i < 5)
    {
      this.yOffsets[i] += (this.screenHeight - 2400) / 2;
      i += 1;
    }
    // Sizes are relative to a 1080 px wide design: a 1440 px wide screen gives 1.333. This must
    // run before setDrawScale, which reads it.
    this.screenScale = (this.screenWidth / 1080.0F);
    setDrawScale(1.0F);
    VLog.i("VivoGLRender", "VivoGLRender mScreenScale: " + this.screenScale + ", mScale: " + this.drawScale);
    this.engine = new FrameAnimManager(this.context);
    // Registers this renderer so FrameAnimManager reports finished animations to onFrameAnimEnd.
    this.engine.animListener = this;
    VLog.d(this.engine.tag, "setEndListener");
    this.monsterMode = monsterMode;
    i = 0;
    while (i < Constants.BLOCK_COUNT)
    {
      this.processInit[i] = false;
      i += 1;
    }
    i = 0;
    while (i < Constants.BLOCK_COUNT)
    {
      int j = 0;
      while (j < Constants.FRAMES_PER_BLOCK)
      {
        this.animNames[i][j] = "0";
        j += 1;
      }
      i += 1;
    }
    // The native engine is created here with the screen size. nativeInit can only run later, in
    // onSurfaceCreated, once texture ids exist.
    VivoRenderEngine.nativeCreateEngine(this.screenWidth, this.screenHeight);
  }
  
  /**
   * Must run on the GL thread, because it issues GL calls against the current context; for that
   * reason it is only called from onDrawFrame. It uploads stage slots 0 to BLOCK_COUNT-1 again and
   * skips any slot whose bitmap is missing or recycled.
   */
  private void resetBlockTextures()
  {
    VLog.i("VivoGLRender", "resetBlockTex mMonsterMode: " + this.monsterMode);
    int i = 0;
    while (i < Constants.BLOCK_COUNT)
    {
      if ((this.blockBitmaps[i] != null) && (!this.blockBitmaps[i].isRecycled()))
      {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // In MODE_ORANGE, slot 0 shows defaultBitmap instead of its block image. Any other mode
        // leaves slot 0 untouched.
        if ((i != 0) || (this.monsterMode == Constants.MODE_BLUE)) {
          GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.blockBitmaps[i], 0);
        } else if (this.monsterMode == Constants.MODE_ORANGE) {
          GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.defaultBitmap, 0);
        }
      }
      i += 1;
    }
    // The flag is cleared before notifyRender, so the extra frame that notifyRender asks for does
    // not upload again.
    this.blockNeedReset = false;
    VLog.i("VivoGLRender", "notifyRender mWallpaperEngineWeakRef: " + this.engineRef);
    if (this.engineRef != null)
    {
      LiveWallpaperService.WallpaperCallback callback = this.engineRef.get();
      if (callback != null) {
        callback.notifyRender();
      }
    }
  }
  
  /**
   * Slots below monsterTexCount receive monster frames and the rest get block frames. With a count
   * of 2 and five stages, slots 0 and 1 show monsters and slots 2 to 4 show blocks.
   */
  private void reloadMonsterTextures(int mode)
  {
    int i = 0;
    while (i < this.monsterTexCount)
    {
      if ((this.monsterBitmaps[i] != null) && (!this.monsterBitmaps[i].isRecycled()) && (this.monsterAltBitmaps[i] != null) && (!this.monsterAltBitmaps[i].isRecycled()))
      {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // MODE_ORANGE uploads the alternate set, and every other mode uploads the regular set.
        // Slots are uploaded only when both bitmaps are still present.
        if (mode == Constants.MODE_ORANGE) {
          GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.monsterAltBitmaps[i], 0);
        } else {
          GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.monsterBitmaps[i], 0);
        }
      }
      i += 1;
    }
    // the remaining slots get their plain block textures back
    i = this.monsterTexCount;
    while (i < Constants.BLOCK_COUNT)
    {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      // a block frame that could not be loaded keeps the slot's texture as it is
      if (this.blockBitmaps[i] != null) {
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.blockBitmaps[i], 0);
      }
      i += 1;
    }
    this.monsterNeedReload = false;
  }
  
  @Override
  public final void onFrameAnimEnd(int animId)
  {
    VLog.i("VivoGLRender", "onFrameAnimEnd animId: " + animId);
    // Any finished animation ends the ending-light overlay, whatever its id.
    this.drawAnimPending = false;
    switch (animId)
    {
    default: 
      // Ids 1 and 4 are forwarded as they are and skip the final-stage check below.
      if ((animId == 1) || (animId == 4))
      {
        if (this.frameAnimListener != null) {
          this.frameAnimListener.onFrameAnimEnd(animId);
        }
        return;
      }
      break;
    case 21: 
      this.processInit[0] = false;
      break;
    case 22: 
      this.processInit[1] = false;
      break;
    case 23: 
      this.processInit[2] = false;
      break;
    case 24: 
      this.processInit[3] = false;
      break;
    case 25: 
      this.processInit[4] = false;
      break;
    }
    VLog.i("VivoGLRender", "onFrameAnimEnd mEndPos: " + this.endPos + ",  animId: " + animId + ",  mProcessIndex: " + (this.endPos > 0 ? this.processIndices[(this.endPos - 1)] : -1));
    // Only the animation of the final stage, endPos, reports completion as id 2. With endPos 3 the
    // id to match is processIndices[2], which is 23.
    if ((this.endPos > 0) && (animId == this.processIndices[(this.endPos - 1)]) && (this.frameAnimListener != null)) {
      this.frameAnimListener.onFrameAnimEnd(2);
    }
  }
  
  public final void setDrawScale(float scale)
  {
    // With screenScale 1.333 and a scale of 0.9, the result is 1.2.
    this.drawScale = (scale * this.screenScale);
  }
  
  public final void setRendererCallback(WeakReference<LiveWallpaperService.WallpaperCallback> engineWeakRef)
  {
    VLog.i("VivoGLRender", "setRendererCallback engineWeakRef: " + engineWeakRef);
    this.engineRef = engineWeakRef;
    this.engine.callbackRef = engineWeakRef;
  }
  
  public final void startAnim(String[] animResIds)
  {
    // The enter animation renders into texture slot 5 while drawWhat is 1.
    this.engine.initAndStartEnterAnim(animResIds);
    this.drawWhat = 1;
  }
  
  /**
   * startPos and endPos are 1-based stages, and either may be larger. animResIds must hold
   * (|endPos - startPos| + 1) * singleCount names, ordered by play order.
   */
  public final void initAndStartProgressAnim(String[] animResIds, int startPos, int endPos, int singleCount)
  {
    int delay = 0;
    VLog.i("VivoGLRender", "initAndStartProgressAnim startPos: " + startPos + ",  endPos: " + endPos + ",  singleCount: " + singleCount + ", mProcessAnimCount: " + this.processAnimCount + ", animResID.length: " + animResIds.length);
    this.startPos = startPos;
    this.endPos = endPos;
    this.singleCount = singleCount;
    this.processCount = animResIds.length;
    this.frameIndex = 0;
    // Only logged.
    this.processAnimCount = Math.abs(endPos - startPos + 1);
    int k;
    // each stage's row holds exactly singleCount names, the frames that its sequence plays
    for (k = Math.min(startPos, endPos) - 1; k < Math.max(startPos, endPos); k += 1) {
      this.animNames[k] = new String[singleCount];
    }
    if (startPos < endPos)
    {
      k = startPos - 1;
      while (k < endPos)
      {
        int i = 0;
        while (i < singleCount)
        {
          // animResIds holds singleCount names per stage, in stage order. With startPos 2, endPos
          // 4 and singleCount 3, stage 1 takes names 0-2, stage 2 takes 3-5 and stage 3 takes 6-8.
          this.animNames[k][i] = animResIds[((k - startPos + 1) * singleCount + i)];
          i += 1;
        }
        k += 1;
      }
    }
    if (startPos > endPos)
    {
      k = startPos - 1;
      while (k >= endPos - 1)
      {
        int m = 0;
        while (m < singleCount)
        {
          // In descending order the first names go to the highest stage: with startPos 4, endPos 2
          // and singleCount 3, row 3 takes names 0-2, row 2 takes 3-5 and row 1 takes 6-8.
          this.animNames[k][m] = animResIds[((startPos - k - 1) * singleCount + m)];
          m += 1;
        }
        k -= 1;
      }
    }
    if (startPos == endPos)
    {
      k = 0;
      while (k < singleCount)
      {
        this.animNames[(startPos - 1)][k] = animResIds[k];
        k += 1;
      }
    }
    // A single stage starts at once on the calling thread with the whole array, with no handler
    // message.
    if (startPos == endPos)
    {
      this.engine.initAndStartProcessAnim(animResIds, startPos - 1);
      this.processInit[(startPos - 1)] = true;
    }
    else if (startPos < endPos)
    {
      // each stage starts messageStep ms after the previous one
      for (k = startPos - 1; k < endPos; k += 1)
      {
        Message message = this.stageHandler.obtainMessage(k + this.messageBase);
        message.setAsynchronous(true);
        // handleMessage reads what as the 0-based stage index into animNames and processInit, so
        // it is set to k here and must stay within 0 to BLOCK_COUNT-1.
        message.what = k;
        this.stageHandler.sendMessageAtTime(message, SystemClock.uptimeMillis() + delay);
        delay += this.messageStep;
        // The stage is marked at scheduling time rather than when its message fires, so
        // onDrawFrame renders its slot from now on.
        this.processInit[k] = true;
      }
    }
    else
    {
      for (k = startPos - 1; k >= endPos - 1; k -= 1)
      {
        Message message = this.stageHandler.obtainMessage(k + this.messageBase);
        message.setAsynchronous(true);
        message.what = k;
        this.stageHandler.sendMessageAtTime(message, SystemClock.uptimeMillis() + delay);
        delay += this.messageStep;
        this.processInit[k] = true;
      }
    }
    // Set last, so the next frame uses the progress path.
    this.drawWhat = 2;
  }
  
  public final void resetBlockTexStatus()
  {
    VLog.i("VivoGLRender", "VivoGLRender resetBlockTexStatus");
    // Only sets a flag. The upload happens in onDrawFrame, where the GL context is current.
    this.blockNeedReset = true;
  }
  
  public final void initMonsterAnim(int mode)
  {
    VLog.i("VivoGLRender", "VivoGLRender initMonsterAnim mode: " + mode);
    this.monsterMode = mode;
    // Until monsterAlpha reaches 1.0, onDrawFrame draws only the mode transition and skips the
    // progress, enter and overlay paths.
    this.monsterChanged = true;
  }
  
  public final void startMonsterAnim(String[] animResIds)
  {
    // The ending-light animation renders into texture slot 6 with id 4 until onFrameAnimEnd clears
    // drawAnimPending.
    this.engine.initAndStartEndingLightAnim(animResIds);
    this.drawAnimPending = true;
  }
  
  public final void setMonsterTexCount(int count)
  {
    this.monsterTexCount = count;
    this.monsterNeedReload = true;
  }
  
  public final void stopProgress()
  {
    // A null token removes every pending stage message, so no later stage starts after the stop.
    this.stageHandler.removeCallbacksAndMessages(null);
    this.engine.stopAnim();
    this.frameIndex = 0;
    // Any value other than 1 or 2 sends onDrawFrame to the static branch.
    this.drawWhat = -1;
  }
  
  @Override
  public void onDrawFrame(GL10 gl)
  {
    VLog.d("VivoGLRender", "onDrawFrame mBlockNeedReset: " + this.blockNeedReset + ", mMonsterChange: " + this.monsterChanged + ", mDrawWhat: " + this.drawWhat);
    int i;
    // Runs before any drawing, so the same frame already shows the new monster textures.
    if (this.monsterNeedReload) {
      reloadMonsterTextures(this.monsterMode);
    }
    VivoRenderEngine.nativeSetMonsterMode(this.monsterMode);
    if (this.monsterChanged)
    {
      VivoRenderEngine.nativeSetMonsterAlpha(this.monsterAlpha);
      VivoRenderEngine.nativeDrawTexture(this.drawWhat, this.drawAnimPending, this.monsterChanged);
      if (this.monsterAlpha >= 1.0F) {
        this.monsterChanged = false;
      }
      // A pending block reset waits until alpha is above zero and then runs inside the transition.
      if ((this.blockNeedReset) && (this.monsterAlpha > 0.0F)) {
        resetBlockTextures();
      }
    }
    else
    {
      if (this.drawWhat == 2)
      {
        VLog.i("VivoGLRender", "onDrawFrame mDrawWhat: " + this.drawWhat + ",  mStartPos: " + this.startPos + ",  mEndPos: " + this.endPos + ",  mProgressFrameIndex:  " + this.frameIndex + ", mSingeProcessCount: " + this.singleCount);
        if (this.blockNeedReset) {
          resetBlockTextures();
        }
        // The single-stage case renders only that stage's slot and ignores processInit.
        if (this.startPos == this.endPos)
        {
          i = this.startPos - 1;
          this.engine.renderProcessFrame(this.textureIds[i], this.processIndices[i], i);
        }
        else
        {
          i = 0;
          while (i < Constants.BLOCK_COUNT)
          {
            if (this.processInit[i])
            {
              VLog.i("VivoGLRender", "mProcessInit[" + i + "]: " + this.processInit[i]);
              this.engine.renderProcessFrame(this.textureIds[i], this.processIndices[i], i);
            }
            i += 1;
          }
        }
        VivoRenderEngine.nativeSetEnergyTranY(this.energyTranY);
        VivoRenderEngine.nativeSetScale(this.drawScale);
        VivoRenderEngine.nativeDrawTexture(this.drawWhat, false, false);
        // processCount starts at -1, so until a progress call stores a length this holds on every
        // mode-2 frame and sets endPos back to -1.
        if (this.frameIndex >= this.processCount)
        {
          this.endPos = -1;
          this.frameIndex = 0;
        }
      }
      else
      {
        if (this.drawWhat == 1)
        {
          VivoRenderEngine.nativeSetScale(this.drawScale);
          // Slot 5 is the enter-animation texture, so textureCount must exceed 5.
          i = this.textureIds[5];
          if (this.engine.enterAnim != null) {
            this.engine.enterAnim.renderFrame(i, 1);
          }
        }
        else
        {
          if (this.blockNeedReset) {
            resetBlockTextures();
          }
          VivoRenderEngine.nativeSetEnergyTranY(this.energyTranY);
          VivoRenderEngine.nativeSetScale(this.drawScale);
        }
        VivoRenderEngine.nativeDrawTexture(this.drawWhat, false, false);
      }
      if (this.drawAnimPending)
      {
        i = this.textureIds[6];
        if (this.engine.endingAnim != null) {
          this.engine.endingAnim.renderFrame(i, 4);
        }
        VivoRenderEngine.nativeSetScale(this.drawScale);
        // The overlay is a separate draw pass that uses -1 as its mode and true as its pending
        // flag.
        VivoRenderEngine.nativeDrawTexture(-1, true, false);
      }
    }
  }
  
  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    VLog.i("VivoGLRender", "VivoGLRender onSurfaceChanged");
    // Forwarded on every surface size change, including the first one after creation.
    VivoRenderEngine.nativeSurfaceChanged(width, height);
  }
  
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    VLog.i("VivoGLRender", "VivoGLRender onSurfaceCreated");
    VLog.i("VivoGLRender", "VivoGLRender initTexture");
    this.monsterEnabled = WallpaperFrameTable.initialized;
    this.blockTexNames = WallpaperFrameTable.mainFrames;
    this.monsterTexNames = WallpaperFrameTable.energyFullFrames;
    this.monsterAltTexNames = WallpaperFrameTable.energyOrangeFullFrames;
    // Ids are generated only when the buffer has room. The loop below reads the ids back into
    // textureIds.
    if ((this.textureIdBuffer != null) && (this.textureIdBuffer.capacity() > 0)) {
      GLES20.glGenTextures(this.textureCount, this.textureIdBuffer);
    }
    // The first alternate frame stands in for slot 0 in MODE_ORANGE.
    this.defaultBitmap = FlowerDataAdapter.getInstance().loadBitmap(this.monsterAltTexNames[0]);
    int i = 0;
    while (i < this.textureCount)
    {
      this.textureIds[i] = this.textureIdBuffer.get(i);
      VLog.i("VivoGLRender", "mBasicTextureArrary[" + i + "]: " + this.textureIds[i]);
      String texName = this.blockTexNames[i];
      // Each slot's texture name comes from WallpaperFrameTable.mainFrames, so that array must
      // have at least textureCount entries.
      this.blockBitmaps[i] = FlowerDataAdapter.getInstance().loadBitmap(texName);
      int j = i * 2;
      if (this.blockBitmaps[i] != null)
      {
        this.textureSizes[j] = this.blockBitmaps[i].getWidth();
        this.textureSizes[(j + 1)] = this.blockBitmaps[i].getHeight();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        VLog.i("VivoGLRender", "loadTexture i: " + i + ", mMonsterMode: " + this.monsterMode);
        // The same slot-0 rule as resetBlockTextures, chosen from the mode given to the
        // constructor or set later.
        if ((i != 0) || (this.monsterMode == Constants.MODE_BLUE)) {
          GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.blockBitmaps[i], 0);
        } else if (this.monsterMode == Constants.MODE_ORANGE) {
          GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.defaultBitmap, 0);
        }
      }
      if ((i >= 5) && (this.blockBitmaps[i] != null)) {
        this.blockBitmaps[i].recycle();
      }
      i += 1;
    }
    i = 0;
    // Both monster sets stay in memory so reloadMonsterTextures can switch between them without
    // loading them again.
    while (i < Constants.BLOCK_COUNT)
    {
      this.monsterBitmaps[i] = FlowerDataAdapter.getInstance().loadBitmap(this.monsterTexNames[i]);
      this.monsterAltBitmaps[i] = FlowerDataAdapter.getInstance().loadBitmap(this.monsterAltTexNames[i]);
      i += 1;
    }
    // Called last, once every id and size is known. Slots that failed to load are passed with size
    // 0.
    VivoRenderEngine.nativeInit(this.textureIds, this.textureCount, this.textureSizes, this.yOffsets);
  }
  
  /**
   * Implemented by the owner of the renderer to learn when the enter animation (1), the ending
   * light (4) or a whole progress run (2) has finished.
   */
  public static abstract interface FrameAnimListener
  {
    public abstract void onFrameAnimEnd(int animId);
  }
}
