package cn.daltaro.zldkj.baselibrary.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import activity.ActivityTracker;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Root of the app's activities: sets the layout of getLayoutId(), binds its views (ButterKnife),
 * registers the activity with ActivityTracker (so "exit" can finish them all), then calls
 * onViewCreated(), initToolbar() and initEventAndData() in that order.
 */
public abstract class AbstractSimpleActivity extends AppCompatActivity {

    public AbstractSimpleActivity mActivity;

    private Unbinder unBinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unBinder = ButterKnife.bind(this);
        mActivity = this;
        ActivityTracker.getInstance().addActivity(this);
        onViewCreated();
        initToolbar();
        initEventAndData();
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.getInstance().removeActivity(this);
        if (unBinder != null && unBinder != Unbinder.EMPTY) {
            unBinder.unbind();
        }
        unBinder = null;
        super.onDestroy();
    }

    /** Runs after the views are bound, before initToolbar(). */
    protected void onViewCreated() {
    }

    protected abstract int getLayoutId();

    protected abstract void initToolbar();

    protected abstract void initEventAndData();
}
