/*
 * Lazy loading for tab fragments. View creation, visibility-hint changes and hidden changes all
 * call onVisible, which acts only when the view exists, the fragment is shown and user-visible,
 * and an activity is attached. isPrepared follows the view's lifetime. isLoaded is never cleared,
 * so a view rebuilt after onDestroyView is bound again but initData does not run for it.
 */
package com.beltetix.medicaltreatment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.statusbarutils.ImmersionBar;

/**
 * Base of the tab fragments. initData() runs once, the first time the fragment is visible: added
 * visible, shown after being hidden (show/hide), or made the current page of a ViewPager.
 * initImmersionBar() runs each time it becomes visible, when isImmersionBarEnabled().
 */
public abstract class BaseLazyFragment extends Fragment {
    /**
     * Set in onAttach; showLoad and dismiss later cast it to BaseActivity.
     */
    protected Activity mActivity;
    protected ImmersionBar mImmersionBar;
    protected boolean islogin;
    /**
     * True from onViewCreated until onDestroyView. It stops a visibility hint that arrives before
     * the views exist, as a ViewPager can send, from running initData on unbound views.
     */
    private boolean isPrepared;
    private boolean isLoaded;

    protected abstract int setLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        onVisible();
    }

    /**
     * A ViewPager calls this as pages change, and it can do so before the view exists; onVisible's
     * guard handles that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisible();
    }

    private void onVisible() {
        // getUserVisibleHint defaults to true, so a fragment added outside a ViewPager passes this
        // guard as soon as its view is created.
        if (!isPrepared || isHidden() || !getUserVisibleHint() || mActivity == null) {
            return;
        }
        // This runs before the load check, so the status bar is applied again on every visible
        // transition, not just the first.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        if (!isLoaded) {
            isLoaded = true;
            // The login flag is read once, with the first load, and is not refreshed on later
            // visits.
            islogin = new SPHelper(mActivity, "login").getBoolean("islogin");
            initData();
        }
    }

    protected void initData() {
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(mActivity);
        mImmersionBar.init();
    }

    /**
     * The loading dialog is the host screen's (every tab lives in a BaseActivity).
     */
    public void showLoad(String msg) {
        ((BaseActivity) mActivity).showLoad(msg);
    }

    /**
     * Like showLoad, this throws a ClassCastException if the host is not a BaseActivity.
     */
    public void dismiss() {
        ((BaseActivity) mActivity).dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this stops onVisible from touching views between view destruction and
        // recreation.
        isPrepared = false;
    }
}
