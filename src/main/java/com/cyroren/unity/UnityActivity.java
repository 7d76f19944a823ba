/*
 * Hosts a Unity player inside an AppCompat activity and ties the player's start, pause, resume,
 * stop and quit to the activity lifecycle, while subclasses fill in layout and business steps
 * through abstract hooks that the final lifecycle overrides call. An activity that is not the task
 * root finishes in onCreate, and most later callbacks then skip their Unity work. Pausing and
 * resuming go through unityPause and unityResume, which use the isResume flag so each state change
 * runs once, and which ask mUnityLife first unless forced. Binding a UnityFragment resumes the
 * player and sends key events to it; unbinding pauses it. If resume throws UnsatisfiedLinkError,
 * the player is quit, rebuilt, resumed and handed to mFixError to be attached again.
 */
package com.cyroren.unity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.ew.unity.android.EwUnityPlayer;
import com.ew.unity.android.UnityAgent;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import unity.player.life.UnityPlayerHost;
import unity.bridge.UnityPauseHandler;
import unity.bridge.UnityFocusHelper;

import app.life.fragment.helper.LifeFragmentHelper;

import java.lang.ref.WeakReference;

import me.solvino.common.base.app.AppManager;

public abstract class UnityActivity extends AppCompatActivity implements
        UnityPlayerHost,
        UnityPauseHandler,
        IUnityPlayerLifecycleEvents {

    static {
        // 这里确认启动了AppCompat 关于Vector的支持
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static final String TAG = "UnityActivity";

    /**
     * Set by bindUnityFragment and cleared by unbindUnityFragment; onKeyDown and onKeyUp read it
     * to decide whether keys go to Unity, and volatile makes a write from one thread visible to
     * reads on another.
     */
    public volatile boolean isGaming = false;

    /**
     * Receives fixUnityPlayer after the player has been rebuilt; it defaults to this activity, and
     * setting it to null skips the reattach step.
     */
    public UnityPlayerHost mFixError = this;
    /**
     * Asked by non-forced pause and resume calls; when it is null those calls act without asking.
     */
    public UnityPauseHandler mUnityLife = this;

    @Keep
    public UnityPlayer mUnityPlayer;

    public UnityFragment mUnityFragment;

    /**
     * True while the player was last resumed; it guards unityPause and unityResume so repeated
     * calls do nothing.
     */
    private boolean isResume = false;
    /**
     * Makes the first onResume force a resume, since no UnityFragment may be current yet to
     * approve it.
     */
    private boolean isFirstResume = true;
    /**
     * Cleared in onCreate when the activity is not the task root; the later callbacks check it so
     * they never touch a player that was never created.
     */
    private boolean isTaskRoot = true;

    /**
     * Called before super.onCreate; any RuntimeException from the decor view is printed instead of
     * thrown, so creation goes on without fullscreen.
     */
    private void changeUI() {
        Window window = getWindow();
        if (window == null) return;
        try {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the extended player with this activity as both context and lifecycle listener, and
     * gives it a fixed view id; it replaces mUnityPlayer without quitting the old one.
     */
    private void initPlayerProxy() {
        EwUnityPlayer player = new EwUnityPlayer(this, this);
        player.setId(R.id.unity_id);
        mUnityPlayer = player;
        player.requestFocus();
    }

    /**
     * The order matters: quit the old player (which also nulls the field), build a new one, resume
     * it, then let mFixError put its view back into the layout. An error from this second resume
     * is not caught here.
     */
    private void tryFixUnityUnsatisfiedLinkError() {
        unityQuit();
        initPlayerProxy();
        mUnityPlayer.resume();
        if (mFixError != null)
            mFixError.fixUnityPlayer();
    }

    /**
     * 对Unity Player 的生命周期管理
     */
    public final void unityStart() {
        // onStart exists only on the extended player type, so a plain UnityPlayer is skipped.
        if (mUnityPlayer instanceof EwUnityPlayer) {  // 扩展的API
            ((EwUnityPlayer) mUnityPlayer).onStart();
        }
    }

    /**
     * 对Unity Player 的生命周期管理
     *
     * @param force 是否强制暂停
     */
    public final void unityPause(boolean force) {
        if (!isResume)
            return;
        UnityPauseHandler life = mUnityLife;
        // force skips the handler. For example, onPause passes false, and with the default handler
        // a non-Unity current fragment returns false, so the player stays resumed until onStop
        // forces the pause.
        if (force || life == null || life.needUnityPause(this)) {
            isResume = false;
            mUnityPlayer.pause();
            Log.d(TAG, "Unity Player Pause.");
        }
    }

    /**
     * 对Unity Player 的生命周期管理
     *
     * @param force 是否强制恢复
     */
    public final void unityResume(boolean force) {
        if (isResume) {
            return;
        }
        UnityPauseHandler life = mUnityLife;
        // isResume is set before resuming, so the rebuild path in the catch block also leaves the
        // state marked as resumed.
        if (force || life == null || life.needUnityResume(this)) {
            isResume = true;
            try {
                mUnityPlayer.resume();
            } catch (UnsatisfiedLinkError e) {
                tryFixUnityUnsatisfiedLinkError();
            }
            Log.d(TAG, "Unity Player Resume.");
            UnityFocusHelper focusHelper = UnityFocusHelper.getInstance();
            UnityPlayer player = mUnityPlayer;
            // 窗口尚未获得焦点时，先通知Unity获得焦点，再延迟交给焦点助手处理
            if (!focusHelper.listeners.isEmpty() && !focusHelper.windowFocused) {
                player.windowFocusChanged(true);
                focusHelper.playerRef = new WeakReference<>(player);
                UnityAgent.getInstance().getMainHandler().postDelayed(focusHelper, 20L);
            }
        }
    }

    /**
     * 对Unity Player 的生命周期管理
     */
    public final void unityStop() {
        if (mUnityPlayer instanceof EwUnityPlayer) {  // 扩展的API
            ((EwUnityPlayer) mUnityPlayer).onStop();
        }
    }

    /**
     * 对Unity Player 的生命周期管理
     */
    private void unityQuit() {
        // The field is cleared before quit, so it no longer points at the old player even if quit
        // throws; catching Throwable also covers errors such as UnsatisfiedLinkError.
        UnityPlayer player = mUnityPlayer;
        mUnityPlayer = null;
        if (player != null) {
            try {
                player.quit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must put the player's view into the layout; initPlayer calls it, and so does fixUnityPlayer
     * when no UnityFragment is current.
     */
    public abstract void addToParent(@NonNull UnityPlayer player);

    /**
     * Runs before super.onCreate and before the "unity" intent extra is rewritten; createAfter
     * runs after the activity has been pushed onto the shared stack.
     */
    public abstract void createBefore(@Nullable Bundle savedInstanceState);

    public abstract void createAfter(@Nullable Bundle savedInstanceState);

    /**
     * start, resume and pause run after the matching Unity step; stop runs after super.onStop.
     */
    public abstract void start();

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    /**
     * Called from onDestroy before unityQuit, so the subclass can still reach the player.
     */
    @Override
    public abstract void destroy();

    /**
     * Overrides must call super, because this creates the player and attaches it through
     * addToParent.
     */
    @CallSuper
    public void initPlayer() {
        initPlayerProxy();
        addToParent(getUnityPlayer());
    }

    /**
     * The resume is forced because the handler's check of the current fragment may not yet see the
     * fragment being bound.
     */
    public void bindUnityFragment(@NonNull UnityFragment fragment) {
        mUnityFragment = fragment;
        isGaming = true;
        unityResume(true);
    }

    @Nullable
    public UnityFragment currentUnityFragment() {
        return mUnityFragment;
    }

    /**
     * Skipped while finishing. A current UnityFragment reattaches the new player itself; otherwise
     * it goes back to the subclass layout.
     */
    @Override
    public void fixUnityPlayer() {
        if (isFinishing()) return;
        Fragment fragment = LifeFragmentHelper.from(this).currentFragment();
        if (fragment instanceof UnityFragment) {
            ((UnityFragment) fragment).tryFixUnity(getUnityPlayer());
        } else {
            addToParent(getUnityPlayer());
        }
    }

    /**
     * The pause is forced, so it happens whatever fragment is current.
     */
    public void unbindUnityFragment() {
        mUnityFragment = null;
        isGaming = false;
        unityPause(true);
    }

    @NonNull
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    /**
     * Receives the "unity" intent extra, which may be null, and its result is written back before
     * super.onCreate; by default it returns the value unchanged.
     */
    public String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate still has to run before finish; the early return skips the hooks, the
        // stack push and the player setup.
        if (!isTaskRoot()) {
            isTaskRoot = false;
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        createBefore(savedInstanceState);
        String cmd = getIntent().getStringExtra("unity");
        cmd = updateUnityCommandLineArguments(cmd);
        getIntent().putExtra("unity", cmd);
        changeUI();
        super.onCreate(savedInstanceState);
        // 加入Activity栈
        AppManager manager = AppManager.Companion.getInstance();
        try {
            manager.lock.writeLock().lock();
            manager.activityStack.push(this);
        } finally {
            manager.lock.writeLock().unlock();
        }
        createAfter(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!isTaskRoot)
            return;
        // Clearing the flag makes sure the unityResume in the next onResume is not skipped by its
        // guard.
        isResume = false;
        // 连接 Unity 生命周期
        unityStart();
        // 业务逻辑运行
        start();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!isTaskRoot) {
            return;
        }
        if (isFirstResume) {
            isFirstResume = false;
            unityResume(true);
        } else {
            unityResume(false);
        }
        // 其他业务逻辑运行
        resume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (!isTaskRoot)
            return;
        // 连接 Unity 生命周期
        unityPause(false);
        // 其他业务逻辑运行
        pause();
    }

    @Override
    public final void onStop() {
        if (!isTaskRoot) {
            super.onStop();
            return;
        }
        // 连接 Unity 生命周期
        unityPause(true);
        unityStop();
        super.onStop();
        // 其他业务逻辑运行
        stop();
        System.gc();
    }

    @Override
    public final void onDestroy() {
        if (!isTaskRoot) {
            super.onDestroy();
            return;
        }
        // 移除Activity
        AppManager manager = AppManager.Companion.getInstance();
        manager.lock.writeLock().lock();
        manager.activityStack.remove(this);
        manager.lock.writeLock().unlock();
        // 其他业务移除。
        destroy();
        // 连接 Unity 生命周期
        unityQuit();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go straight to the player; all others take normal dispatch
        // and reach onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && isTaskRoot) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (!isTaskRoot)
            return;
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (!isTaskRoot)
            return;
        // Of the trim levels, only TRIM_MEMORY_RUNNING_CRITICAL is passed to the player as low
        // memory.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isTaskRoot)
            return;
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isTaskRoot)
            return;
        mUnityPlayer.windowFocusChanged(hasFocus);
        // Stores the focus state so unityResume can tell whether the window is already focused.
        UnityFocusHelper.getInstance().windowFocused = hasFocus;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        if (!isTaskRoot) {
            return super.onGenericMotionEvent(ev);
        }
        // Generic motion and touch events that reach the activity go to the player and return its
        // result.
        return mUnityPlayer.injectEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTaskRoot) {
            return super.onTouchEvent(event);
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key down and key up go to the player while a UnityFragment is bound, and get default
        // handling otherwise; unlike the callbacks above, these do not check isTaskRoot.
        return isGaming ? mUnityPlayer.injectEvent(event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return isGaming ? mUnityPlayer.injectEvent(event) : super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // The task moves to the back instead of the activity finishing; true allows this from an
        // activity that is not the task root.
        moveTaskToBack(true);
    }

    /**
     * Wraps the given context together with this activity in the helper's context wrapper.
     */
    public Context installLifeFragment(Context context) {
        return new LifeFragmentHelper.LifeContextWrapper(context, this);
    }

    @Override
    public boolean needUnityPause(UnityActivity current) {
        // The default handler approves pausing and resuming only while the current fragment is a
        // UnityFragment; the current argument is not used.
        Fragment fragment = LifeFragmentHelper.from(this).currentFragment();
        return fragment instanceof UnityFragment;
    }

    @Override
    public boolean needUnityResume(UnityActivity current) {
        Fragment fragment = LifeFragmentHelper.from(this).currentFragment();
        return fragment instanceof UnityFragment;
    }
}
