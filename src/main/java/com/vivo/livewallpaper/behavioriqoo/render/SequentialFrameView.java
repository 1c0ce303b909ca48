/*
 * Plays a list of frame paths as an animation on a GL texture. Background DecoderThreads turn
 * paths into bitmaps, while each renderFrame call uploads the bitmap decoded for it and queues the
 * next frame. setFrames must run before initDecoders, since it is ignored afterwards; start
 * creates one decoder itself if none exist, then waits for the first frame. Decoders are used in a
 * ring, one frame per call. When the last loop ends, or stop hits a running sequence,
 * frameEndListener.onSequenceEnd gets the caller's animId. release flags every decoder to end,
 * waits for each to exit and recycles the buffer bitmaps.
 */
package com.vivo.livewallpaper.behavioriqoo.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import vivo.util.VLog;

public final class SequentialFrameView {
   public static boolean debug = false;
   private Paint paint = null;
   private BitmapFactory.Options[] bitmapOptions = null;
   private BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
   private final WeakReference<SequentialFrameView> selfRef = new WeakReference<>(this);
   private String[] frames = null;
   private int frameCount = 0;
   private int decoderThreadCount = 1;
   /**
    * Slots in bitmapOptions. initDecoders raises it to the decoder count, so with 2 decoders it
    * stays 2.
    */
   private int bufferCount = 2;
   /**
    * Frames decoded ahead of the one shown. start sets it to bufferCount - 1, which is 1 for up to
    * 2 decoders.
    */
   private int preloadCount;
   /**
    * These three ring positions each advance by one per renderFrame call. frameIndex wraps at
    * frameCount, decoderIndex at decoderThreadCount and bufferIndex at bufferCount.
    */
   private int frameIndex;
   private int decoderIndex;
   private int bufferIndex;
   private SequentialFrameView.DecoderThread[] decoderThreads;
   private SequentialFrameView.BitmapLoader bitmapLoader;
   private boolean running;
   private boolean wasRunning;
   private boolean started;
   private Context context;
   private Bitmap currentBitmap;
   private Rect srcRect;
   private Rect dstRect;
   private int[] frameDurations;
   /**
    * Passes through the frame list before the sequence stops and reports; 0 plays forever.
    */
   int loopCount;
   private int playedLoops;
   SequentialFrameView.FrameEndListener frameEndListener;

   public SequentialFrameView(Context context) {
      this.preloadCount = this.bufferCount - 1;
      this.frameIndex = 0;
      this.decoderIndex = 0;
      this.bufferIndex = this.preloadCount;
      this.decoderThreads = null;
      this.bitmapLoader = null;
      this.running = false;
      this.wasRunning = this.running;
      this.started = false;
      this.context = null;
      this.currentBitmap = null;
      this.srcRect = null;
      this.dstRect = null;
      this.frameDurations = null;
      this.loopCount = 0;
      this.playedLoops = 0;
      this.frameEndListener = null;
      this.context = context;
      VLog.d("SequentialFrameView", "SequentialFrameView constructor version:1.0.0.10");
      this.boundsOptions.inJustDecodeBounds = true;
   }

   public final void start() {
      if (this.frameDurations != null && this.frameCount > 0 && this.frameDurations.length != this.frameCount) {
         return;
      }

      if (this.decoderThreads == null) {
         this.initDecoders(1);
      }

      if (this.frames != null && !this.started) {
         if (this.frameCount > 0) {
            this.preloadCount = this.bufferCount - 1;
            int first = (this.frameIndex + 0) % this.frameCount;
            this.decoderThreads[0].requestDecode(this.frames[first], this.bitmapOptions[0]);

            try {
               this.bitmapOptions[0].inBitmap = this.decoderThreads[0].getDecodedBitmap();
               if (this.bitmapOptions[0].inBitmap == null) {
                  // Without the first frame there is no size for the buffers: the sequence does not
                  // start.
                  VLog.e("SequentialFrameView", "SequentialFrameView start mBitmapOptions[0].inBitmap is null");
                  return;
               }
            } catch (InterruptedException e) {
               VLog.e("SequentialFrameView", "SequentialFrameView start error");
               return;
            }

            // Worked through for 2 decoders: preloadCount 1 gives bufferIndex 1 and decoderIndex
            // 1. The first renderFrame then reads decoder 0, which holds frame 0, and asks decoder
            // 1 for frame 1. With one decoder, decoderIndex wraps to 0 and that single thread
            // serves both roles.
            this.bufferIndex = this.preloadCount;
            this.decoderIndex = this.bufferIndex;
            if (this.decoderIndex >= this.decoderThreadCount) {
               this.decoderIndex -= this.decoderThreadCount;
            }

            // Allocate reusable bitmaps with the size and config of the first frame
            for(int i = 0; i <= this.preloadCount; ++i) {
               // This replaces the first decoded bitmap in slot 0. Decoder 0 still holds it as its
               // result for the first renderFrame.
               this.bitmapOptions[i].inBitmap = Bitmap.createBitmap(this.bitmapOptions[0].inBitmap.getWidth(), this.bitmapOptions[0].inBitmap.getHeight(), this.bitmapOptions[0].inBitmap.getConfig());
            }

            // Starts at 1 because frame 0 is already decoded; with preloadCount 1 this loop runs
            // zero times.
            for(int i = 1; i < this.preloadCount; ++i) {
               int frame = (this.frameIndex + i) % this.frameCount;
               this.decoderThreads[i].requestDecode(this.frames[frame], this.bitmapOptions[i]);
            }

            this.wasRunning = this.running;
            this.running = true;
            this.started = true;
            this.playedLoops = 0;
         }
      } else if (this.started && !this.running) {
         this.wasRunning = this.running;
         this.running = true;
         this.playedLoops = 0;
      }
   }

   /**
    * Does nothing once decoders exist, so the first call fixes the thread count. A count outside 1
    * to 8 keeps the current count, 1 by default. Each thread starts at once and shares selfRef, so
    * it ends at its next wake-up once this object has been collected.
    */
   public final void initDecoders(int count) {
      if (this.decoderThreads != null) {
         return;
      }

      // At most 8 decoder threads
      if (count > 0 && count <= 8) {
         this.decoderThreadCount = count;
      }

      // bufferCount never falls below the thread count: for 3 threads it becomes 3, and start then
      // sets preloadCount to 2.
      if (this.bufferCount < this.decoderThreadCount) {
         this.bufferCount = this.decoderThreadCount;
      }

      this.decoderThreads = new SequentialFrameView.DecoderThread[this.decoderThreadCount];

      for(int i = 0; i < this.decoderThreadCount; ++i) {
         this.decoderThreads[i] = new SequentialFrameView.DecoderThread(this.selfRef, i);
         this.decoderThreads[i].start();
      }

      this.bitmapOptions = new BitmapFactory.Options[this.bufferCount];

      for(int i = 0; i < this.bufferCount; ++i) {
         this.bitmapOptions[i] = new BitmapFactory.Options();
      }

   }

   /**
    * Must run on the thread holding the GL context, since it binds and uploads to textureId. Each
    * call shows frame frameIndex, asks the decoder at decoderIndex for frame frameIndex +
    * preloadCount, and advances the three ring positions. It blocks while the ready decoder is
    * still working.
    */
   public final void renderFrame(int textureId, int animId) {
      if (this.running) {
         if (!this.wasRunning) {
            SequentialFrameView.FrameEndListener listener = this.frameEndListener;
         }

         // For 10 frames at frameIndex 9 with preloadCount 1, this is 10, wrapped to 0, so the
         // first frame is prepared for the next loop.
         int nextFrame = this.frameIndex + this.preloadCount;
         if (nextFrame >= this.frameCount) {
            nextFrame -= this.frameCount;
         }

         // Decoders are used as a ring: take the bitmap of the one after the current
         int readyDecoder = this.decoderIndex + 1;
         if (readyDecoder >= this.decoderThreadCount) {
            readyDecoder -= this.decoderThreadCount;
         }

         try {
            if (this.decoderThreads[readyDecoder] != null) {
               // When the decoder returns null, for example because it has exited, nothing is
               // uploaded and the texture keeps its previous content.
               this.currentBitmap = this.decoderThreads[readyDecoder].getDecodedBitmap();
            }
         } catch (InterruptedException e) {
            VLog.i("SequentialFrameView", "mDecoderThreads getDecodedBitmap error");
         }

         if (this.currentBitmap != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Linear filtering without mipmaps and clamping to edge are what GLES 2.0 allows for
            // textures whose sides are not powers of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.currentBitmap, 0);
         }

         SequentialFrameView.DecoderThread[] threads = this.decoderThreads;
         if (threads != null && threads.length > 0) {
            if (threads[this.decoderIndex] != null) {
               // The result is read preloadCount calls later, which is the next call for 1 or 2
               // decoders.
               threads[this.decoderIndex].requestDecode(this.frames[nextFrame], this.bitmapOptions[this.bufferIndex]);
            }
         }

         ++this.decoderIndex;
         if (this.decoderIndex >= this.decoderThreadCount) {
            this.decoderIndex -= this.decoderThreadCount;
         }

         ++this.bufferIndex;
         if (this.bufferIndex >= this.bufferCount) {
            this.bufferIndex -= this.bufferCount;
         }

         // Reaching frameCount completes one loop. Once loopCount is reached, running goes false,
         // so later calls do nothing until start, and onSequenceEnd receives this call's animId.
         ++this.frameIndex;
         if (this.frameIndex >= this.frameCount) {
            ++this.playedLoops;
            this.frameIndex -= this.frameCount;
            if (this.loopCount != 0 && this.playedLoops >= this.loopCount) {
               this.wasRunning = this.running;
               this.running = false;
               if (this.frameEndListener != null) {
                  VLog.i("SequentialFrameView", "animtion finish and call FrameAnimationEnd");
                  this.frameEndListener.onSequenceEnd(animId);
               }
            }
         }

         this.wasRunning = this.running;
      }

   }

   /**
    * Ignored once decoder threads exist, so it must precede initDecoders and start. Both loader
    * kinds load a path through FlowerDataAdapter; the flag changes only the log line.
    */
   public final void setFrames(String[] frames) {
      if (frames == null) {
         return;
      }

      if (this.decoderThreads != null) {
         return;
      }

      if (WallpaperFrameTable.initialized) {
         this.bitmapLoader = new SequentialFrameView.BitmapLoader(this.context, true);
      } else {
         this.bitmapLoader = new SequentialFrameView.BitmapLoader(this.context, false);
      }

      this.frames = frames;
      this.frameCount = this.frames.length;
   }

   /**
    * Flags every decoder with terminate, then waits for each in turn to report exited. Afterwards
    * the buffer bitmaps are recycled and the listener is cleared, so no end callback follows. The
    * bitmap last uploaded is dropped but not recycled.
    */
   public final void release() {
      if (this.decoderThreads != null) {
         for(int i = 0; i < this.decoderThreadCount; ++i) {
            if (this.decoderThreads[i] != null) {
               this.decoderThreads[i].terminate();
            }
         }

         for(int i = 0; i < this.decoderThreadCount; ++i) {
            if (this.decoderThreads[i] != null) {
               this.decoderThreads[i].awaitTerminationDone();
               this.decoderThreads[i] = null;
            }
         }
      }

      if (this.bitmapOptions != null) {
         for(int i = 0; i < this.bufferCount; ++i) {
            if (this.bitmapOptions[i] != null) {
               if (this.bitmapOptions[i].inBitmap != null && !this.bitmapOptions[i].inBitmap.isRecycled()) {
                  this.bitmapOptions[i].inBitmap.recycle();
               }

               this.bitmapOptions[i].inBitmap = null;
               this.bitmapOptions[i] = null;
            }
         }
      }

      this.decoderThreads = null;
      this.paint = null;
      this.bitmapOptions = null;
      this.boundsOptions = null;
      this.currentBitmap = null;
      this.frameEndListener = null;
      this.frames = null;
      this.frameDurations = null;
   }

   /**
    * Reports onSequenceEnd with the given id only if the sequence was running, so stopping twice
    * or stopping a finished sequence sends nothing. started stays true, so a later start resumes
    * from the same frame.
    */
   public final void stop(int animId) {
      boolean wasRunning = this.running;
      if (wasRunning) {
         this.wasRunning = wasRunning;
         this.running = false;
         if (this.frameEndListener != null) {
            VLog.i("SequentialFrameView", "animation stop and call FrameAnimationEnd");
            this.frameEndListener.onSequenceEnd(animId);
         }
      }

   }

   /**
    * Turns a frame source into a bitmap. An Integer is read as a raw resource, a String goes to
    * FlowerDataAdapter.loadBitmap, and anything else gives null.
    */
   static final class BitmapLoader {
      private Resources resources = null;
      private AssetManager assets = null;
      private boolean builtIn = true;

      public BitmapLoader(Context context, boolean builtIn) {
         if (context != null) {
            this.builtIn = builtIn;
            if (this.builtIn) {
               this.assets = context.getAssets();
            }

         }
      }

      public final Bitmap decodeBitmap(Object source) throws IOException {
         if (source instanceof Integer) {
            int resId = (Integer)source;
            InputStream stream = this.resources.openRawResource(resId);

            // A failed raw-resource decode is swallowed and ends in the null return below; the
            // stream is closed either way.
            try {
               Bitmap bitmap = BitmapFactory.decodeStream(stream);
               return bitmap;
            } catch (Exception e) {
            } finally {
               stream.close();
            }
         } else if (source instanceof String) {
            String path = (String)source;
            if (this.builtIn) {
               Log.d("SequentialFrameView", "decodeBitmap: built-in wallpaper");
            } else {
               Log.d("SequentialFrameView", "decodeBitmap: online wallpaper");
            }

            return FlowerDataAdapter.getInstance().loadBitmap(path);
         }

         return null;
      }
   }

   /**
    * Worker that decodes one requested frame at a time. All flags and results are guarded by lock,
    * and guardedRun keeps the lock while decoding. requestDecode and getDecodedBitmap therefore
    * wait while a decode is in progress.
    */
   static final class DecoderThread extends Thread {
      private final Object lock = new Object();
      /**
       * Starts as the Integer -1, so a wake-up before any request yields a null bitmap; requests
       * always store a String.
       */
      private Object frameId = -1;
      private boolean needDecode = false;
      private boolean decoded = false;
      private boolean exit = false;
      private boolean exited = false;
      private Bitmap decodedBitmap = null;
      private Bitmap cachedBitmap = null;
      private BitmapFactory.Options options = null;
      private int threadId = 0;
      private WeakReference<SequentialFrameView> viewRef = null;

      public DecoderThread(WeakReference<SequentialFrameView> viewRef, int threadId) {
         this.viewRef = viewRef;
         this.threadId = threadId;
      }

      private void guardedRun() throws IOException, InterruptedException {
         synchronized(this.lock) {
            while(!this.exit) {
               VLog.d("DecoderThread", "tid=" + this.getId() + " guardedRun mExit:" + this.exit);
               if (!this.needDecode) {
                  // Once woken, the body runs one pass even if no request arrived; the exit flag
                  // is tested only at the top of the loop.
                  this.lock.wait();
               }

               SequentialFrameView view = this.viewRef.get();
               // The view has been collected, so the thread leaves the loop and run's finally
               // marks it exited.
               if (view == null) {
                  this.lock.notifyAll();
                  break;
               }

               if (this.frameId instanceof Integer) {
                  if ((Integer)this.frameId == -1) {
                     this.decodedBitmap = null;
                  } else {
                     this.decodedBitmap = view.bitmapLoader.decodeBitmap((Integer)this.frameId);
                  }
               } else if (this.frameId instanceof String) {
                  if ((String)this.frameId == null) {
                     this.decodedBitmap = null;
                  } else {
                     this.decodedBitmap = view.bitmapLoader.decodeBitmap((String)this.frameId);
                  }
               }

               // Setting decoded, clearing needDecode and then notifying releases a render thread
               // waiting in getDecodedBitmap.
               this.decoded = true;
               this.needDecode = false;
               this.lock.notifyAll();
            }

         }
      }

      /**
       * Only raises the flag, without the lock or a notify. A decoder waiting for work sees it
       * after awaitTerminationDone wakes it.
       */
      public final void terminate() {
         this.exit = true;
         VLog.i("DecoderThread", "tid=" + this.getId() + " terminate will return mThreadId:" + this.threadId + ", mFrameId:" + this.frameId + ", mExit:" + this.exit + ", mNeedDecode:" + this.needDecode + " mDecoded:" + this.decoded);
      }

      /**
       * The first notifyAll wakes a decoder blocked waiting for a request so it can reach the exit
       * test. Interrupts are logged and waiting continues, so this returns only after run's
       * finally has set exited.
       */
      public final void awaitTerminationDone() {
         synchronized(this.lock) {
            this.lock.notifyAll();

            while(!this.exited) {
               try {
                  this.lock.wait();
               } catch (InterruptedException e) {
                  VLog.i("DecoderThread", "awaitTerminationDone InterruptedException");
               }

               VLog.i("DecoderThread", "tid=" + this.getId() + " awaitTerminationDone mThreadId:" + this.threadId + ", mFrameId:" + this.frameId + ", mExit:" + this.exit + ", mNeedDecode:" + this.needDecode + " mDecoded:" + this.decoded + ", mExited:" + this.exited);
            }

         }
      }

      public final Bitmap getDecodedBitmap() throws InterruptedException {
         synchronized(this.lock) {
            VLog.i("DecoderThread", "synchronized (mSyncObject)");
            // A thread that has ended decodes nothing more: its caller gets no frame.
            while(!this.decoded && !this.exited) {
               this.lock.wait();
            }
         }

         return this.decodedBitmap;
      }

      /**
       * Replaces any earlier request not yet decoded and clears decoded, so getDecodedBitmap waits
       * for this frame.
       */
      public final void requestDecode(String frameId, BitmapFactory.Options options) {
         synchronized(this.lock) {
            this.frameId = frameId;
            this.needDecode = true;
            this.decoded = false;
            this.options = options;
            this.lock.notifyAll();
         }
      }

      @Override
      public final void run() {
         this.setName("DecoderThread " + this.threadId);

         try {
            this.guardedRun();
         } catch (InterruptedException e) {
            VLog.e("DecoderThread", "guardedRun InterruptedException");
         } catch (IOException e) {
            VLog.e("DecoderThread", "guardedRun IOException");
         } finally {
            // Runs however guardedRun ends, including after a failed decode. Setting exited and
            // decoded and clearing the result under the lock wakes every waiter in
            // getDecodedBitmap or awaitTerminationDone, and none of them waits on.
            synchronized(this.lock) {
               this.decoded = true;
               this.exited = true;
               this.decodedBitmap = null;
               this.lock.notifyAll();
            }

            this.viewRef = null;
            VLog.i("DecoderThread", "tid=" + this.getId() + " run will return mThreadId:" + this.threadId + ", mExit:" + this.exit + ", mNeedDecode:" + this.needDecode + " mDecoded:" + this.decoded);
         }
      }
   }

   public interface FrameEndListener {
      void onSequenceEnd(int animId);
   }
}
