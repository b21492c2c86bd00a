/*
 * Base activity for the app's screens. onCreate takes the chosen language from the activity-scoped
 * MainViewModel, preferring the cached value over the LiveData value, writes its locale into the
 * resource configuration and registers with the default EventBus. onDestroy detaches the presenter
 * and unregisters. Subclasses assign mPresenter, and fragments reach it through getPresenter. Two
 * back presses within one second finish the activity, and a touch-down outside the focused text
 * field hides the soft keyboard.
 */
package com.mirovo.printer.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProvider;

import com.mirovo.printer.MainViewModel;
import com.mirovo.printer.R;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.presenter.BasePresenter;
import com.mirovo.printer.utils.Constants;
import com.mirovo.printer.view.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMvpActivity<T extends BasePresenter<BaseView>>
        extends AppCompatActivity
        implements BaseView {

    /**
     * Left null here; subclasses assign it, and onDestroy detaches and clears it.
     */
    protected T mPresenter;
    protected MainViewModel mainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this activity, so fragments that build a ViewModelProvider with
        // requireActivity() get this same instance and language state.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mainViewModel.initLanguage(getApplicationContext());
        Configuration configuration = getResources().getConfiguration();
        if (mainViewModel.getCachedLanguage() != null) {
            configuration.locale = Constants.Language.getLocale(mainViewModel.getCachedLanguage());
        } else {
            configuration.locale = Constants.Language.getLocale(mainViewModel.getLanguage().getValue());
        }
        // The locale is written into the live resource configuration, so strings loaded after this
        // point resolve in the chosen language.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // Paired with the unregister in onDestroy. EventBus refuses to register a class that has
        // no @Subscribe method, and the empty onMessageReceive below provides one.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    @Override
    protected void onDestroy() {
        // The null check covers subclasses that never set a presenter. The view is detached before
        // the reference is dropped.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public BasePresenter<BaseView> getPresenter() {
        return mPresenter;
    }

    /**
     * Starts at 0, so the first press always takes the toast branch because the elapsed time is
     * very large.
     */
    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // 连续双击退出
        if (System.currentTimeMillis() - lastBackPressTime < 1000) {
            // Example: presses at 5000 ms and 5600 ms are 600 ms apart, so the second one
            // finishes. Resetting to 0 stops a later press from pairing with this one.
            lastBackPressTime = 0;
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击edittext之外的地方隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked, so the keyboard is hidden at most once per gesture. The
        // event is still passed on below either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                // With nothing focused the token stays null, and hideSoftInput then does nothing.
                IBinder token = null;
                if (v != null) {
                    token = v.getWindowToken();
                }
                hideSoftInput(token);
            }
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is a text field and the touch lies outside its
     * bounds. The comparisons are strict, so for a field at left 100 and width 200, a touch at x =
     * 300 counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText || v instanceof AppCompatEditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v
                    .getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
     */
    public void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Does nothing here; subclasses override it to react to bus events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(BaseEvent msg) {

    }
}
