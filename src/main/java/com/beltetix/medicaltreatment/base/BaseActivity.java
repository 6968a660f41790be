package com.beltetix.medicaltreatment.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.statusbarutils.ImmersionBar;

/**
 * Base of the screens: sets the layout, binds the views, reads the login state, then calls
 * initData().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected ImmersionBar mImmersionBar;
    protected boolean islogin;
    private ProgressDialog loadDialog;

    protected abstract int setLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. ButterKnife needs the content view, and initData() runs last so
        // subclasses see bound views and islogin.
        setContentView(setLayoutId());
        ButterKnife.bind(this);
        mImmersionBar = ImmersionBar.with(this);
        // This is read once per creation; a later login only shows after the screen is created
        // again.
        islogin = new SPHelper(this, "login").getBoolean("islogin");
        initData();
    }

    protected void initData() {
    }

    /**
     * Shows the loading dialog with the given text; a dialog already showing only changes its text.
     */
    public void showLoad(String msg) {
        // A finishing screen gets no dialog.
        if (isFinishing()) {
            return;
        }
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(this);
            // The dialog is not cancellable, so only dismiss() closes it.
            loadDialog.setCancelable(false);
        }
        loadDialog.setMessage(msg);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * Closes the loading dialog; does nothing when none shows.
     */
    public void dismiss() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the screen is destroyed, so it does not outlive its window.
        dismiss();
        super.onDestroy();
    }
}
