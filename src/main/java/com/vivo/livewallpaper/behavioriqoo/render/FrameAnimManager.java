/*
 * Manages the enter, per-block process, extra and ending frame sequences of the wallpaper. Each is
 * a SequentialFrameView tagged with an integer id: enter 1, process slots 21 to 25, extra 3 and
 * ending 4. Each initAndStart method releases whatever already holds its id, then builds and
 * starts a new sequence that plays once. When a sequence finishes or is stopped, it calls
 * onSequenceEnd here. That cancels the 16 ms render tick and posts an AnimEndRunnable to the main
 * looper, which releases the sequence by id and then tells animListener. The init flags and arrays
 * are the shared state that decides what releaseAnimation frees.
 */
package com.vivo.livewallpaper.behavioriqoo.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.livewallpaper.behavioriqoo.LiveWallpaperService;
import com.vivo.livewallpaper.behavioriqoo.util.Constants;

import java.lang.ref.WeakReference;

import vivo.util.VLog;

public final class FrameAnimManager implements SequentialFrameView.FrameEndListener {
   String tag;
   private Context context;
   public SequentialFrameView enterAnim;
   public SequentialFrameView endingAnim;
   private final int enterAnimId;
   private final int processAnimId;
   private final int processAnimId1;
   private final int processAnimId2;
   private final int processAnimId3;

   private final int processAnimId4;
   private int[] processAnimIds;
   private final int processAnimId5;
   private final int extraAnimId;
   private final int endingAnimId;
   /**
    * Handler on the main looper. Message 1001 drives the render tick, and AnimEndRunnable
    * instances also run on it.
    */
   Handler handler;
   public SequentialFrameView[] processAnims;
   public boolean[] processAnimInit;
   public SequentialFrameView[] extraAnims;
   public boolean[] extraAnimInit;
   FrameAnimListener animListener;
   private boolean isProcessAnimInit;
   public boolean isEnterAnimInit;
   public boolean isEndingAnimInit;
   /**
    * Number of extraAnims slots that stopAnim and releaseAnimation visit; at -1 those loops do
    * nothing.
    */
   public int extraAnimCount;
   WeakReference<LiveWallpaperService.WallpaperCallback> callbackRef;

   public FrameAnimManager(Context context) {
      this.tag = "FrameAnimManager";
      this.enterAnimId = 1;
      this.processAnimId = 2;
      this.processAnimId1 = 21;
      this.processAnimId2 = 22;
      this.processAnimId3 = 23;
      this.processAnimId4 = 24;
      this.processAnimId5 = 25;
      this.extraAnimId = 3;
      this.endingAnimId = 4;
      // Slot i of the process arrays uses processAnimIds[i], so Constants.BLOCK_COUNT must not
      // exceed these five ids.
      this.processAnimIds = new int[]{this.processAnimId1, this.processAnimId2, this.processAnimId3, this.processAnimId4, this.processAnimId5};
      this.processAnims = new SequentialFrameView[Constants.BLOCK_COUNT];
      this.processAnimInit = new boolean[Constants.BLOCK_COUNT];
      this.extraAnimCount = -1;
      this.extraAnims = new SequentialFrameView[Constants.BLOCK_COUNT];
      this.extraAnimInit = new boolean[Constants.BLOCK_COUNT];
      this.isProcessAnimInit = false;
      this.isEnterAnimInit = false;
      this.isEndingAnimInit = false;
      this.handler = new Handler(Looper.getMainLooper()) {
         @Override
         public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
               // Re-post itself every 16 ms and ask the wallpaper for a new frame
               Message next = FrameAnimManager.this.handler.obtainMessage(1001);
               // Asynchronous messages are not held back by sync barriers on the main looper, so
               // the tick is not delayed by them.
               next.setAsynchronous(true);
               FrameAnimManager.this.handler.sendMessageAtTime(next, SystemClock.uptimeMillis() + 16L);
               // The tick keeps re-posting itself until onSequenceEnd removes message 1001.
               LiveWallpaperService.WallpaperCallback callback = FrameAnimManager.this.callbackRef.get();
               callback.requestRender();
            }

         }
      };
      this.context = context;

      for(int i = 0; i < Constants.BLOCK_COUNT; ++i) {
         this.extraAnimInit[i] = false;
         this.processAnimInit[i] = false;
      }

   }

   /**
    * Each sequence still running reports onSequenceEnd with the id passed here. A stopped sequence
    * therefore takes the same release-and-notify path as one that reaches its last frame. Process
    * slots are skipped unless their init flag is set.
    */
   public final void stopAnim() {
      VLog.i(this.tag, "FrameAnimManager stopAnim");
      if (this.enterAnim != null) {
         this.enterAnim.stop(this.enterAnimId);
      }

      int i;
      for(i = 0; i < Constants.BLOCK_COUNT; ++i) {
         if (this.processAnims[i] != null && this.processAnimInit[i]) {
            this.processAnims[i].stop(this.processAnimIds[i]);
         }
      }

      for(i = 0; i < this.extraAnimCount; ++i) {
         if (this.extraAnims[i] != null) {
            this.extraAnims[i].stop(this.extraAnimId);
         }
      }

      if (this.endingAnim != null) {
         this.endingAnim.stop(this.endingAnimId);
      }

   }

   /**
    * Frees only the sequences whose id equals whatAnim and whose init flag is set, then clears the
    * flag and the reference. Calling it twice, or for an id never started, does nothing. For
    * example, whatAnim 22 frees process slot 1 only, while 3 frees every extra slot below
    * extraAnimCount at once.
    */
   public final void releaseAnimation(int whatAnim) {
      VLog.i(this.tag, "FrameAnimManager realseAnimation mIsProcessAnimInit: " + this.isProcessAnimInit + ", mIsEnterAnimInit: " + this.isEnterAnimInit + ", whatAnim: " + whatAnim);

      int i;
      for(i = 0; i < Constants.BLOCK_COUNT; ++i) {
         if (this.processAnimInit[i] && whatAnim == this.processAnimIds[i]) {
            this.processAnims[i].release();
            this.processAnimInit[i] = false;
            this.processAnims[i] = null;
         }
      }

      if (this.isEnterAnimInit && whatAnim == this.enterAnimId) {
         this.enterAnim.release();
         this.isEnterAnimInit = false;
         this.enterAnim = null;
      }

      if (whatAnim == this.extraAnimId) {
         for(i = 0; i < this.extraAnimCount; ++i) {
            if (this.extraAnimInit[i]) {
               this.extraAnims[i].release();
               this.extraAnimInit[i] = false;
               this.extraAnims[i] = null;
            }
         }
      }

      if (this.isEndingAnimInit && whatAnim == this.endingAnimId) {
         this.endingAnim.release();
         this.isEndingAnimInit = false;
         this.endingAnim = null;
      }

   }

   /**
    * index must be below Constants.BLOCK_COUNT. animId is passed through and is what onSequenceEnd
    * later reports.
    */
   public final void renderProcessFrame(int textureId, int animId, int index) {
      // An empty or released slot is skipped, so no texture upload happens for it.
      if (this.processAnims[index] != null) {
         this.processAnims[index].renderFrame(textureId, animId);
      }

   }

   public final void initAndStartEnterAnim(String[] frames) {
      VLog.i(this.tag, "initAndStartEnterAnim mIsEnterAnimInit: " + this.isEnterAnimInit);
      // Releasing first ends the decoder threads of an earlier enter sequence before the reference
      // is overwritten.
      this.releaseAnimation(this.enterAnimId);
      this.enterAnim = new SequentialFrameView(this.context);
      // setFrames must come before initDecoders, because once decoder threads exist setFrames
      // ignores its input.
      this.enterAnim.setFrames(frames);
      // A loop count of 1 makes the sequence stop after its last frame and report onSequenceEnd.
      this.enterAnim.loopCount = 1;
      this.enterAnim.frameEndListener = this;
      this.enterAnim.initDecoders(2);
      // start blocks until decoder 0 has the first frame; if none arrives the sequence never runs,
      // yet the flag below is still set.
      this.enterAnim.start();
      this.isEnterAnimInit = true;
   }

   public final void initAndStartProcessAnim(String[] frames, int index) {
      VLog.i(this.tag, "initAndStartProcessAnim mProcessInit[:" + index + "]: " + this.processAnimInit[index]);
      // Same steps as initAndStartEnterAnim, keyed by this slot's own id so only this slot is
      // freed.
      this.releaseAnimation(this.processAnimIds[index]);
      this.processAnims[index] = new SequentialFrameView(this.context);
      this.processAnims[index].setFrames(frames);
      this.processAnims[index].loopCount = 1;
      this.processAnims[index].frameEndListener = this;
      this.processAnims[index].initDecoders(2);
      this.processAnims[index].start();
      this.processAnimInit[index] = true;
   }

   public final void initAndStartEndingLightAnim(String[] frames) {
      VLog.i(this.tag, "initAndStartEndingLightAnim mIsEndingAnimInit: " + this.isEndingAnimInit);
      // Same steps as initAndStartEnterAnim, keyed by id 4.
      this.releaseAnimation(this.endingAnimId);
      this.endingAnim = new SequentialFrameView(this.context);
      this.endingAnim.setFrames(frames);
      this.endingAnim.loopCount = 1;
      this.endingAnim.frameEndListener = this;
      this.endingAnim.initDecoders(2);
      this.endingAnim.start();
      this.isEndingAnimInit = true;
   }

   @Override
   public final void onSequenceEnd(int animId) {
      VLog.i(this.tag, "FrameAnimManager onSequentialFrameAnimationEnd animId: " + animId);
      // Clears the pending render tick. An AnimEndRunnable not yet run stays, so when several
      // sequences end back to back, every end is delivered.
      this.handler.removeMessages(1001);
      // Posting keeps release and the listener on the main thread, whichever thread called
      // renderFrame or stop.
      this.handler.post(new FrameAnimManager.AnimEndRunnable(animId));
   }

   public interface FrameAnimListener {
      void onFrameAnimEnd(int animId);
   }

   /**
    * Runs on the main looper. It releases the finished sequence first and notifies second, so a
    * listener that starts a new sequence with the same id inside onFrameAnimEnd keeps it. With no
    * animListener set, nothing is released.
    */
   final class AnimEndRunnable implements Runnable {
      private int animId;

      public AnimEndRunnable(int animId) {
         this.animId = -1;
         this.animId = animId;
      }

      @Override
      public final void run() {
         if (FrameAnimManager.this.animListener != null) {
            FrameAnimManager.this.releaseAnimation(this.animId);
            FrameAnimManager.this.animListener.onFrameAnimEnd(this.animId);
            VLog.i(FrameAnimManager.this.tag, "onAnimationEndListner.onFrameAnimEnd rWhatAnim: " + this.animId);
         }

      }
   }
}
