/*
 * Base for the pay screens. It looks up strings and layouts by resource name through
 * ResourceUtils, and after setting the content view it runs the subclass's initData and then
 * initViews. It keeps a resumed flag and holds at most one loading dialog. The flag tracks the
 * foreground state only if a subclass's own lifecycle overrides call onResumed and onPaused.
 * showLoading checks that flag before it shows anything.
 */
package com.yunos.tv.baodian.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.yunos.tv.baodian.payment.ResourceUtils;
import com.yunos.tv.baodian.view.LoadingDialog;
import com.yunos.tv.baodian.view.ViewAnimator;

import java.util.List;

/**
 * BaseActivity包含了Activity管理的一些方法
 * 
 */
public abstract class BaseActivity extends Activity {
    /**
     * Starts true, so a loading dialog can show before the first onResumed call. Only onResumed
     * and onPaused change it.
     */
    protected boolean resumed = true;
    /**
     * Holds at most one dialog. showLoading creates it, and dismissLoading drops it only when it
     * was showing.
     */
    private LoadingDialog loadingDialog;

    /**
     * The name is turned into a string resource id at run time, so a misspelled name fails only
     * when this runs.
     */
    protected final String getStringByName(String resStr) {
        return getResources().getString(ResourceUtils.getResourceId(this, resStr, "string"));
    }

    protected final String getFormattedString(String resStr, Object... args) {
        return String.format(getStringByName(resStr), args);
    }

    /**
     * Calls super.onCreate itself, so a subclass should call this instead of super.onCreate. Data
     * set up in initData is ready by the time initViews runs.
     */
    protected final void onCreateWithLayout(final String layoutId, final Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(ResourceUtils.getResourceId(this, layoutId, "layout"));
        initData();
        initViews();
    }

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * Sets the flag before super.onResume, so anything that runs during the resume already sees
     * the activity as resumed.
     */
    protected final void onResumed() {
        resumed = true;
        super.onResume();
    }

    protected final void onPaused() {
        resumed = false;
        super.onPause();
    }

    /**
     * 获取字符串
     * 
     * @param key 根据设置的key获取对应的字符串
     */
    protected final String getStringByKey(String key) {
        return getResources().getString(ResourceUtils.getResourceId(this, key, "string"));
    }

    protected final void showLoading(Context ctx, final String text) {
        // A showing dialog is dismissed and dropped, so the new text goes into a fresh dialog. A
        // dialog that exists but is no longer showing is kept and reused with its old text.
        dismissLoading();

        // While paused nothing is created or shown. Any showing dialog has already been dismissed
        // above.
        if (resumed) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(ctx, text);
            loadingDialog.show();
        }
    }

    protected final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Each list is added in order to one animator, and the optional group gets its own animator. A
     * null varargs array returns before anything is animated, and a null group skips only the
     * second animator.
     */
    protected static void animateViews(LinearLayout group, List<View>... viewLists) {
        if (viewLists == null)
            return;

        ViewAnimator viewAnimator = new ViewAnimator((byte) 0);
        viewAnimator.reset();
        for (int i = 0; i < viewLists.length; i++) {
            viewAnimator.addViewList(viewLists[i]);
        }
        viewAnimator.start();

        if (group != null) {
            ViewAnimator groupAnimator = new ViewAnimator();
            groupAnimator.addViewGroup(group);
            groupAnimator.start();
        }
    }
}
