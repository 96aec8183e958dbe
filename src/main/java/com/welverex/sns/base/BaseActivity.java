/*
 * Runs every screen's start-up in a fixed order inside onCreate: first the soft-input mode, then
 * the layout from getLayoutId and view binding, then the intent-extra, settings, view, share, data
 * and listener hooks, so each hook can use what the earlier ones set. Registration with the
 * default EventBus comes last and only for classes with @Subscribe methods, and onDestroy undoes
 * it. onStart and onStop forward to empty hooks. A single ProgressDialog is built on first use and
 * is shown and hidden through the UI thread.
 */
package com.welverex.sns.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: sets the layout from getLayoutId, binds the views, runs the init
 * hooks in order, registers screens that have @Subscribe methods with EventBus, and shows a
 * loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the simple name of the runtime subclass, not BaseActivity, because getClass() is
     * resolved on the instance.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Created by the first showLoading and reused after that; it is touched only inside
     * runOnUiThread blocks or in onDestroy, which runs on the main thread.
     */
    private ProgressDialog loadingDialog;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs ahead of setContentView; a subclass can override setSoftInputResize to choose
        // another mode.
        setSoftInputResize();
        setContentView(getLayoutId());
        // Binding must come after setContentView, because the bound views are looked up in the
        // layout that was just set.
        ButterKnife.bind(this);
        readIntentExtras();
        loadSettings();
        initView();
        initShare();
        initData();
        initListeners();
        // EventBus throws on a second register, so the isRegistered check covers a hook that
        // already registered this screen.
        if (hasSubscriberMethods() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus throws on register for a class without @Subscribe methods, so only screens that
     * have one are registered.
     */
    private boolean hasSubscriberMethods() {
        // getMethods returns only public methods, inherited ones included, so a public @Subscribe
        // method in a superclass counts.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs before the layout is set. The window resizes for the soft keyboard.
     */
    public void setSoftInputResize() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Reads the starting intent's extras; runs first after the views are bound.
     */
    protected void readIntentExtras() {
    }

    /**
     * Reads stored settings into fields.
     */
    public void loadSettings() {
    }

    public void initView() {
    }

    public void initShare() {
    }

    /**
     * Runs after the views are set up.
     */
    protected void initData() {
    }

    public void initListeners() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartInit();
        onStartVisible();
    }

    public void onStartInit() {
    }

    public void onStartVisible() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopCleanup();
    }

    public void onStopCleanup() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclass teardown runs after super.onDestroy, chat first and then the other resources.
        onChatDestroyed();
        onReleaseResources();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissing the dialog here keeps it from outliving its window when the screen is
        // destroyed while it is still loading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void onChatDestroyed() {
    }

    public void onReleaseResources() {
    }

    /**
     * Shows the loading dialog; may be called from any thread.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread, and the isShowing check makes repeat calls
                // do nothing.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(BaseActivity.this);
                    loadingDialog.setMessage("加载中...");
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Hides the loading dialog; may be called from any thread.
     */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
