/*
 * Shows a horizontal strip of four fixed wallpaper items. Clicking a thumbnail grows that item,
 * shrinks the others with an animation and reports the new preview index; a separate check mark
 * marks the applied index. bindItems() must run before anything else, because it fills the view
 * arrays (null until then) by looking up ids whose names end in 0 to 3. It also loads the
 * thumbnails, sets the normal and big sizes and attaches the scroll watcher. onTouchEvent() drives
 * ScrollWatchHandler, which polls scrollX on the main looper to tell when scrolling has stopped.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.settings.BehaviorUtils;
import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;
import com.vivo.livewallpaper.behavioriqoo.R;

/**
 * @Description:
 * 定制控件
 * 用于壁纸选择
 * <p>
 * 每个item使用以下控件:
 * thumbView            //壁纸缩略图
 * applyView       None或者应用
 *
 * 点击item后会扩大item, 并通知预览index变化
 */
public class BehaviorHorizontalScrollView extends HorizontalScrollView{
    /**
     * Serves both as the resize animation length and as the minimum gap, in ms, between accepted
     * preview changes.
     */
    private final int animDuration = 260;

    /**
     * Tracks whether scrollTarget is still moving after a touch ends by comparing its scrollX
     * every CHECK_DELAY ms. It is bound to the main looper, so its checks read the view on the UI
     * thread.
     */
    public static final class ScrollWatchHandler extends Handler{
        public boolean scrolling = false;
        int lastScrollX = 0;
        public View scrollTarget = null;

        static final int CHECK_DELAY = 100;
        static final int SCROLLWATCHERHANDLE_ID = 400;

        public ScrollWatchHandler(){
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == SCROLLWATCHERHANDLE_ID){
                // Without a target there is nothing to watch, so it reports not scrolling.
                if(scrollTarget == null){
                    scrolling = false;
                    return;
                }

                // Example: released at scrollX 300 and found at 420 after 100 ms, so it checks
                // again; still 420 after another 100 ms, so scrolling becomes false.
                if(lastScrollX == scrollTarget.getScrollX()){
                    //static
                    scrolling = false;
                }else{
                    //move
                    lastScrollX = scrollTarget.getScrollX();
                    //发送延迟信息,检测lastX是否变化
                    sendMessageDelayed(obtainMessage(SCROLLWATCHERHANDLE_ID), CHECK_DELAY);
                }
            }
        }
    }
    //TAG
    final String TAG = "BehaviorHorizontalScrollView";

    // 监听处理
    private PreviewChangeListener listener = null;

    // 记录上次点击时间,防止高频点击
    private long lastClickTime = 0;

    //item点击监听
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // setItemClickEnable(false) makes every item click return here.
            if(!itemClickEnabled){
                BehaviorLog.info(TAG,"[onClick] enable false");
                return;
            }

            // elapsedRealtime is monotonic, so changing the wall clock cannot disturb the click
            // gap check.
            long currClickTime = SystemClock.elapsedRealtime();

            //高频点击
            if((currClickTime - lastClickTime) <= animDuration){
                BehaviorLog.info(TAG,"click animating is running:"+(currClickTime-lastClickTime));
                return;
            }

            final int oldPreviewIndex = previewIndex;
            final int focusPreviewIndex = previewIndex;

            //点击预览
            for(int i=0;i<4;i++) {
                // A click on the item already previewed still calls updatePreview, which finds
                // every item at its size and starts no animation, and it notifies nobody.
                if(view == thumbViews[i]){
                    updatePreview(i, true);
                    BehaviorLog.debug(TAG,"oldPreviewIndex="+oldPreviewIndex+"newPreviewIndex="+i+", mPreviewIndex="+previewIndex);
                    //如果和上次不一样,通知预览变化
                    if(oldPreviewIndex != i && listener!=null) {
                        lastClickTime = currClickTime;
                        // previewIndex was set to i by updatePreview just above.
                        listener.onPreviewChanged(previewIndex);
                        break;
                    }
                    break;
                }
            }
        }
    };

    // 记录预览和应用的index
    private int previewIndex = 0;
    /**
     * -1 after bindItems means no item is applied.
     */
    private int applyIndex = 0;

    // 保存并管理Selector Item
    private ImageView[] thumbViews = null;              //缩略图Views
    private ImageView[] selectPreviewViews = null;      //选中预览边框
    private ImageView[] applyViews = null;              //应用是 点个勾

    private ViewGroup[] layoutViews = null;             //item包容,用于显示隐藏切换
    /**
     * There is one animator per item, so each can be cancelled and restarted on its own.
     */
    private ItemSizeAnimator[] sizeAnimators = null;    //Item Size Update

    /**
     * Must hold at least four paths; path i feeds item i.
     */
    private String[] thumbPaths;                        //缩略图的路径配置

    // 绘制圆角背景用
    private Bitmap shadowBitmap = null;

    // 是否允许用户点击
    private boolean itemClickEnabled = true;

    //生成预览动画委托类
    final class ItemSizeAnimator implements ValueAnimator.AnimatorUpdateListener{
        //属性动画委托类型
        private View targetView = null;                     //目标View,主要是宽高变大
        private float width = 0;                            //当前的图片宽度
        private float height = 1.0f;
        private float targetWidth = 0;                      //当前需要设置的图片目标宽度
        private float targetHeight = 1.0f;
        /**
         * Set before each animateTo by updatePreview: animDuration when animated, 0 to jump
         * straight to the target.
         */
        int duration = animDuration;                           //播放动画时间
        private ValueAnimator animator = null;

        //更新item大小动画
        public void animateTo(View view, float targetWidth, float targetHeight){
            // Cancels a running resize first so the new target replaces it instead of two
            // animators writing the same layout params.
            if(animator!=null){
                animator.cancel();
            }
            targetView = view;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            //start action
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            width = layoutParams.width;
            height = layoutParams.height;

            //如果当前大小,和目标大小一致,不需要做动画
            if(width == this.targetWidth){
                BehaviorLog.debug(TAG, "same size");
                return;
            }

            animator = ValueAnimator.ofFloat(width, this.targetWidth);
            animator.setInterpolator(new PathInterpolator(0.25f, 0.10f, 0.25f, 1.00f));
            animator.addUpdateListener(this);
            animator.setDuration(duration);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Converts the boxed animated value to a float through its string form.
            final float value = Float.valueOf(""+animation.getAnimatedValue());
            if(targetView == null) return;
            //update view layout
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            // Width and height get the same value, so the item stays square while it grows or
            // shrinks.
            layoutParams.height = layoutParams.width = (int)value;
            targetView.setLayoutParams(layoutParams);
        }
    }

    //更新预览框(开启动画)
    public void updatePreview(int targetIndex, boolean needAnim) {
        // Any index outside 0 to 3, such as the -1 set by bindItems, leaves every item at normal
        // size.
        previewIndex = targetIndex;
        //播放动画
        for (int i = 0; i < 4; i++) {
            if (previewIndex == i) {
                if(needAnim){
                    sizeAnimators[i].duration = animDuration;
                }else{
                    sizeAnimators[i].duration = 0;
                }
                sizeAnimators[i].animateTo(layoutViews[i], bigWidth, bigHeight);
            } else {
                if(needAnim){
                    sizeAnimators[i].duration = animDuration;
                }else{
                    sizeAnimators[i].duration = 0;
                }
                sizeAnimators[i].animateTo(layoutViews[i], normalWidth, normalHeight);
            }
        }
    }

    //绑定View
    public void bindItems(PreviewChangeListener listener){
        // -1 means nothing is previewed or applied yet, so the updatePreview and
        // refreshApplyVisibility calls below show every item small and no check mark.
        previewIndex = -1;
        applyIndex = -1;

        this.listener = listener;
        thumbPaths = WallpaperFrameTable.frameList;
        thumbViews = new ImageView[4];
        selectPreviewViews = new ImageView[4];
        applyViews = new ImageView[4];
        layoutViews = new ViewGroup[4];
        sizeAnimators = new ItemSizeAnimator[4];

        final Context context = getContext();

        // 生成阴影
        float selectorItemMarginLeft = getContext().getResources().getDimension(R.dimen.selector_item_layout_margin_left);
        float selectorItemMarginTop = getContext().getResources().getDimension(R.dimen.selector_item_layout_margin_top);
        float selectorItemSize = getContext().getResources().getDimension(R.dimen.selector_item_size);
        // The shadow rectangle covers the item square, shifted by the left and top margins, and
        // the bitmap adds the right and bottom margins. With margins 10, 10, 20 and 30 and item
        // size 100, the rectangle is (10,10,110,110) in a 130 x 140 bitmap.
        float selectorItemRight = selectorItemSize + selectorItemMarginLeft;
        float selectorItemMarginRight = getContext().getResources().getDimension(R.dimen.selector_item_layout_margin_right) + selectorItemRight;
        float selectorItemBottom = selectorItemSize + selectorItemMarginTop;
        float selectorItemMarginBottom = getContext().getResources().getDimension(R.dimen.selector_item_layout_margin_bottom) + selectorItemBottom;
        int radius = BehaviorUtils.dpToPx(context, 6.0f);
        int dx = BehaviorUtils.dpToPx(context, 6.0f);
        int dy = BehaviorUtils.dpToPx(context, 10.0f);
        shadowBitmap = BehaviorShadowDrawable.createShadowBitmap(
                new RectF(selectorItemMarginLeft, selectorItemMarginTop, selectorItemRight, selectorItemBottom),
                new Size((int)selectorItemMarginRight, (int)selectorItemMarginBottom), radius, dx, dy);

        //计算图片单位大小
        float selectorItemBigSize = getContext().getResources().getDimension(R.dimen.selector_item_big_size);

        for(int i=0; i<4; i++){
            sizeAnimators[i] = new ItemSizeAnimator();

            // Ids are resolved by name for each item, so the layout must define the thumb,
            // select_preview, apply and layout ids for each of 0 to 3.
            final String  thumbIdString = "selector_item_thumb_"+i;
            final String  thumbSelectIdString = "selector_item_select_preview_"+i;
            final String  thumbAppliedIdString = "selector_item_apply_"+i;
            final String  layoutIdString = "selector_item_layout_"+i;
            final String  containerIdString = "selector_item_container_"+i;

            BehaviorLog.info(TAG, "thumbIdString=" + thumbIdString + "  thumbSelectIdString=" + thumbSelectIdString +" thumbAppliedIdString="+thumbAppliedIdString);

            //获取到的所有资源id
            final int thumbId = context.getResources().getIdentifier(thumbIdString, "id", context.getPackageName());
            final int thumbSelectId = context.getResources().getIdentifier(thumbSelectIdString, "id", context.getPackageName());
            final int thumbAppliedId = context.getResources().getIdentifier(thumbAppliedIdString, "id", context.getPackageName());
            final int layoutId = context.getResources().getIdentifier(layoutIdString, "id", context.getPackageName());
            final int containerId = context.getResources().getIdentifier(containerIdString, "id", context.getPackageName());

            // 加载缩略图
            thumbViews[i] = findViewById(thumbId);
            Bitmap thumb = null;
            final String thumbPath = thumbPaths[i];
            // Once the frame table is initialized, thumbnails come through FlowerDataAdapter;
            // otherwise the path is decoded as a file. A null result keeps whatever image the view
            // already had.
            if(WallpaperFrameTable.initialized){
                thumb = FlowerDataAdapter.getInstance().loadBitmap(thumbPath);
            }else{
                thumb = BitmapFactory.decodeFile(thumbPath);
            }

            if(thumb != null) {
                thumbViews[i].setImageBitmap(thumb);
            }

            //夜间模式兼容
            BehaviorUtils.setNightMode(thumbViews[i]);

            // 特效预览
            selectPreviewViews[i] = findViewById(thumbSelectId);

            // 应用样式
            applyViews[i] = findViewById(thumbAppliedId);

            // 点击切换预览和联动
            thumbViews[i].setOnClickListener(itemClickListener);
            layoutViews[i] = findViewById(layoutId);
            // Each item is made visible here, whatever its state in the layout.
            layoutViews[i].setVisibility(View.VISIBLE);
        }

        // The sizes are set after the loop but before updatePreview, which reads them.
        normalWidth = selectorItemSize;
        normalHeight = selectorItemSize;
        bigWidth = selectorItemBigSize;
        bigHeight = selectorItemBigSize;

        //刷新布局(放大当前,不播放动画)
        updatePreview(previewIndex, false);

        // 刷新应用样式
        refreshApplyVisibility();

        // Set last, so the touch handler only starts watching scrolls once the items are bound.
        scrollHandler.scrollTarget = this;
    }

    //刷新应用样式
    private void refreshApplyVisibility(){
        //设置applyIndex
        for(int i=0;i<4;i++){
            // Only the applied item shows its check mark; -1 hides them all.
            if(applyIndex == i){
                applyViews[i].setVisibility(View.VISIBLE);
            }else{
                applyViews[i].setVisibility(View.GONE);
            }
        }
    }

    //获取应用index
    public int getApplyIndex() {
        return applyIndex;
    }

    //获取Preview Index
    public int getPreviewIndex() {
        return previewIndex;
    }

    public interface PreviewChangeListener {
        void onPreviewChanged(int newIndex);
    }

    private float normalWidth = 0;
    private float normalHeight = 0;
    private float bigWidth = 0;
    private float bigHeight = 0;

    //Scroll Watcher Instance
    public ScrollWatchHandler scrollHandler = new ScrollWatchHandler();

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On release, snapshots scrollX and schedules the first check, because a fling can keep
        // moving after the finger lifts.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if(scrollHandler.scrollTarget != null){
                // post 之后回头看看是不是停了
                scrollHandler.lastScrollX = scrollHandler.scrollTarget.getScrollX();
                scrollHandler.scrolling = true;

                scrollHandler.sendMessageDelayed(
                        scrollHandler.obtainMessage(ScrollWatchHandler.SCROLLWATCHERHANDLE_ID),
                        ScrollWatchHandler.CHECK_DELAY);
            }
        }

        // While a finger is down or moving, the view counts as scrolling and pending checks are
        // dropped, so no check can report a stop in the middle of a gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if(scrollHandler.scrollTarget != null){
                scrollHandler.scrolling = true;
                scrollHandler.removeMessages(ScrollWatchHandler.SCROLLWATCHERHANDLE_ID);
            }
        }
        // The event always goes on to HorizontalScrollView, so scrolling and flinging behave as
        // usual.
        return super.onTouchEvent(ev);
    }

    //设置应用index
    public void setApply(int apply){
        // There is no range check; an index outside 0 to 3 hides every check mark.
        this.applyIndex = apply;

        //刷新布局
        refreshApplyVisibility();
    }

    public void setItemClickEnable(boolean enable){
        this.itemClickEnabled = enable;
    }

    //静默模式设置预览
    public void setPreview(int index){
        // Does the same resize as a click, but without animation, the click gap check or a
        // listener call.
        updatePreview(index, false);
    }

    //#################################Construct


    public BehaviorHorizontalScrollView(Context context) {
        super(context);
    }

    public BehaviorHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BehaviorHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
