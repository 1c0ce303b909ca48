package com.vivo.livewallpaper.behavior.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.vivo.common.BbkTitleView;
import com.vivo.datashare.sport.query.StepQueryManager;
import com.vivo.datashare.sport.query.stepImpl.IStepProvider;
import com.vivo.livewallpaper.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.analytics.DataAnalyticsUtils;
import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorColorSelectorView;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorDeskView;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorHelperSpan;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorHorizontalScrollView;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorPreviewAnimView;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorTitleView;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.BehaviorListDialog;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.DeleteDialogShowListener;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.OkDialogShowListener;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.PromptCancelButtonListener;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.PromptDialog;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.PromptOpenListener;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.RemoveDialog;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.RemoveDialogDeleteListener;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.RemoveDialogNegativeListener;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.RemoveDialogPositiveListener;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.StepDialog;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.StepDialogNegativeListener;
import com.vivo.livewallpaper.behavior.settings.ui.dialog.StepDialogPositiveListener;
import com.vivo.livewallpaper.behavior.settings.ui.preview.BehaviorSurfaceView;
import com.vivo.livewallpaper.behavior.settings.ui.preview.BehaviorVideoPreview;
import com.vivo.livewallpaper.behavioriqoo.R;
import com.vivo.livewallpaper.behavioriqoo.VivoRenderEngine;
import com.vivo.livewallpaper.behavioriqoo.render.FrameAnimManager;
import com.vivo.livewallpaper.behavioriqoo.render.GlWallpaperRenderer;
import com.vivo.livewallpaper.behavioriqoo.util.Constants;
import com.vivo.vivowidget.AnimButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

import vivo.util.VLog;

public class BehaviorSettingsActivity extends Activity {
    TextView descriptionView; // 提示控件
    BehaviorHorizontalScrollView flowerList;// 预览轮播的父容器
    private TextView stepCountView; // 步数目标或v域值的显示
    private View stepEditView; // 步数或v域值编辑按钮
    private TextView stepWordView; // 步数目标后面的文字
    BehaviorHelperSpan descriptionSpan; // 提示中的传送门文字
    TextView titleCenterView;
    Button rightButton;// 更多按钮
    private Button leftButton;// 返回按钮

    private SettingsObserver powerSaveObserver;
    private SettingsObserver.StateListener powerSaveListener;
    private boolean isWallpaperSet;

    private BehaviorTitleView titleView;// 标题栏
    private View applyView; // 应用按钮
    /**
     * Shared singleton store of the wallpaper items; previewId, isDeletable, removeWallpaper and
     * onResume all look items up in it by innerId.
     */
    FlowerDataAdapter wallpaperStore = FlowerDataAdapter.getInstance();// 数据仓库
    /**
     * Bound to the main looper and used only to post delayed runnables (the first-time helper
     * popup and the carousel scroll); onDestroy clears whatever is still pending.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            // No messages are handled here.
        }
    };
    /**
     * Owns the animated preview; onCreate wires its surface view, its two preview views and its
     * first-frame listener before updateModeView runs.
     */
    BehaviorVideoPreview previewController = new BehaviorVideoPreview();// 预览管理器
    private BehaviorListDialog targetDialog;// 目标选择对话框
    /**
     * Recognizes taps on the desk mock-up and switches back to the selector; created in onCreate
     * and fed by the desk view's touch listener.
     */
    GestureDetector deskGestureDetector;// 手势识别对象
    /**
     * Recognizes taps on the selector container and switches to the desk mock-up; created in
     * initSelectorContainer.
     */
    GestureDetector selectorGestureDetector;// 手势识别对象

    ListPopupWindow modePopup;// 右侧更多按钮弹框
    RemoveDialog removeDialog;// 删除确认对话框

    PromptDialog promptDialog; // 提示对话框

    IStepProvider provider;// 步数管理对象
    boolean isDeskShown = false;// 桌面预览是否显示
    /**
     * Selected mode, kept in 1..4 by initModeId; the carousel uses the zero-based index modeId -
     * 1, so mode 3 is carousel item 2.
     */
    int modeId = 1;// 当前模式ID
    /**
     * Selected color variant in 1..4; the color selector uses the zero-based index wallpaperId -
     * 1, so the default 2 starts the selector at item 1.
     */
    int wallpaperId = 2;// 当前壁纸ID
    /**
     * Target used when modeId is 2; onResume overwrites it from the provider's stored targets
     * under key "2", and the target dialog overwrites it on selection.
     */
    int pTarget = 4000;// P域默认目标
    /**
     * Target used when modeId is 3; only 20000, 20001 and 20002 have display labels in
     * getVTargetString, and onResume reloads it from key "3".
     */
    int vTarget = 20000;// V域默认目标
    boolean isMonsterOn = false;// 是否为节能模式
    private boolean hasResumedOnce = false;// 是否已执行过onResume
    /**
     * Shared by both gesture detectors, so a tap on either surface within 500 ms of the previous
     * tap on either one is dropped.
     */
    long lastClickTime;// 用户上一次点击的时间
    /**
     * Set by the delete menu from the provider's applied wallpaper id and copied into
     * removeDialog.isCurrent to pick which delete dialog is built.
     */
    boolean isCurrentWallpaper = true;// 正在应用的壁纸是否为当前壁纸
    /**
     * Lowest parsed OS version for which the apply click proceeds; below it the click only shows a
     * failure toast.
     */
    static float minOsVersion = 13.0f;
    /**
     * Target reported with the apply analytics; stays -1 until an apply in mode 2 or 3 copies
     * pTarget or vTarget into it, and keeps the last such value for modes 1 and 4.
     */
    int steps = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BehaviorLog.debug("BehaviorSettingsActivity", "[onAttachedToWindow]");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BehaviorLog.debug("BehaviorSettingsActivity", "[onCreate] taskId=" + this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read before the preview is wired so that previewController.useAltFrames, set further
        // down from this field, starts in the right frame set.
        isMonsterOn = BehaviorUtils.isPowerSaveMode(this);
        Log.d("wk", "onCreate: 开始运行");
        setContentView(R.layout.livewallpaper_activity_setting);

        // Pulls the remote item list into the store early; onResume syncs again before resolving
        // previewId.
        wallpaperStore.syncRemoteWallpaperList();
        provider = new StepQueryManager(this);
        // Reacts to power-save changes by switching the surface view to the matching frame sets
        // and monster animation, then restarting playback from the new frames.
        powerSaveListener = new SettingsObserver.StateListener() {

            @Override
            public void onStateChanged(boolean enabled) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[onMonsterChange] isMonsterOn" + enabled);
                isMonsterOn = enabled;
                BehaviorVideoPreview preview = previewController;
                // Drops pending preview messages before scheduling message 1002 again, so only one
                // delayed message stays queued after a toggle.
                preview.handler.removeCallbacksAndMessages(null);
                preview.handler.sendEmptyMessageDelayed(1002, 15000L);
                preview.useAltFrames = enabled;
                BehaviorSurfaceView surfaceView = preview.surfaceView;
                VLog.d("BehaviorSurfaceView", "isMonsterOn = " + enabled);
                if (enabled) {
                    surfaceView.renderer.initMonsterAnim(Constants.MODE_ORANGE);
                    surfaceView.frames = BehaviorConstants.previewFramesPowerSave();
                    surfaceView.secondaryFrames = BehaviorConstants.loopFramesPowerSave();
                } else {
                    surfaceView.renderer.initMonsterAnim(Constants.MODE_BLUE);
                    surfaceView.frames = BehaviorConstants.previewFrames();
                    surfaceView.secondaryFrames = BehaviorConstants.loopFrames();
                }
                surfaceView.playing = true;
                surfaceView.playState = 2;
                surfaceView.renderer.resetBlockTexStatus();
                // Pending surface messages are cleared before 3 and 2 are posted, so messages
                // queued for the old frame set are not handled after the switch.
                surfaceView.handler.removeCallbacksAndMessages(null);
                surfaceView.handler.sendEmptyMessage(3);
                // Integer division by 5, matching the 5 passed alongside; a 100-frame array gives
                // 20 and a 47-frame array gives 9.
                int frameCount = surfaceView.frames.length / 5;
                surfaceView.renderer.initAndStartProgressAnim(surfaceView.frames, 1, 5, frameCount);
                surfaceView.handler.sendEmptyMessageDelayed(2, 16L);
            }

        };
        // Wires the observer by hand: listener first, then the cached current state, then a
        // content observer for the power_save_type entry of Settings.System; onDestroy unregisters
        // it.
        powerSaveObserver = new SettingsObserver(this);
        SettingsObserver observer = powerSaveObserver;
        observer.listener = powerSaveListener;
        observer.enabled = BehaviorUtils.isPowerSaveMode(observer.context);
        // The Handler is created in onCreate on the main thread, so change callbacks are delivered
        // on the main looper where views may be touched.
        observer.observer = new SettingsChangeObserver(observer, new Handler());
        observer.context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("power_save_type"), false, observer.observer);
        // Decides whether the mode comes from the provider or falls back to defaults in the two
        // init calls below.
        isWallpaperSet = BehaviorUtils.isBehaviorWallpaperSet(this);
        Log.d("BehaviorSettingsActivity", "onCreate: Whether to apply wallpaper" + isWallpaperSet);
        // Must run before initColorList, which derives the selector's start position from
        // wallpaperId.
        initWallpaperId(isWallpaperSet);
        // Must run before updateModeView, which builds the description and target controls for
        // modeId.
        initModeId(isWallpaperSet);
        showSystemUI();
        // initTitle creates rightButton and removeDialog, initTargetViews creates targetDialog,
        // initApplyButton creates promptDialog and the applier, and initSelectorContainer sets
        // selectedContainer; later calls and listeners rely on all of these being non-null.
        initTitle();
        initTargetViews();
        initApplyButton();
        initSelectorContainer();
        initDeskView();
        // Single taps on the desk mock-up return to the selector; all other gestures are left
        // unhandled.
        deskGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            public final boolean onDown(MotionEvent e) {
                return false;
            }

            public final void onShowPress(MotionEvent e) {
            }

            public final boolean onSingleTapUp(MotionEvent e) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[onSingleTapUp] show desk view");
                long time = SystemClock.elapsedRealtime();
                // Debounce against the shared lastClickTime: a tap less than 500 ms after the
                // previous tap on either surface only updates the timestamp and is swallowed.
                boolean fastClick = time - lastClickTime < 500;
                lastClickTime = time;
                if (fastClick) {
                    BehaviorLog.warn("BehaviorSettingsActivity", "[onSingleTapUp] not supported continue click");
                    return true;
                }
                // While the target dialog is open the switch is ignored, so the dialog never sits
                // over the desk mock-up.
                if (targetDialog != null && targetDialog.isShowing()) {
                    return true;
                }

                deskView.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this, R.anim.desk_exit);
                anim.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));
                deskView.startAnimation(anim);
                AnimationSet set = new AnimationSet(false);
                Animation anim1 = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this, R.anim.selector_container_enter);
                anim1.setInterpolator(new PathInterpolator(0.25f, 0.7f, 0.3f, 1.0f));
                set.addAnimation(anim1);
                selectedContainer.startAnimation(anim1);
                selectedContainer.setVisibility(View.VISIBLE);
                // Restores the app name that the switch to the desk view cleared.
                if (titleCenterView != null) {
                    titleCenterView.setText(R.string.app_name);
                }
                // Re-enables carousel taps, which the switch to the desk view disabled.
                flowerList.setItemClickEnable(true);
                isDeskShown = false;
                // updateApplyButton hides the more button while isDeskShown is true, so it is
                // recomputed after the flag is cleared.
                updateApplyButton(previewId);
                showSystemUI();
                return true;
            }

            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float diffX,
                                          float diffY) {
                return false;
            }

            public final void onLongPress(MotionEvent e) {
            }

            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                         float velocityY) {
                return false;
            }
        });
        // Returning true consumes the whole gesture, so the detector receives the ACTION_DOWN it
        // needs to recognize a tap.
        deskView.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[onTouch] show control container");
                deskGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        descriptionView = (TextView) findViewById(R.id.description);
        // Gives the helper icon span press feedback: a press inside the span's bounds dims it to
        // alpha 0.3 and consumes the event; release restores alpha 1 and, if still inside, opens
        // the helper popup; cancel or outside also restores alpha. Any other case returns false so
        // the text view handles the event itself.
        descriptionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BehaviorLog.debug("BehaviorSettingsActivity", "onClick(): Description view clicked");
                // descriptionSpan is non-null only in mode 3, where updateModeView creates it.
                if (descriptionSpan != null) {
                    BehaviorHelperSpan span = descriptionSpan;
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        // 按下时若落在传送门图标上则变暗
                        if (span.bounds.contains(event.getX(), event.getY())) {
                            span.alpha = 0.3f;
                            v.invalidate();
                            return true;
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        // Alpha is restored on every release, even one outside the icon, so the
                        // span never stays dimmed.
                        if (span.alpha < 1.0f) {
                            span.alpha = 1.0f;
                            v.invalidate();
                        }
                        if (span.bounds.contains(event.getX(), event.getY())) {
                            // The popup opens only when a click listener is set, which
                            // updateModeView does for mode 3.
                            if (span.clickListener != null) {
                                span.showHelperPopup(v);
                            }
                            return true;
                        }
                    } else if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE)
                            && span.alpha < 1.0f) {
                        span.alpha = 1.0f;
                        v.invalidate();
                    }
                }
                return false;
            }
        });
        initStepEdit();
        initColorList();
        // The controller uses the power-save state read at the start of onCreate; later changes
        // reach it through the power-save listener.
        previewController.useAltFrames = isMonsterOn;
        previewController.activity = this;
        previewController.surfaceView = (BehaviorSurfaceView) findViewById(R.id.video_view);
        previewController.previewView = (BehaviorPreviewAnimView) findViewById(R.id.preview_view_enter);
        previewController.previewView.setVisibility(View.VISIBLE);
        BehaviorUtils.setNightMode(previewController.previewView);
        previewController.nextPreviewView = (BehaviorPreviewAnimView) findViewById(R.id.preview_view_exit);
        BehaviorUtils.setNightMode(previewController.nextPreviewView);
        previewController.nextPreviewView.setVisibility(View.VISIBLE);
        // The first-frame listener is an inner instance tied to the controller's current changeId
        // and is registered as the surface view's callback.
        previewController.firstFrameListener = previewController.new FirstFrameListener(previewController.changeId);
        previewController.surfaceView.setCallback(previewController.firstFrameListener);
        // Needs descriptionView, the step views from initStepEdit and targetDialog, so it runs
        // after all of them.
        updateModeView();
        FrameLayout layout = (FrameLayout) findViewById(R.id.selected_layout);
        // The selected layout consumes every touch, so touches on its empty area do not reach
        // views beneath it.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Leaves wallpaperId in 1..4: when the behavior wallpaper is set an out-of-range value is
     * replaced by 2, and when it is not set the id is 2.
     */
    private void initWallpaperId(boolean isWallpaperSet) {
        BehaviorLog.info("BehaviorSettingsActivity", "[initWallpaperId] HIT");
        if (isWallpaperSet) {
            if (!(wallpaperId == 1 || wallpaperId == 2 || wallpaperId == 3 || wallpaperId == 4)) {
                wallpaperId = 2;
            }
        } else {
            wallpaperId = 2;
        }
    }

    /**
     * Both the edit icon and the count text open the target dialog for the current mode, and both
     * dim to alpha 0.3 while pressed.
     */
    private void initStepEdit() {
        stepEditView = findViewById(R.id.step_edit);
        stepEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[onClick]:Behavior target dialog show");
                // Opens the dialog only while the selector container is visible, and never stacks
                // a second show over an open dialog.
                if (isStepEditVisible()) {
                    if (!targetDialog.isShowing()) {
                        targetDialog.show(modeId);
                    }
                }
            }
        });
        stepEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        v.setAlpha(1.0f);
                        break;
                }
                // Returning false lets the view's own click handling run, so onClick still fires
                // after the alpha feedback.
                return false;
            }

        });
        stepCountView = (TextView) findViewById(R.id.step_count);
        stepCountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[onClick]:Behavior target dialog show");
                if (isStepEditVisible()) {
                    if (!targetDialog.isShowing()) {
                        targetDialog.show(modeId);
                    }
                }
            }

        });
        stepCountView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        v.setAlpha(1.0f);
                        break;
                }
                return false;
            }

        });
        stepWordView = (TextView) findViewById(R.id.step_word);
    }

    /**
     * Reads the applied mode from the provider under the given authority when the wallpaper is
     * set; any value outside 1..4, such as 0 or 5, becomes mode 1, as does the unset case.
     */
    private void initModeId(boolean isWallpaperSet) {
        BehaviorLog.info("BehaviorSettingsActivity", "[initModeId] HIT");
        if (isWallpaperSet) {
            modeId = BehaviorProvider2.getSelectedMode(getApplicationContext(),
                    "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider");
            Log.d("BehaviorSettingsActivity", "initModeId: " + modeId);
            BehaviorLog.info("BehaviorSettingsActivity", "[initModeId] HIT0: mode id is:" + modeId);
            if (!(modeId == 1 || modeId == 2 || modeId == 3 || modeId == 4)) {
                modeId = 1;
            }
        } else {
            modeId = 1;
        }
    }

    /**
     * Builds the title bar: pushes it below the status bar, styles the center title, and wires the
     * back button to finish and the more button to a one-entry delete menu; it also creates
     * removeDialog with a callback that deletes the previewed item and reports analytics.
     */
    private void initTitle() {
        titleView = (BehaviorTitleView) findViewById(R.id.behavior_settings_title);
        Resources resources = getResources();

        int statusBarResId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // When the platform dimension is not found the height is -1, which then becomes the top
        // margin.
        int statusBarHeight = statusBarResId > 0 ? resources.getDimensionPixelSize(statusBarResId)
                : -1;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        titleView.setLayoutParams(layoutParams);

        titleCenterView = titleView.getCenterView();
        if (titleCenterView != null) {
            titleCenterView.setShadowLayer(6, 0, 2, 0x66000000);
            titleCenterView.setTextColor(ContextCompat.getColor(this, R.color.live_wallpaper_text_color));
            titleCenterView.setText(R.string.app_name);
            titleCenterView.setVisibility(View.VISIBLE);
        }
        titleView.setTextLineAlpha(0.15f);
        titleView.setTextLineColor(ContextCompat.getColor(this, R.color.high_light_color));

        titleView.showLeftButton();
        titleView.showRightButton();
        titleView.setLeftButtonEnable(true);
        titleView.setRightButtonEnable(true);
        titleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        titleView.setRightButtonIcon(R.drawable.ic_more_vertical_light);

        rightButton = titleView.getRightButton();
        titleView.initLeftIconButton();
        titleView.initRightIconButton();

        leftButton = titleView.getLeftButton();
        BehaviorUtils.setNightMode(leftButton);
        BehaviorUtils.setNightMode(rightButton);

        titleView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorSettingsActivity.this.finish();
            }
        });
        titleView.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu has a single entry, so position 0 in the item listener below is the
                // delete action.
                ArrayList<String> items = new ArrayList<String>();
                items.add(getResources().getString(R.string.delete_dialog_positive));
                modePopup = new ListPopupWindow(BehaviorSettingsActivity.this, null, 0, R.style.Widget_Vigour_ListPopupWindow);
                modePopup.setAdapter(
                        new ArrayAdapter<String>(BehaviorSettingsActivity.this, R.layout.list_popupwindow_item, items));
                modePopup.setAnchorView(rightButton);
                // The popup width starts at listpopupwindow_width, grows to the widest measured
                // item and is then clamped between the min and max dimensions.
                int maxWidthItem = (int) getResources().getDimension(R.dimen.listpopupwindow_width);
                for (String menuItemStr : items) {
                    View menuItemView = View.inflate(BehaviorSettingsActivity.this, R.layout.list_popupwindow_item, null);
                    TextView menuItemTextView = (TextView) menuItemView;
                    menuItemTextView.setText(menuItemStr);
                    // measure(0, 0) passes UNSPECIFIED specs, giving each item its natural
                    // unconstrained width.
                    menuItemTextView.measure(0, 0);
                    if (maxWidthItem <= menuItemTextView.getMeasuredWidth()) {
                        maxWidthItem = menuItemTextView.getMeasuredWidth();
                    }
                }
                if (maxWidthItem > (int) getResources().getDimension(R.dimen.listpopupwindow_max_width)) {
                    maxWidthItem = (int) getResources().getDimension(R.dimen.listpopupwindow_max_width);
                } else if (maxWidthItem < (int) getResources().getDimension(R.dimen.listpopupwindow_min_width)) {
                    maxWidthItem = (int) getResources().getDimension(R.dimen.listpopupwindow_min_width);
                }
                int horizontalOffset = 0;
                boolean isRtl = false;
                Locale locale = Locale.getDefault();
                final int directionality = TextUtils.getLayoutDirectionFromLocale(locale);
                if (directionality == View.LAYOUT_DIRECTION_RTL) {
                    isRtl = true;
                } else {
                    isRtl = false;
                }
                // In left-to-right layouts the popup is shifted left by width - dp_30 + dp_20 -
                // dp_12; with those in pixels as 200, 30, 20 and 12 the distance is 178 and the
                // offset -178. In right-to-left layouts the offset stays 0.
                if (!isRtl) {
                    int maxLimit = (int) getResources().getDimension(R.dimen.dp_30);
                    int rightOffset = (int) getResources().getDimension(R.dimen.dp_20);
                    int distance = maxWidthItem - maxLimit + rightOffset - (int) getResources().getDimension(R.dimen.dp_12);
                    horizontalOffset = -distance;
                }

                modePopup.setHorizontalOffset(horizontalOffset);
                modePopup.setWidth(maxWidthItem);
                modePopup.setVerticalOffset((int) getResources().getDimension(R.dimen.dp_10));
                modePopup.setAnimationStyle(R.style.vigour_list_popwindow_animation);
                modePopup.setModal(true);
                modePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        modePopup.dismiss();
                        if (position == 0) {
                            int curUsingWallpaperId = BehaviorProvider2.getSelectedWallpaperId(getApplicationContext(),
                                    "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider");
                            // True when the previewed item is the one the provider reports as
                            // applied; this selects which delete dialog is built below.
                            isCurrentWallpaper = (curUsingWallpaperId == previewId);
                            VLog.d("BehaviorSettingsActivity", "isApplyNotSystemRes curUsingWallpaperId: " + curUsingWallpaperId + ", wallpaperId: " + previewId);
                            removeDialog.isCurrent = isCurrentWallpaper;
                            // The dialog is built only while the selector is visible and no
                            // earlier delete dialog is showing, so repeated taps do not stack
                            // dialogs.
                            if (isStepEditVisible()
                                    && (removeDialog.dialog == null || !removeDialog.dialog.isShowing())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(removeDialog.context, 51314692);
                                String negativeText;
                                DialogInterface.OnClickListener negativeListener;
                                // For the applied wallpaper the dialog gets a description and only
                                // a negative button wired to RemoveDialogDeleteListener; otherwise
                                // it gets a warning title with a positive button wired to
                                // RemoveDialogPositiveListener and a cancel button.
                                if (removeDialog.isCurrent) {
                                    builder.setTitle(removeDialog.context.getResources().getString(R.string.prompt_dialog_title));
                                    builder.setMessage(removeDialog.context.getResources().getString(R.string.delete_dialog_description));
                                    negativeText = removeDialog.context.getResources().getString(R.string.delete_dialog_button);
                                    negativeListener = new RemoveDialogDeleteListener(removeDialog);
                                } else {
                                    builder.setTitle(removeDialog.context.getResources().getString(R.string.delete_wallpaper_attention));
                                    builder.setPositiveButton(removeDialog.context.getResources().getString(R.string.delete_dialog_positive),
                                            new RemoveDialogPositiveListener(removeDialog));
                                    negativeText = removeDialog.context.getResources().getString(R.string.target_choice_dialog_cancel);
                                    negativeListener = new RemoveDialogNegativeListener(removeDialog);
                                }
                                builder.setNegativeButton(negativeText, negativeListener);
                                removeDialog.dialog = builder.create();
                                removeDialog.dialog.setCanceledOnTouchOutside(true);
                                removeDialog.dialog.setOnShowListener(new DeleteDialogShowListener(removeDialog));
                                removeDialog.dialog.show();
                            }
                        }
                    }
                });
                modePopup.show();
            }
        });
        // Runs when the remove dialog confirms deletion: the previewed item is removed first, and
        // the analytics event is sent afterwards only when the intent carries extras and a
        // non-empty behavior set can be built.
        removeDialog = new RemoveDialog(this, new RemoveDialog.Callback() {

            @Override
            public void onRemoveWallpaper() {
                removeWallpaper(previewId);
                int innerId = previewId;
                Intent intent = getIntent();
                BehaviorLog.debug("DataAnalyticsManager", "deleteWallpaper(): behaviorType=2, innerId=" + innerId);
                if (intent == null) {
                    BehaviorLog.error("DataAnalyticsManager", "startPreview(): intent is null");
                    return;
                }
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    BehaviorLog.error("DataAnalyticsManager", "startPreview(): bundle is null");
                    return;
                }
                String requester = extras.getString("requester");
                BehaviorLog.debug("DataAnalyticsManager", "startPreview(): requester from:" + requester);
                // Maps the requester to a source code: the three itheme values give 2, desk and
                // desk_deformer keep 1, quick_start gives 3, itheme_settings gives 4, and anything
                // else, including a missing requester, gives 0.
                int from = 1;
                if ("itheme_online".equals(requester) || "itheme".equals(requester) || "itheme_res_list".equals(requester)) {
                    from = 2;
                } else if (!"desk".equals(requester) && !"desk_deformer".equals(requester)) {
                    from = "quick_start".equals(requester) ? 3 : "itheme_settings".equals(requester) ? 4 : 0;
                }
                // Mode and target are passed as -1 because a deletion has neither.
                String behaviorSet = DataAnalyticsManager.buildBehaviorSet(innerId, -1, -1);
                if (TextUtils.isEmpty(behaviorSet)) {
                    BehaviorLog.error("DataAnalyticsManager", "deleteWallpaper(): behaviorSet is empty");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("uuid", UUID.randomUUID().toString());
                params.put("from", String.valueOf(from));
                params.put("behavior_type", "2");
                params.put("desk_type", "" + DataAnalyticsManager.getDeskType());
                params.put("button_name", "3");
                params.put("behavior_set", behaviorSet);
                DataAnalyticsUtils.reportTraceEvent("A637", "1|1|10", params);
            }

        });
    }

    /**
     * Refuses, with a failure toast, an id missing from the store, a system resource, or the id
     * the provider reports as applied; otherwise deletes the item and either closes the screen or
     * refreshes the more button.
     */
    final void removeWallpaper(int id) {
        final int innerId = id;
        BehaviorLog.debug("BehaviorSettingsActivity", "[removeWallpaper], innerId = " + innerId);
        final FlowerDataAdapter.WallpaperItem item = wallpaperStore.getItem(innerId);
        if (item == null) {
            BehaviorLog.debug("BehaviorSettingsActivity", "[removeWallpaper] remove ERROR-1");
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.remove_wallpaper_fail), Toast.LENGTH_SHORT)
                    .show();
        } else if (item.systemRes) {
            BehaviorLog.debug("BehaviorSettingsActivity", "[removeWallpaper] remove ERROR-2");
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.remove_wallpaper_fail), Toast.LENGTH_SHORT)
                    .show();
        } else if (BehaviorProvider2.getSelectedWallpaperId(getApplicationContext(),
                "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider") == innerId) {
            BehaviorLog.debug("BehaviorSettingsActivity", "[removeWallpaper] remove ERROR-3");
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.remove_wallpaper_fail), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The count is checked before deleting, so 1 means the item being removed is the last
            // one; the screen then closes instead of showing an empty carousel.
            if (wallpaperStore.getItemCount() == 1) {
                deleteWallpaper(innerId);
                Log.d("BehaviorSettingsActivity", "removeWallpaper: deleted successfully");
                finish();
                return;
            }
            deleteWallpaper(innerId);
            // Re-evaluates the more button for previewId after the store has changed.
            updateApplyButton(previewId);
        }
    }


    /**
     * The dialog reports the mode it was opened for together with the chosen value; only modes 2
     * and 3 store a target, and any other mode is logged and returns without refreshing the text.
     */
    private void initTargetViews() {
        targetDialog = new BehaviorListDialog(this, new BehaviorListDialog.TargetSelectedListener() {

            @Override
            public void onTargetSelected(int modeId, int targetValue) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[onChoiceItem]:Behavior target dialog choose: targetValue=" + targetValue);
                switch (modeId) {
                    case 2:
                        pTarget = targetValue;
                        break;
                    case 3:
                        vTarget = targetValue;
                        break;
                    default:
                        BehaviorLog.error("BehaviorSettingsActivity", "[initStepCountView]: should not came here!");
                        return;
                }
                updateTargetText();
            }

        });
    }


    /**
     * Rebuilds the target area and description for modeId: modes 1 and 4 hide the edit container
     * (INVISIBLE keeps its space) with plain text, mode 2 shows the container with plain text, and
     * mode 3 adds the helper icon span. A value outside 1..4 leaves the views as they were.
     */
    private void updateModeView() {
        final View stepEditContainer = findViewById(R.id.step_edit_container);
        if (modeId == 1) {
            stepEditContainer.setVisibility(View.INVISIBLE);
            descriptionView.setText(R.string.target_settings_description0);
            descriptionSpan = null;
        } else if (modeId == 2) {
            stepEditContainer.setVisibility(View.VISIBLE);
            descriptionView.setText(R.string.target_settings_description1);
            descriptionSpan = null;
            updateTargetText();
        } else if (modeId == 3) {
            stepEditContainer.setVisibility(View.VISIBLE);
            // The trailing space gives the span a one-character range at the end; for a
            // 10-character description the text has length 11 and the span covers 10..11.
            final String text = getResources().getString(R.string.target_settings_description2) + " ";
            descriptionView = (TextView) findViewById(R.id.description);
            final SpannableString span = new SpannableString(text);
            descriptionSpan = new BehaviorHelperSpan(this);
            span.setSpan(descriptionSpan, text.length() - 1, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionSpan.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BehaviorLog.debug("BehaviorSettingsActivity", "onClick():Image span clicked");
                }
            };
            descriptionView.setText(span);
            // 首次进入该模式时自动弹出一次帮助气泡
            if (!BehaviorPreferences.hasShownVstepPop(getApplicationContext())) {
                BehaviorPreferences.setVstepPopShown(getApplicationContext());
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        descriptionSpan.showHelperPopup(descriptionView);
                    }
                }, 150);
            }
            updateTargetText();
        } else if (modeId == 4) {
            stepEditContainer.setVisibility(View.INVISIBLE);
            descriptionView.setText(R.string.target_settings_description3);
            descriptionSpan = null;
        }
    }

    /**
     * Pushes both targets into the dialog so it opens on the current values, then writes the count
     * for mode 2 (number plus unit word) or mode 3 (label, unit word hidden); in other modes only
     * the dialog is updated. Needs targetDialog, stepCountView and stepWordView, so callers run
     * after initTargetViews and initStepEdit.
     */
    final void updateTargetText() {
        targetDialog.setTarget(pTarget, vTarget);
        if (modeId == 2) {
            stepCountView.setText(pTarget + "");
            stepWordView.setVisibility(View.VISIBLE);
        } else if (modeId == 3) {
            stepCountView.setText(getVTargetString(vTarget));
            stepWordView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the three known V targets to their labels; any other value is logged and shown as an
     * empty string.
     */
    private String getVTargetString(int vTarget) {
        switch (vTarget) {
            case 20000:
                return getResources().getString(R.string.v_target_choice_dialog_item0);
            case 20001:
                return getResources().getString(R.string.v_target_choice_dialog_item1);
            case 20002:
                return getResources().getString(R.string.v_target_choice_dialog_item2);
            default:
                BehaviorLog.error("BehaviorSettingsActivity", "[getVTargetString]:should not came here vTarget is :" + vTarget);
        }
        return "";
    }

    /**
     * Sets up the applier: a receiver for two wallpaper-changed actions at priority 1000, a worker
     * HandlerThread driving an ApplyHandler, and a result callback into applyWallpaperEnd;
     * onDestroy undoes each of these. It also creates the step prompt dialog, whose cancel
     * finishes the screen, and the apply click flow.
     */
    private void initApplyButton() {
        applyManager = new BehaviorWallpaperApplier(this);
        BehaviorLog.debug("BehaviorWallpaperApply", "[init]");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.WALLPAPER_CHANGED");
        filter.addAction("com.vivo.action.livewallpaper.changed");
        filter.setPriority(1000);
        applyManager.context.registerReceiver(applyManager.wallpaperReceiver, filter);
        applyManager.workThread = new HandlerThread("ApplyThread");
        applyManager.workThread.start();
        applyManager.workHandler = new ApplyHandler(applyManager, applyManager.workThread.getLooper());
        applyManager.callback = new BehaviorWallpaperApplier.ResultCallback() {

            @Override
            public void onResult(boolean success) {
                applyWallpaperEnd(success);
            }

        };
        promptDialog = new PromptDialog(this, new PromptDialog.Callback() {

            @Override
            public void onPromptCancel() {
                BehaviorLog.debug("BehaviorSettingsActivity", "[initApplyButton.PromptDialog.onClickCancel]");
                finish();
            }

        });
        applyView = findViewById(R.id.apply);
        if (applyView instanceof AnimButton) {
            ((AnimButton) applyView).setAllowAnim(true);
        }
        // Apply flow: refuse if setting wallpapers is disallowed, ignore while the desk mock-up is
        // shown, warn with the prompt dialog for some step-query results in mode 2, gate on OS
        // version, persist a JSON record, then start the applier.
        applyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[initApplyButton.onClick]");
                if (BehaviorUtils.isDisallowSetWallpaper(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.wallpaper_setting_forbidden), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (!isStepEditVisible()) {
                    return;
                }
                if (modeId == 2) {
                    int step = provider.queryTodayStep();
                    // These query results open the prompt dialog, but the apply flow below still
                    // continues; the prompt is built only when none is already showing.
                    if (step == -7 || step == -3 || step == -4) {
                        BehaviorLog.debug("BehaviorSettingsActivity", "[initApplyButton.onClick.queryTodayStep] step= " + step);
                        if (!promptDialog.isShowing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(promptDialog.context, 51314692);
                            builder.setTitle(R.string.prompt_dialog_title);
                            builder.setMessage(R.string.prompt_dialog_description);
                            builder.setPositiveButton(R.string.prompt_dialog_open, new PromptOpenListener(promptDialog));
                            builder.setNegativeButton(R.string.prompt_dialog_cancel, new PromptCancelButtonListener(promptDialog));
                            promptDialog.dialog = builder.create();
                            promptDialog.dialog.setCanceledOnTouchOutside(true);
                            promptDialog.dialog.show();
                        }
                    }
                }

                float osVersion = Float.parseFloat(BehaviorUtils.getOsVersion());
                if (osVersion >= minOsVersion) {
                    BehaviorLog.debug("BehaviorSettingsActivity", "[applyWallpaperStart] ");
                    // Apply flow start.
                    String sWallpaperPreviewId;
                    try {
                        final JSONObject object = new JSONObject();
                        // Modes 2 and 3 add their target and copy it into steps; with mode 2,
                        // pTarget 4000 and wallpaperId 2 the record holds target 4000, modeId 2
                        // and wallpaperId 2. Modes 1 and 4 log and write no target key.
                        switch (modeId) {
                            case 2:
                                steps = pTarget;
                                object.put("target", pTarget);
                                break;
                            case 3:
                                steps = vTarget;
                                object.put("target", vTarget);
                                break;
                            default:
                                BehaviorLog.error("BehaviorSettingsActivity", "[applyWallpaperStart] should not came here!!!");
                                break;
                        }
                        object.put("modeId", modeId);
                        object.put("wallpaperId", wallpaperId);
                        sWallpaperPreviewId = object.toString();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.set_wallpaper_fail), Toast.LENGTH_SHORT)
                                .show();
                        finish();
                        return;
                    }
                    // The record is stored in the provider before the applier starts, whatever the
                    // later apply result is.
                    BehaviorProvider2.saveApply(getApplicationContext(),
                            "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider", sWallpaperPreviewId);
                    BehaviorLog.debug("TAG", "[applyWallpaperStart] pTarget=" + pTarget + "vTarget=" + vTarget + ", modeId=" + modeId
                            + ", wallpaperId=" + wallpaperId + ", data:" + sWallpaperPreviewId);
                    BehaviorWallpaperApplier applier = applyManager;
                    // applyCount is incremented on every attempt, including refused ones, and only
                    // feeds the log line.
                    BehaviorLog.info("BehaviorWallpaperApply", "SET WALLPAPER START >>>>>" + ++applier.applyCount);
                    // Guard against overlapping applies: while one is in flight a new click is
                    // answered at once with sendResult(-1).
                    if (applier.applying) {
                        BehaviorLog.debug("BehaviorWallpaperApply", "[setWallpaper]: is running!");
                        applier.sendResult(-1);
                        return;
                    }
                    applier.applying = true;
                    applier.applyId = wallpaperId;
                    applier.target = steps;
                    applier.modeId = modeId;
                    // Without a service connection the applier binds with BIND_AUTO_CREATE and
                    // returns, so the request is not sent from this click; with a connection the
                    // request is sent immediately.
                    if (!applier.serviceConnected) {
                        BehaviorLog.debug("BehaviorWallpaperApply", "[setWallpaperWork]: connect!");
                        BehaviorLog.debug("BehaviorWallpaperApply", "[attemptToBindService]");
                        Intent intent = new Intent();
                        intent.setAction("com.bbk.theme.aidl");
                        intent.setPackage("com.bbk.theme");
                        applier.context.bindService(intent, applier.serviceConnection, Context.BIND_AUTO_CREATE);
                        return;
                    }
                    applier.sendSetWallpaperRequest();
                } else {
                    Toast.makeText(BehaviorSettingsActivity.this, getString(R.string.set_wallpaper_fail),
                            Toast.LENGTH_SHORT).show();
                    BehaviorLog.error("BehaviorSettingsActivity", "osVersion is not Os2.0: " + osVersion);
                }
            }

        });
    }

    /**
     * The result can arrive after the activity is gone, so a destroyed activity returns before
     * touching views or dialogs. On success it reports analytics and marks the carousel item
     * modeId - 1 as applied; either way it shows a toast and finishes unless the step prompt is
     * showing.
     */
    void applyWallpaperEnd(boolean success) {
        BehaviorLog.debug("BehaviorSettingsActivity", "[applyWallpaperEnd]");
        if (isDestroyed()) {
            BehaviorLog.warn("BehaviorSettingsActivity", "[applyWallpaperEnd] Activity is destroyed");
            return;
        }
        int messageId;
        if (success) {
            Intent intent = getIntent();
            BehaviorLog.debug("DataAnalyticsManager", "applyWallpaper(): behaviorType=2, innerId=" + wallpaperId
                    + ", modeType=" + modeId + ", steps=" + steps);
            if (intent == null) {
                BehaviorLog.error("DataAnalyticsManager", "startPreview(): intent is null");
            } else {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    BehaviorLog.error("DataAnalyticsManager", "startPreview(): bundle is null");
                } else {
                    String requester = extras.getString("requester");
                    BehaviorLog.debug("DataAnalyticsManager", "startPreview(): requester from:" + requester);
                    // Same mapping as the delete report, reached from a different default: the
                    // itheme requesters keep 2, desk and desk_deformer give 1, quick_start 3,
                    // itheme_settings 4, anything else 0, so a missing requester gives 0.
                    int from = 2;
                    if (!"itheme_online".equals(requester) && !"itheme".equals(requester)
                            && !"itheme_res_list".equals(requester)) {
                        from = "desk".equals(requester) || "desk_deformer".equals(requester) ? 1
                                : "quick_start".equals(requester) ? 3 : "itheme_settings".equals(requester) ? 4 : 0;
                    }
                    // Unlike the delete report, this one carries the applied mode and the target
                    // stored in steps.
                    String behaviorSet = DataAnalyticsManager.buildBehaviorSet(wallpaperId, modeId, steps);
                    if (!TextUtils.isEmpty(behaviorSet)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uuid", UUID.randomUUID().toString());
                        params.put("from", String.valueOf(from));
                        params.put("behavior_type", "2");
                        params.put("desk_type", "" + DataAnalyticsManager.getDeskType());
                        params.put("button_name", "2");
                        params.put("behavior_set", behaviorSet);
                        DataAnalyticsUtils.reportTraceEvent("A637", "1|1|10", params);
                    } else {
                        BehaviorLog.error("DataAnalyticsManager", "applyWallpaper(): behaviorSet is empty");
                    }
                }
            }
            flowerList.setApply(modeId - 1);
            messageId = R.string.set_wallpaper_success;
        } else {
            messageId = R.string.set_wallpaper_fail;
        }
        Toast.makeText(getApplicationContext(), getResources().getString(messageId), Toast.LENGTH_SHORT).show();
        if (!promptDialog.isShowing()) {
            finish();
        }
    }

    /**
     * True only when the selector container exists and is visible, that is, while the desk mock-up
     * is not shown; the apply button and the target and delete dialogs use it as their gate.
     */
    public boolean isStepEditVisible() {
        return selectedContainer != null && selectedContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Single taps on the selector container switch to the desk mock-up: the desktop bitmap is
     * shown, the selector is hidden with a fade and slide, carousel taps are disabled, isDeskShown
     * is set and the system bars are hidden after 200 ms.
     */
    private void initSelectorContainer() {
        selectedContainer = (ViewGroup) findViewById(R.id.selected_container);
        selectorGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            public final boolean onDown(MotionEvent e) {
                return false;
            }

            public final void onShowPress(MotionEvent e) {
            }

            public final boolean onSingleTapUp(MotionEvent e) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[onSingleTapUp] show desk preview");
                long time = SystemClock.elapsedRealtime();
                // Same 500 ms debounce as the desk detector, on the shared lastClickTime.
                boolean fastClick = time - lastClickTime < 500;
                lastClickTime = time;
                if (fastClick) {
                    BehaviorLog.warn("BehaviorSettingsActivity", "[onSingleTapUp] not supported continue click");
                    return true;
                }
                if (targetDialog != null && targetDialog.isShowing()) {
                    return true;
                }
                long startTime = SystemClock.elapsedRealtime();
                // The bitmap is decoded from the file once and cached on the desk view; if
                // decoding yields null the desk is shown without an image and the next tap tries
                // again.
                if (deskView.deskBitmap == null) {
                    deskView.deskBitmap = BitmapFactory.decodeFile("/data/bbkcore/background/wallpaper.png");
                }
                if (deskView.deskBitmap != null) {
                    deskView.setImageBitmap(deskView.deskBitmap);
                }
                BehaviorLog.debug("BehaviorDeskView", "[resume] time=" + (SystemClock.elapsedRealtime() - startTime));
                deskView.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this, R.anim.desk_enter);
                anim.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));
                deskView.startAnimation(anim);
                selectedContainer.setVisibility(View.GONE);
                // The title is cleared only when both views exist; the desk detector restores it.
                if (titleCenterView != null && rightButton != null) {
                    titleCenterView.setText(null);
                }
                flowerList.setItemClickEnable(false);
                AnimationSet set = new AnimationSet(false);
                Animation alphaAnimation = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this, R.anim.selector_container_exit);
                alphaAnimation.setInterpolator(new PathInterpolator(0.0f, 0.7f, 0.3f, 1.0f));
                set.addAnimation(alphaAnimation);
                Animation translateAnimation = AnimationUtils.loadAnimation(BehaviorSettingsActivity.this, R.anim.selector_container_exit_2);
                translateAnimation.setInterpolator(new PathInterpolator(0.4f, 0.0f, 1.0f, 1.0f));
                set.addAnimation(translateAnimation);
                selectedContainer.startAnimation(set);
                isDeskShown = true;
                // With isDeskShown now true this hides the more button.
                updateApplyButton(previewId);
                // Bars are hidden 200 ms after the enter animation starts.
                deskView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSystemUI();
                    }
                }, 200);
                return true;
            }

            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float diffX,
                                          float diffY) {
                return false;
            }

            public final void onLongPress(MotionEvent e) {
            }

            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                         float velocityY) {
                return false;
            }
        });
        // Returning true consumes the gesture so the detector sees its ACTION_DOWN.
        selectedContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectorGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Set in initDeskView; the gesture listeners and onPause read it, so it must be assigned
     * during onCreate.
     */
    BehaviorDeskView deskView = null;
    private BehaviorColorSelectorView colorSelector;
    /**
     * Set in initSelectorContainer; isStepEditVisible treats null as hidden.
     */
    ViewGroup selectedContainer = null;
    /**
     * Set in initApplyButton; onDestroy skips its teardown while it is null.
     */
    BehaviorWallpaperApplier applyManager = null;

    private void initDeskView() {
        deskView = (BehaviorDeskView) findViewById(R.id.desk_view);
    }


    /**
     * Starts the selector at index wallpaperId - 1 (wallpaperId 2 gives index 1); a change maps
     * back with + 1 and restarts the preview with the animated flag true.
     */
    private void initColorList() {
        int position = wallpaperId - 1;

        colorSelector = (BehaviorColorSelectorView) findViewById(R.id.color_selector);
        colorSelector.init(position, new BehaviorColorSelectorView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int changedId) {
                wallpaperId = changedId + 1;
                BehaviorLog.debug("BehaviorSettingsActivity", "[onColorItemChanged]: mWallpaperId=" + wallpaperId);
                previewController.changePreview(wallpaperId, true, modeId);
            }

        });
    }

    /**
     * Tears down in order: the power-save observer, the UI handler, the preview and its surface,
     * the renderer's frame animations and native engine, the applier, then the carousel's scroll
     * watcher.
     */
    @Override
    protected void onDestroy() {
        BehaviorLog.debug("BehaviorSettingsActivity", "[onDestroy]");

        super.onDestroy();
        if (powerSaveObserver != null) {
            // The listener reference is dropped before the content observer is unregistered.
            powerSaveObserver.listener = null;
            powerSaveObserver.context.getContentResolver().unregisterContentObserver(powerSaveObserver.observer);
        }
        uiHandler.removeCallbacksAndMessages(null);
        BehaviorVideoPreview preview = previewController;
        preview.handler.removeCallbacksAndMessages(null);
        if (preview.surfaceView != null) {
            preview.surfaceView.setCallback(null);
            preview.surfaceView.cancelRenderLoop();
            BehaviorSurfaceView surfaceView = preview.surfaceView;
            if (surfaceView.animator != null) {
                surfaceView.animator.cancel();
            }
            if (surfaceView.handler != null) {
                // Detaches the surface handler from its view; onResume points it back at the view.
                surfaceView.handler.view = null;
                surfaceView.handler.removeCallbacksAndMessages(null);
            }
            GlWallpaperRenderer renderer = surfaceView.renderer;
            BehaviorLog.debug("VivoGLRender", "[release]:HIT");
            FrameAnimManager frameManager = renderer.engine;
            // Only the first Constants.BLOCK_COUNT slots and the first loopCount loop slots are
            // released. Each released slot is marked unloaded and nulled, so a second pass skips
            // it.
            for (int i = 0; i < Constants.BLOCK_COUNT; i++) {
                if (frameManager.processAnims[i] != null) {
                    frameManager.processAnims[i].release();
                    frameManager.processAnimInit[i] = false;
                    frameManager.processAnims[i] = null;
                }
            }
            if (frameManager.enterAnim != null) {
                frameManager.enterAnim.release();
                frameManager.isEnterAnimInit = false;
                frameManager.enterAnim = null;
            }
            for (int i = 0; i < frameManager.extraAnimCount; i++) {
                if (frameManager.extraAnims[i] != null) {
                    frameManager.extraAnims[i].release();
                    frameManager.extraAnimInit[i] = false;
                    frameManager.extraAnims[i] = null;
                }
            }
            if (frameManager.endingAnim != null) {
                frameManager.endingAnim.release();
                frameManager.isEndingAnimInit = false;
                frameManager.endingAnim = null;
            }
            // Renderer callbacks, stage handler, listener and engine are cleared before the native
            // engine is destroyed.
            renderer.setRendererCallback(null);
            renderer.stageHandler.removeCallbacksAndMessages(null);
            renderer.stageHandler = null;
            renderer.frameAnimListener = null;
            renderer.engine = null;
            VivoRenderEngine.nativeDestroyEngine();
        }

        if (applyManager != null) {
            BehaviorLog.debug("BehaviorWallpaperApply", "[destroy] START");
            applyManager.context.unregisterReceiver(applyManager.wallpaperReceiver);
            applyManager.resultHandler.removeCallbacksAndMessages(null);
            applyManager.workHandler.removeCallbacksAndMessages(null);
            applyManager.unbindService();
            // quitSafely lets messages already due finish before the worker looper stops.
            applyManager.workThread.quitSafely();
            BehaviorLog.debug("BehaviorWallpaperApply", "[destroy] END");
        }
        if (flowerList != null) {
            // Clears the scroll watcher's target and pending message 400 so it does not act on the
            // carousel after destruction.
            BehaviorHorizontalScrollView.ScrollWatchHandler scrollHandler = flowerList.scrollHandler;
            scrollHandler.scrollTarget = null;
            scrollHandler.scrolling = false;
            scrollHandler.removeMessages(400);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        BehaviorLog.debug("BehaviorSettingsActivity", "[onNewIntent]");

        // getIntent() here still returns the intent the activity was started with, because
        // setIntent is not called with the new one.
        DataAnalyticsManager.startPreview2(getIntent());
        super.onNewIntent(intent);
    }

    /**
     * Stops the preview's pending messages, the surface playback and its render loop, and pauses
     * the color selector; onResume restarts the preview and resumes the selector.
     */
    @Override
    public void onPause() {
        BehaviorLog.debug("BehaviorSettingsActivity", "[onPause]");

        isResumed = false;
        previewController.handler.removeCallbacksAndMessages(null);
        if (previewController.surfaceView != null) {
            previewController.surfaceView.stop();
            previewController.surfaceView.cancelRenderLoop();
        }
        BehaviorLog.debug("BehaviorDeskView", "[pause] mDeskBitmap recycle. mDeskBitmap = " + deskView.deskBitmap);
        if (colorSelector != null) {
            colorSelector.pause();
        }

        super.onPause();
    }

    private boolean isResumed = false;

    private StepDialog stepDialog;
    /**
     * Mirrors the behavior_step_dialog_state entry in Settings.System; 1 means the step consent
     * was agreed, and any other value shows the consent dialog on resume.
     */
    private int stepDialogState = 0;

    /**
     * Resume work: the step consent dialog, a one-time previewId from intent extras, the store
     * re-sync with an exit when empty, carousel binding and state, target re-sync, bottom margins
     * for navigation, and restarting the preview and system-bar state.
     */
    @Override
    public void onResume() {
        if (stepDialog == null) {
            // Created once and reused on later resumes; refusing closes the screen, agreeing
            // stores 1 so later resumes skip the dialog.
            stepDialog = new StepDialog(this, new StepDialog.Callback() {

                @Override
                public void onRefuse() {
                    finish();
                }

                @Override
                public void onAgree() {
                    stepDialogState = 1;
                    Settings.System.putInt(getApplicationContext().getContentResolver(),
                            "behavior_step_dialog_state", stepDialogState);
                }

            });
        }
        stepDialogState = Settings.System.getInt(getApplicationContext().getContentResolver(),
                "behavior_step_dialog_state", 0);
        BehaviorLog.debug("BehaviorSettingsActivity", "isAgreeStepFromSportHealth: " + stepDialogState);
        // Shown on each resume until agreed, and not cancellable by back or outside taps, so the
        // user must choose one button.
        if ((stepDialog.dialog == null || !stepDialog.dialog.isShowing()) && stepDialogState != 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(stepDialog.context, 51314692);
            builder.setTitle(stepDialog.context.getResources().getString(R.string.step_dialog_title));
            builder.setMessage(stepDialog.context.getResources().getString(R.string.step_dialog_description));
            builder.setPositiveButton(R.string.step_dialog_positive, new StepDialogPositiveListener(stepDialog));
            builder.setNegativeButton(R.string.step_dialog_cancel, new StepDialogNegativeListener(stepDialog));
            stepDialog.dialog = builder.create();
            stepDialog.dialog.setCanceledOnTouchOutside(false);
            stepDialog.dialog.setCancelable(false);
            stepDialog.dialog.setOnShowListener(new OkDialogShowListener(stepDialog));
            stepDialog.dialog.show();
        }
        BehaviorLog.debug("BehaviorSettingsActivity", "[onResume]");
        super.onResume();
        isResumed = true;
        // Runs only on the first resume: for theme requesters, a positive innerId selects that
        // item or the first item when unknown, 0 is kept as is, and a negative or missing id
        // (default -1) selects the first item.
        if (!hasResumedOnce) {
            BehaviorUtils.isBehaviorWallpaperSet(this);
            final Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    BehaviorLog.debug("BehaviorSettingsActivity", "requester from: " + extras.getString("requester"));
                }
                if (extras != null && ("itheme_online".equals(extras.getString("requester")) ||
                        "itheme_res_list".equals(extras.getString("requester")) ||
                        "itheme".equals(extras.getString("requester")) ||
                        "itheme_settings".equals(extras.getString("requester")))) {
                    int itemId = extras.getInt("innerId", -1);
                    BehaviorLog.debug("BehaviorSettingsActivity", "[initPreviewId] requester from: " + extras.getString("requester") + ", innerId = " + itemId);
                    if (itemId > 0) {
                        FlowerDataAdapter.WallpaperItem item = wallpaperStore.getItem(itemId);
                        previewId = item != null ? item.innerId : wallpaperStore.getFirstItemId();
                    } else if (itemId == 0) {
                        previewId = itemId;
                    } else {
                        previewId = wallpaperStore.getFirstItemId();
                    }
                }

            }

        }
        // An empty store sets previewId to -1 and tries to open the online behavior page; the
        // finally block closes this screen whether or not that page was found.
        wallpaperStore.syncRemoteWallpaperList();
        if (wallpaperStore.getItems().size() <= 0) {
            previewId = -1;
            BehaviorLog.warn("BehaviorSettingsActivity", "[resumeSyncWallpaper] wallpaper is none!!!");
            try {
                startActivity(new Intent("com.vivo.action.theme.onlinebehavior"));
            } catch (ActivityNotFoundException e) {
                BehaviorLog.error("BehaviorSettingsActivity", "switchOnlinePage, activity not exist");
            } finally {
                finish();
            }
        } else {
            DataAnalyticsManager.startPreview2(getIntent());
            flowerList = (BehaviorHorizontalScrollView) findViewById(R.id.flower_list);
            // Each carousel change sets modeId to the index + 1, then refreshes the more button,
            // the preview and the mode view in that order.
            flowerList.bindItems(new BehaviorHorizontalScrollView.PreviewChangeListener() {
                @Override
                public void onPreviewChanged(int changedId) {
                    BehaviorLog.debug("BehaviorSettingsActivity", "[initFlowerScrollView] HIT2: modeId=" + (changedId + 1));
                    modeId = changedId + 1;
                    updateApplyButton(previewId);
                    previewController.changePreview(wallpaperId, true, modeId);
                    updateModeView();
                }
            });
            // For a carousel index of 4 or more, scrolls to the far end after 80 ms: x 0 in
            // right-to-left layouts, x 10000 otherwise.
            if (modeId - 1 >= 4) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BehaviorUtils.isRtlLayout()) {
                            flowerList.scrollTo(0, 0);

                        } else {
                            flowerList.scrollTo(10000, 0);
                        }
                    }
                }, 80);

            }
            BehaviorLog.debug("BehaviorSettingsActivity", "[resumeSyncWallpaper] previewId is " + previewId);
            // Resolves previewId: 0 is kept when the store has at least two items and otherwise
            // becomes the first id; a negative id becomes the first id; a positive id not in the
            // store also becomes the first id. With previewId 0 and one item, the first item's id
            // is used.
            if (previewId == 0) {
                if (wallpaperStore.getItemCount() < 2) {
                    previewId = (wallpaperStore.getFirstItemId());
                }
            } else if (previewId <= 0) {
                previewId = (wallpaperStore.getFirstItemId());
            } else {
                FlowerDataAdapter.WallpaperItem item = wallpaperStore.getItem(previewId);
                if (item == null) {
                    previewId = (wallpaperStore.getFirstItemId());
                }
            }
            Log.d("BehaviorSettingsActivity", "resumeSyncWallpaper: final position mPreviewId" + previewId);
        }

        // Shows the current mode in the carousel and marks as applied the provider's mode index
        // when the behavior wallpaper is set, or -1 for none otherwise; carousel taps are
        // re-enabled.
        if (flowerList != null) {
            int apply = BehaviorProvider2.getSelectedMode(getApplicationContext(),
                    "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider");
            BehaviorLog.debug("BehaviorSettingsActivity", "[resetFlowerScrollView] HIT: mModeId=" + modeId + ", applyModeId=" + apply);
            flowerList.setPreview(modeId - 1);
            boolean isWallpaperSet = BehaviorUtils.isBehaviorWallpaperSet(getApplicationContext());
            BehaviorLog.debug("BehaviorSettingsActivity", "[resetFlowerScrollView] is set live wallpaper: " + isWallpaperSet);
            if (isWallpaperSet) {
                flowerList.setApply(apply - 1);

            } else {
                flowerList.setApply(-1);
            }
            flowerList.setItemClickEnable(true);
        }
        // The stored targets are a JSON object keyed by mode, e.g. {"2":6000,"3":20001} gives
        // pTarget 6000 and vTarget 20001. If key "3" is missing, pTarget is already updated when
        // the exception is caught, and vTarget keeps its value.
        String jsonStr = BehaviorProvider2.getAllTargets(getApplicationContext(),
                "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider");
        BehaviorLog.debug("BehaviorSettingsActivity", "[syncTargets]:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            BehaviorLog.error("BehaviorSettingsActivity", "[syncTargets]: sync error1");
        } else {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                pTarget = obj.getInt("2");
                vTarget = obj.getInt("3");
                BehaviorLog.debug("BehaviorSettingsActivity", "[syncTargets]: mPTargetValue=" + pTarget + ", mVTargetValue=" + vTarget);
            } catch (Exception e) {
                BehaviorLog.error("BehaviorSettingsActivity", "[syncTargets]: sync error2:" + e.getMessage());
            }
        }
        // Refreshes the target text with the synced values even when the sync failed.
        updateTargetText();
        TextView textView = (TextView) findViewById(R.id.apply);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.selected_layout);
        int applyButtonMarginBottom = (int) getResources().getDimension(R.dimen.apply_margin_bottom);
        int selectorLayoutMarginBottom = 0;

        Context appContext = getApplicationContext();
        BehaviorLog.debug("BehaviorUtils", "style number: "
                + Settings.Secure.getInt(appContext.getContentResolver(), "navigation_gesture_on", 0));
        // Without gesture navigation the navigation bar height is added to both bottom margins;
        // with an apply margin of 48 px and a bar of 126 px, the apply button gets 174 and the
        // selector layout 126. An unknown bar dimension adds -1.
        boolean isGestureNav = Settings.Secure.getInt(appContext.getContentResolver(), "navigation_gesture_on", 0) != 0;
        if (!isGestureNav) {
            Resources resources = getApplicationContext().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            int naviBarHeight = (resourceId > 0) ? resources.getDimensionPixelSize(resourceId) : -1;
            applyButtonMarginBottom += naviBarHeight;
            selectorLayoutMarginBottom += naviBarHeight;
            BehaviorLog.debug("BehaviorSettingsActivity", "naviBarHeight = " + naviBarHeight);
        }
        BehaviorLog.debug("BehaviorSettingsActivity", "applyButtonMarginBottom = " + applyButtonMarginBottom
                + ", selectorLayoutMarginBottom = " + selectorLayoutMarginBottom);
        LinearLayout.LayoutParams textViewLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        textViewLayoutParams.bottomMargin = applyButtonMarginBottom;
        textView.setLayoutParams(textViewLayoutParams);
        RelativeLayout.LayoutParams frameLayoutLayoutParams =
                (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        frameLayoutLayoutParams.bottomMargin = selectorLayoutMarginBottom;
        frameLayout.setLayoutParams(frameLayoutLayoutParams);
        // Points the surface handler back at its view, the reference onDestroy clears, before the
        // preview restarts.
        if (previewController.surfaceView != null) {
            BehaviorSurfaceView surfaceView = previewController.surfaceView;
            if (surfaceView.handler != null) {
                surfaceView.handler.view = surfaceView;
            }
        }
        // Restarts the preview with the animated flag false, unlike user-driven changes, which
        // pass true.
        previewController.changePreview(wallpaperId, false, modeId);
        if (colorSelector != null) {
            colorSelector.resume();
        }
        if (isDeskShown) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
        // Set last, so the intent parsing above runs only on the first resume.
        hasResumedOnce = true;
        updateApplyButton(previewId);
    }

    /**
     * Toggles the title bar's more button, not the apply view: visible only when the item is
     * deletable and the desk mock-up is hidden.
     */
    void updateApplyButton(int innerId) {
        if (isDeletable(innerId) && !isDeskShown) {
            rightButton.setVisibility(View.VISIBLE);

        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * -1 when nothing is previewed, 0 is kept as a special id when the store has at least two
     * items, and positive values are store innerIds.
     */
    int previewId = -1;

    /**
     * Removes the item from the store and reports success; the provider and system-resource checks
     * are done by removeWallpaper before calling this.
     */
    void deleteWallpaper(int id) {
        wallpaperStore.removeItem(id);
        Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.delete_wallpaper_success), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Immersive mode for the desk mock-up: status and navigation bars are hidden, and the layout
     * flags keep content laid out as if the bars were still there, so nothing reflows.
     */
    void hideSystemUI() {
        Window window = getWindow();
        if (window != null) {
            final View view = window.getDecorView();
            if (view != null) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[hideSystemUI]----->");
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
                view.setSystemUiVisibility(visibility);
            }
        }
    }


    /**
     * Shows the bars again but keeps the same layout flags as hideSystemUI, so switching states
     * does not move content; the navigation bar color is also set.
     */
    void showSystemUI() {

        Window window = getWindow();
        if (window != null) {
            final View view = window.getDecorView();
            if (view != null) {
                BehaviorLog.debug("BehaviorSettingsActivity", "[showSystemUI]");
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(0x01000000);
        }
    }

    /**
     * Unknown ids, including -1 and 0 when not in the store, and system resources are not
     * deletable.
     */
    boolean isDeletable(int id) {
        FlowerDataAdapter.WallpaperItem item = wallpaperStore.getItem(id);
        return item != null && !item.systemRes;
    }

    /**
     * On regaining focus, for example after a dialog closes, the bar state is reapplied to match
     * isDeskShown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BehaviorLog.debug("BehaviorSettingsActivity", "[onWindowFocusChanged]" + hasFocus);
        if (hasFocus) {
            if (isDeskShown) {
                hideSystemUI();
            } else {
                showSystemUI();
            }
        }
    }
}
