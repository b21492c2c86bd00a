/*
 * Builds a white drawing board whose width is the screen width and whose height is that width
 * times Constants.DefaultHWRate, and puts a FloatTextGroupView on top of it. The typeface selector
 * forwards each chosen typeface to that text view. The send button copies the text items into the
 * current material state, sets Text editing and the text effect button, and posts the
 * go-to-material-edit event.
 */
package com.mirovo.printer.ui.materialprepare;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.bean.MaterialEditStateManager;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.ui.view.FloatTextGroupView;
import com.mirovo.printer.ui.view.TypefaceSelectorView;
import com.mirovo.printer.utils.Constants;
import com.mirovo.printer.utils.SizeUtils;

import org.greenrobot.eventbus.EventBus;

public class WhiteBoardFragment extends BaseMvpFragment implements TypefaceSelectorView.TypefaceSelectorListener {

    @BindView(R.id.edit_container_layout)
    FrameLayout mContainerLayout;

    @BindView(R.id.btn_send)
    Button mSendBtn;

    @BindView(R.id.typeface_selector_view)
    TypefaceSelectorView mTypefaceSelectorView;

    /**
     * Created in initView; both onTypefaceChange and onViewClicked use it, so they rely on
     * initView having run first.
     */
    private FloatTextGroupView mFloatTextGroupView;

    public static WhiteBoardFragment newInstance() {
        return new WhiteBoardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.text_edit_fragment, container, false);
    }

    @Override
    public void initView(View view) {
        //背景
        final FrameLayout backgroundLayout = new FrameLayout(requireContext());
        backgroundLayout.setBackgroundColor(Color.WHITE);
        final FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //1:0.8979592！
        containerLayoutParams.width = SizeUtils.getScreenWidth(requireContext());
        // The height follows from the width, so the board keeps the same proportions on every
        // screen: for example, a width of 1080 with a rate of 0.5 gives 540, and the int cast
        // drops any fraction.
        containerLayoutParams.height = (int) (containerLayoutParams.width * Constants.DefaultHWRate);

        //添加
        mContainerLayout.addView(backgroundLayout, containerLayoutParams);

        mFloatTextGroupView = new FloatTextGroupView(requireContext());
        // The text view fills the white board, so text items can be placed anywhere on it.
        backgroundLayout.addView(mFloatTextGroupView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mTypefaceSelectorView.setTypefaceSelectorListener(this);
    }

    @Override
    public void onTypefaceChange(Typeface targetTypeface) {
        mFloatTextGroupView.setTypeface(targetTypeface);
    }

    @OnClick(R.id.btn_send)
    public void onViewClicked() {
        final MaterialEditStateManager materialEditStateManager
                = mainViewModel.getCurrentMaterialStateManager();
        // The list returned by getFloatTextList is stored before the edit state and effect button
        // are set, and the event is posted last.
        materialEditStateManager.setFloatTextList(mFloatTextGroupView.getFloatTextList());
        materialEditStateManager.setEditState(MaterialEditStateManager.EditState.Text);
        materialEditStateManager.setSelectedEffectRadioId(R.id.effect_btn_text);

        EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_MATERIAL_EDIT, 0));
    }
}
