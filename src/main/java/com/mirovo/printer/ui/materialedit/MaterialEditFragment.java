/*
 * Runs the picture-and-text editing screen and the send flow that turns the edited canvas into
 * printer commands. initView builds a white canvas, sized from the screen width, with a picture
 * editing view and a floating text layer on top. setupState then restores that canvas and the
 * bottom controls from the MaterialEditStateManager held by mainViewModel. Effect, filter, eraser,
 * typeface and size-input callbacks write into that manager and the two views. On send, the canvas
 * is drawn into a bitmap, scaled and checked for content, then converted by the presenter. The
 * result goes to the activity-scoped view model, whose observer sends a pre-send command;
 * onMessageReceive then advances one command per bus event until it opens the configuration page.
 */
package com.mirovo.printer.ui.materialedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.bean.ImageBean;
import com.mirovo.printer.bean.MaterialEditStateManager;
import com.mirovo.printer.bean.PictureEditStateManager;
import com.mirovo.printer.command.CommandFactory;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.event.ProgressEvent;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.ui.view.EffectProgressView;
import com.mirovo.printer.ui.view.EffectRadioButton;
import com.mirovo.printer.ui.view.EffectRadioGroup;
import com.mirovo.printer.ui.view.EffectValueEditLayout;
import com.mirovo.printer.ui.view.EraserTypeSelectorView;
import com.mirovo.printer.ui.view.FloatTextGroupView;
import com.mirovo.printer.ui.view.PictureEditView;
import com.mirovo.printer.ui.view.SizeJudgeInputView;
import com.mirovo.printer.ui.view.TypefaceSelectorView;
import com.mirovo.printer.utils.BitmapUtils;
import com.mirovo.printer.utils.Constants;
import com.mirovo.printer.utils.ImageProcessUtils;
import com.mirovo.printer.utils.SizeUtils;
import com.mirovo.printer.view.Rx3Common;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment registers itself as the listener for every bottom control in initView, so all
 * control changes come back through the callback methods below.
 */
public class MaterialEditFragment extends BaseMvpFragment implements View.OnClickListener, TypefaceSelectorView.TypefaceSelectorListener, EffectProgressView.EffectProgressChangeListener, EraserTypeSelectorView.EraserTypeSelectorListener, EffectRadioGroup.EffectRadioCheckedListener, RadioGroup.OnCheckedChangeListener, SizeJudgeInputView.SizeJudgeValueChangeListener, PictureEditView.PictureRectChangeListener {

    private static final String TAG = "MaterialEditFragment";

    @BindView(R.id.btn_back)
    RelativeLayout mBtnBack;
    @BindView(R.id.btn_arrow)
    RelativeLayout mBtnArrow;
    @BindView(R.id.btn_reset)
    EffectRadioButton mBtnReset;
    @BindView(R.id.btn_send)
    Button mBtnSend;

    @BindView(R.id.container_send_pic_process)
    ConstraintLayout containerSendPicProcess;
    @BindView(R.id.pb_send_pic_process)
    ProgressBar pbSendPicProcess;
    @BindView(R.id.tv_send_pic_process_text)
    TextView tvSendPicProcessText;

    @BindView(R.id.edit_layout)
    FrameLayout mMaterialEditLayout;
    @BindView(R.id.effect_layout)
    FrameLayout mEffectLayout;
    @BindView(R.id.effect_value_layout)
    EffectValueEditLayout mEffectValueEditLayout;
    @BindView(R.id.rg_effect)
    EffectRadioGroup mEffectRadioGroup;
    @BindView(R.id.filters_layout)
    ConstraintLayout filtersLayout;
    @BindView(R.id.rg_filter)
    RadioGroup mFilterRadioGroup;
    @BindView(R.id.size_judge_input_view)
    SizeJudgeInputView mSizeJudgeInputView;

    /**
     * Built in code rather than bound from the layout; this is the view drawn into the bitmap on
     * send, so whatever its children draw is what gets printed.
     */
    private FrameLayout mEditBackgroundLayout;
    private PictureEditView mPictureEditView;
    private FloatTextGroupView mFloatTextGroupView;
    private MaterialEditViewModel mViewModel;
    /**
     * Taken from mainViewModel in setupState, so edits kept here outlive this fragment's views and
     * are read back when the screen is rebuilt.
     */
    private MaterialEditStateManager mMaterialEditStateManager;
    private PictureEditStateManager mPictureEditStateManager;
    /**
     * The width is the screen width and the height is that width times Constants.DefaultHWRate;
     * both are fixed once initView runs.
     */
    private int mEditBackgroundWidth, mEditBackgroundHeight;

    public static MaterialEditFragment newInstance() {
        return new MaterialEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, " onCreateView");
        return inflater.inflate(R.layout.fragment_material_edit, container, false);
    }

    @Override
    public void initData() {
        super.initData();
        // Scoped to the activity, so the image set during a send stays reachable while later bus
        // events for the same send arrive.
        mViewModel = new ViewModelProvider(requireActivity()).get(MaterialEditViewModel.class);
        EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_FLOW_STATUS_EDITING, 0));
        // The pixel size of one layout unit; the int cast drops any fraction. onPictureRectChange
        // divides by it and onSizeJudgeValueChange multiplies by it.
        mStdPixelSize = (int) (SizeUtils.getScreenWidth(requireContext()) / Constants.DefaultWidth);
    }

    @Override
    public void initView(View view) {
        // The canvas gets an explicit pixel size, so the bitmap captured on send has these
        // dimensions once laid out.
        mEditBackgroundLayout = new FrameLayout(requireContext());
        mEditBackgroundLayout.setBackgroundColor(Color.WHITE);
        mEditBackgroundWidth = SizeUtils.getScreenWidth(requireContext());
        mEditBackgroundHeight = (int) (SizeUtils.getScreenWidth(requireContext()) * Constants.DefaultHWRate);
        FrameLayout.LayoutParams editBgParams = new FrameLayout.LayoutParams(mEditBackgroundWidth, mEditBackgroundHeight);
        mMaterialEditLayout.addView(mEditBackgroundLayout, editBgParams);

        mPictureEditView = new PictureEditView(requireContext());
        // The picture view is added before the text layer, so FrameLayout draws text over the
        // picture.
        mEditBackgroundLayout.addView(mPictureEditView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mPictureEditView.setOnPictureRectChangeListener(this);

        mFloatTextGroupView = new FloatTextGroupView(requireContext());
        mEditBackgroundLayout.addView(mFloatTextGroupView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mEffectValueEditLayout.setEffectProgressChangeListener(this);
        mEffectValueEditLayout.setTypefaceSelectorListener(this);
        mEffectValueEditLayout.setEraserTypeSelectorListener(this);
        mEffectValueEditLayout.setDisplayEffectType(EffectValueEditLayout.DisplayEffectType.Picture);

        mEffectRadioGroup.setEffectRadioCheckedListener(this);

        mSizeJudgeInputView.setOnValueChangeListener(this);

        mFilterRadioGroup.setOnCheckedChangeListener(this);

        // setupState is called last because it needs the views created above, and mViewModel,
        // which initData assigns, so initData must have run first.
        setupState();

    }


    private void setupState() {
        mMaterialEditStateManager = mainViewModel.getCurrentMaterialStateManager();
        mPictureEditStateManager = mMaterialEditStateManager.getPictureEditStateManager();
        mPictureEditView.setPictureEditStateManager(mPictureEditStateManager);
        // The source is decoded only when a URI exists and no picture is stored yet, so a picture
        // already edited and kept in the state manager is not replaced.
        if (mPictureEditStateManager.getSourceUri() != null && mPictureEditStateManager.getSourcePicture() == null) {
            // The decode is wrapped in an Observable and tied to the view lifecycle owner through
            // Rx3Common.autoDispose; any failure is only logged.
            Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
                Bitmap bitmap = BitmapUtils.getBitmapFromUri(requireContext(), mPictureEditStateManager.getSourceUri());
                float dstWScale, dstHScale;
                Matrix matrix = new Matrix();
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // The scale fits the height when the image is taller than the canvas or not wider
                // than it is tall, and fits the width otherwise. With a 1000x1300 canvas, a
                // 2000x1000 image scales by 0.5 to 1000x500, and an 800x1200 image scales by
                // 1300/1200 to about 867x1300.
                if (h > mEditBackgroundHeight || w <= h) {
                    dstWScale = dstHScale = mEditBackgroundHeight / (float) h;
                } else {
                    dstWScale = dstHScale = mEditBackgroundWidth / (float) w;
                }
                // Bitmap.createBitmap sizes its output from the mapped bounds of the matrix, so
                // only the scale factor decides the result size.
                matrix.postScale(dstWScale, dstHScale, w >> 1, h >> 1);
                emitter.onNext(Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true));
            }).compose(Rx3Common.Obs_io_main())
                    .to(Rx3Common.autoDispose(getViewLifecycleOwner()))
                    .subscribe(bitmap -> {
                        // The canvas size goes in with the picture; passing the manager to the
                        // view again makes it pick up the new picture.
                        mPictureEditStateManager.setSourcePicture(bitmap, mEditBackgroundWidth, mEditBackgroundHeight);
                        mPictureEditView.setPictureEditStateManager(mPictureEditStateManager);
                    }, e -> Log.e(TAG, "the picture can't be read", e));
        }
        if (mMaterialEditStateManager.getFloatTextList() != null) {
            mFloatTextGroupView.setFloatTextList(mMaterialEditStateManager.getFloatTextList());
        }
        // The sliders and both radio groups are restored from the saved state, and setEditState
        // then reapplies eraser mode and text editability.
        mEffectValueEditLayout.setProgressValueMap(mMaterialEditStateManager.getProgressValueMap());
        mEffectRadioGroup.check(mMaterialEditStateManager.getSelectedEffectRadioId());
        mFilterRadioGroup.check(mMaterialEditStateManager.getSelectedFilterRadioId());
        setEditState(mMaterialEditStateManager.getEditState());

        // The image is cleared before observing, so that an image left from an earlier send does
        // not reach this new observer and start another send.
        mViewModel.setImage(null);
        mViewModel.getImage().observe(getViewLifecycleOwner(), imageBean -> {
            if (imageBean != null) {
                // Starts the send chain: the pre-send command carries the outline flag, the byte
                // length, and the image width and height, and the device's reply arrives as a bus
                // event handled in onMessageReceive.
                mPresenter.send(CommandFactory.createPreSendBitmapCommand(Constants.COMMAND_ID_RPE_SEND_BITMAP, mainViewModel.isOutline(), imageBean.getImage().length, imageBean.getWidth(), imageBean.getHeight()));
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///// 底部 效果选择 回调 EffectProgressChangeListener TypefaceSelectorListener EraserTypeSelectorListener
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onEffectProgressChange(Map<EffectProgressView.EffectType, Integer> progressValueMap) {
        Integer luminance = progressValueMap.get(EffectProgressView.EffectType.Luminance);
        Integer saturation = progressValueMap.get(EffectProgressView.EffectType.Saturation);
        Integer contrast = progressValueMap.get(EffectProgressView.EffectType.Contrast);
        // All three values are needed at once, so a map missing any of them changes nothing.
        if (luminance == null || saturation == null || contrast == null) return;
        // The values are written into the shared map so that setupState and onResetClick see the
        // latest slider positions.
        mMaterialEditStateManager.getProgressValueMap().put(EffectProgressView.EffectType.Luminance, luminance);
        mMaterialEditStateManager.getProgressValueMap().put(EffectProgressView.EffectType.Saturation, saturation);
        mMaterialEditStateManager.getProgressValueMap().put(EffectProgressView.EffectType.Contrast, contrast);
        mEffectRadioGroup.setPressed(R.id.effect_btn_luminance, luminance);
        mEffectRadioGroup.setPressed(R.id.effect_btn_saturation, saturation);
        mEffectRadioGroup.setPressed(R.id.effect_btn_contrast, contrast);
        // Each 0–100 value maps to 0–255 with integer math, so 50 becomes 127 and 100 becomes 255.
        // The picture view takes them in the order luminance, contrast, saturation.
        mPictureEditView.setImageEffect(luminance * 255 / 100, contrast * 255 / 100, saturation * 255 / 100);
    }

    @Override
    public void onTypefaceChange(Typeface typeface) {
        mFloatTextGroupView.setTypeface(typeface);
    }

    @Override
    public void onEraserTypeChange(EraserTypeSelectorView.EraserType eraserType) {
        mPictureEditView.setEraserType(eraserType);
    }

    @Override
    public void onEffectRadioCheckedChange(View view) {
        // The id is stored before the switch, so any checked button, even one the switch ignores,
        // is restored by setupState.
        mMaterialEditStateManager.setSelectedEffectRadioId(view.getId());
        switch (view.getId()) {
            case R.id.effect_btn_eraser:
                mEffectValueEditLayout.setDisplayEffectType(EffectValueEditLayout.DisplayEffectType.Eraser);
                setEditState(MaterialEditStateManager.EditState.Eraser);
                break;
            case R.id.effect_btn_text:
                mEffectValueEditLayout.setDisplayEffectType(EffectValueEditLayout.DisplayEffectType.Text);
                setEditState(MaterialEditStateManager.EditState.Text);
                break;
            case R.id.effect_btn_luminance:
                mEffectValueEditLayout.setProgressType(EffectProgressView.EffectType.Luminance);
                mEffectValueEditLayout.setDisplayEffectType(EffectValueEditLayout.DisplayEffectType.Picture);
                setEditState(MaterialEditStateManager.EditState.Picture);
                break;
            case R.id.effect_btn_saturation:
                mEffectValueEditLayout.setProgressType(EffectProgressView.EffectType.Saturation);
                mEffectValueEditLayout.setDisplayEffectType(EffectValueEditLayout.DisplayEffectType.Picture);
                setEditState(MaterialEditStateManager.EditState.Picture);
                break;
            case R.id.effect_btn_contrast:
                mEffectValueEditLayout.setProgressType(EffectProgressView.EffectType.Contrast);
                mEffectValueEditLayout.setDisplayEffectType(EffectValueEditLayout.DisplayEffectType.Picture);
                setEditState(MaterialEditStateManager.EditState.Picture);
                break;
        }
    }

    /**
     * Each edit state gives exactly one of eraser drawing or text editing, or neither in Picture,
     * and the state is saved so onHiddenChanged and setupState can reapply it.
     */
    public void setEditState(MaterialEditStateManager.EditState editState) {
        mMaterialEditStateManager.setEditState(editState);
        switch (editState) {
            case Picture:
                mPictureEditView.setEraserMode(false);
                mFloatTextGroupView.setEditable(false);
                break;
            case Text:
                mPictureEditView.setEraserMode(false);
                mFloatTextGroupView.setEditable(true);
                break;
            case Eraser:
                mPictureEditView.setEraserMode(true);
                mFloatTextGroupView.setEditable(false);
                break;
        }
    }

    ////////////////////////////////////////////////////////////////
    ///// 底部 滤镜选择 回调 OnCheckedChangeListener
    ////////////////////////////////////////////////////////////////
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Eraser mode is set again from the saved edit state because the size filter turns it off;
        // choosing any other filter brings back eraser mode if the user was erasing.
        mMaterialEditStateManager.setSelectedFilterRadioId(checkedId);
        if (mMaterialEditStateManager.getEditState() == MaterialEditStateManager.EditState.Eraser) {
            mPictureEditView.setEraserMode(true);
        } else {
            mPictureEditView.setEraserMode(false);
        }
        switch (checkedId) {
            case R.id.filter_btn_gray:
                mPictureEditView.setFilterMode(PictureEditStateManager.PicFilterMode.Gray);
                break;
            case R.id.filter_btn_binary:
                mPictureEditView.setFilterMode(PictureEditStateManager.PicFilterMode.Binary);
                break;
            case R.id.filter_btn_seal:
                mPictureEditView.setFilterMode(PictureEditStateManager.PicFilterMode.Seal);
                break;
            case R.id.filter_btn_outline:
                mPictureEditView.setFilterMode(PictureEditStateManager.PicFilterMode.Outline);
                break;
            case R.id.filter_btn_relief:
                mPictureEditView.setFilterMode(PictureEditStateManager.PicFilterMode.Relief);
                break;
            // Size mode turns eraser mode off whatever the saved edit state is, leaving the
            // picture free for the bounding-rect and size-input flow.
            case R.id.filter_btn_size:
                mPictureEditView.setEraserMode(false);
                break;
        }
        // The outline flag lives in mainViewModel; onSendClick and the pre-send command in
        // setupState read it from there.
        mainViewModel.setOutline(checkedId == R.id.filter_btn_outline);
        mPictureEditView.setDrawBoundingRect(checkedId == R.id.filter_btn_size);
        mFloatTextGroupView.setFlip(checkedId == R.id.filter_btn_seal);

        // The text colour is read after the filter has been applied above, so the text takes the
        // picture view's target colour for the filter now in force.
        mFloatTextGroupView.setTextColor(mPictureEditView.getTargetColor());

        // Outline mode uses a black background, so onSendClick searches for white content instead
        // of black in that mode.
        mEditBackgroundLayout.setBackgroundColor(checkedId == R.id.filter_btn_outline ? Color.BLACK : Color.WHITE);

        // The size filter swaps the effect panels for the numeric size input; every other filter
        // shows the panels and hides the input.
        mEffectValueEditLayout.setVisibility(checkedId == R.id.filter_btn_size ? View.GONE : View.VISIBLE);
        mEffectRadioGroup.setVisibility(checkedId == R.id.filter_btn_size ? View.GONE : View.VISIBLE);
        mSizeJudgeInputView.setVisibility(checkedId == R.id.filter_btn_size ? View.VISIBLE : View.GONE);
    }


    ////////////////////////////////////////////////////////////////////////////////
    ///// PictureRectChange Listener
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * 标准像素, 设置为SizeUtils.getScreenWidth(requireContext()) / 98f;
     */
    private int mStdPixelSize;

    /**
     * The picture rectangle expressed in units of mStdPixelSize, the same units the size input
     * shows and returns.
     */
    private float rateX, rateY, rateW, rateH;

    @Override
    public void onPictureRectChange(RectF rectF) {
        // Pixels are divided by the unit size; with mStdPixelSize 10, a left edge at 250 px
        // becomes 25.0.
        rateX = rectF.left / mStdPixelSize;
        rateY = rectF.top / mStdPixelSize;
        rateW = rectF.width() / mStdPixelSize;
        rateH = rectF.height() / mStdPixelSize;
        mSizeJudgeInputView.setSizeValue(rateX, rateY, rateW, rateH);
        Log.d("chenyl", "rateX:" + rateX + "   rateY:" + rateY + "  rateW:" + rateW + "  rateH:" + rateH);
    }

    ////////////////////////////////////////////////////////////////////////////////
    ///// SizeInputValueChange Listener
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onSizeJudgeValueChange(float x, float y, float w, float h, int type) {
        // Turns the size input back into pixels: type 2 takes the scale from the entered width and
        // any other type from the entered height, so the aspect ratio is kept. With unit size 10,
        // a width of 30 units is 300 px, and on a 150 px-wide content rect that gives a scale of
        // 2.
        RectF pictureRect = mPictureEditView.getContentRect();
        Matrix matrix = new Matrix();
        float maxScale;
        if (type == 2) {
            maxScale = w * mStdPixelSize / pictureRect.width();
        } else {
            maxScale = h * mStdPixelSize / pictureRect.height();
        }
        // The scale is about the content's top-left corner, so the translate below puts that
        // corner at the target position, turned back from units into pixels.
        matrix.postScale(maxScale, maxScale, pictureRect.left, pictureRect.top);
        matrix.postTranslate(x * mStdPixelSize - pictureRect.left, y * mStdPixelSize - pictureRect.top);
        // The matrix is built fresh from the current content rectangle on each input change.
        mPictureEditView.setPicMatrix(matrix);
    }


    @OnClick({R.id.btn_back, R.id.btn_arrow, R.id.btn_reset, R.id.btn_send})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackClick();
                break;
            case R.id.btn_arrow:
                onArrowClick();
                break;
            case R.id.btn_reset:
                onResetClick();
                break;
            case R.id.btn_send:
                onSendClick();
                break;
        }
    }

    /**
     * 发送
     */
    private void onSendClick() {
        // The loading indicator and progress panel come up first; every early exit and error path
        // below hides them again.
        mPresenter.showLoading();
        containerSendPicProcess.setVisibility(View.VISIBLE);
        // The bounding rectangle and text editing are switched off before the draw, so the overlay
        // rectangle does not end up in the captured bitmap.
        mPictureEditView.setDrawBoundingRect(false);
        mFloatTextGroupView.setEditable(false);
        // Uses the laid-out size of the canvas; Bitmap.createBitmap throws if either dimension is
        // zero.
        Bitmap drawBitmap = Bitmap.createBitmap(mEditBackgroundLayout.getWidth(), mEditBackgroundLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawBitmap);
        mEditBackgroundLayout.draw(canvas);
        Bitmap scaledBitmap = BitmapUtils.setImgSize(drawBitmap, Constants.MAX_BORD_WIDTH, Constants.MAX_BORD_HEIGHT);

        // The content search looks for white in outline mode, to match the black background, and
        // for black otherwise.
        RectF boundRect = ImageProcessUtils.findBoundingRect(scaledBitmap, mainViewModel.isOutline() ? Color.WHITE : Color.BLACK);
        // A bounding rectangle no wider than 0.1 counts as an empty drawing, so the send stops
        // with a message.
        if (boundRect.width() <= 0.1) {
            Toast.makeText(requireContext(), getString(R.string.empty_send), Toast.LENGTH_LONG).show();
            containerSendPicProcess.setVisibility(View.GONE);
            mPresenter.hideLoading();
            return;
        }
        mViewModel.setSourcePicture(scaledBitmap);
        mPresenter.getImage(scaledBitmap, mainViewModel.isOutline()).compose(Rx3Common.Obs_io_main())
                .to(Rx3Common.autoDispose(getViewLifecycleOwner()))
                .subscribe(imageBean -> {
                    if (imageBean == null) {
                        Log.d(TAG, "Not Picture Data!!!!!");
                        mPresenter.hideLoading();
                        return;
                    }
                    // Outline mode keeps the unscaled drawing as the real image
                    if (mainViewModel.isOutline()) {
                        imageBean.setRealImage(drawBitmap);
                    }
                    // The bounding rectangle found on the scaled bitmap travels with the image
                    // bean for later use.
                    imageBean.setBoundRect(boundRect);
                    mPresenter.saveBitmapToAlbum(requireContext(), imageBean);
                    // Setting the image fires the observer registered in setupState, which sends
                    // the pre-send command.
                    mViewModel.setImage(imageBean);

                }, e -> {
                    Log.d(TAG, "Not Picture Data!!!!!", e);
                    containerSendPicProcess.setVisibility(View.GONE);
                    mPresenter.hideLoading();
                });
    }

    /**
     * 返回
     * 修改素材
     */
    private void onBackClick() {
        // The floating texts are cleared before going back to material selection.
        mFloatTextGroupView.clearView();
        EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_MATERIAL_SELECTOR, 0));
    }

    /**
     * 重置
     */
    private void onResetClick() {
        // Reset puts the picture, the effect radio group and the three sliders back at 50; the
        // filter choice and edit state stay as they are.
        mPictureEditView.reset();
        mEffectRadioGroup.reset();
        Map<EffectProgressView.EffectType, Integer> progressValueMap = mMaterialEditStateManager.getProgressValueMap();
        progressValueMap.put(EffectProgressView.EffectType.Luminance, 50);
        progressValueMap.put(EffectProgressView.EffectType.Saturation, 50);
        progressValueMap.put(EffectProgressView.EffectType.Contrast, 50);
        // The layout gets the same map object the state manager holds, so both show the reset
        // values.
        mEffectValueEditLayout.setProgressValueMap(progressValueMap);
    }

    /**
     * 展开收缩
     */
    private void onArrowClick() {
        // The selected flag tracks the collapsed state: collapsed rotates the arrow by -180 and
        // hides the effect layout.
        mBtnArrow.setSelected(!mBtnArrow.isSelected());
        mBtnArrow.setRotation(mBtnArrow.isSelected() ? -180 : 0);
        mEffectLayout.setVisibility(mBtnArrow.isSelected() ? View.GONE : View.VISIBLE);
    }

    /**
     * Each device reply triggers the next command: pre-send acknowledged sends the image bytes;
     * long data sent sends the completion command; send finished sends the location from
     * calcLocation; location acknowledged ends the flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageReceive(BaseEvent baseEvent) {

        if (baseEvent.getErrorCode() == 0) {
            switch (baseEvent.getEventId()) {
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_BITMAP_PRE_SEND:
                    // Depends on the image onSendClick placed in the view model; the send chain
                    // only starts after that value is set.
                    mPresenter.send(CommandFactory.createCommand(mViewModel.getImage().getValue().getImage()));
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LONGDATA_SEND:
                    mPresenter.send(CommandFactory.createCommand(Constants.COMMAND_ID_COMPLETE_SEND_BITMAP));
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_BITMAP_SEND_FINISH:
                    Pair<Integer, Integer> xyPair = mPresenter.calcLocation(mViewModel.getImage().getValue());
                    mPresenter.send(CommandFactory.createLocationCommand(Constants.COMMAND_ID_LOCATION, xyPair.first, xyPair.second));
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LOCATION:
                    containerSendPicProcess.setVisibility(View.GONE);

                    // The floating texts are saved to the state manager only after a successful
                    // send, just before moving to the configuration page.
                    mMaterialEditStateManager.setFloatTextList(mFloatTextGroupView.getFloatTextList());

                    EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_CONFIGURATION, 0));
                    mPresenter.hideLoading();
                    break;

                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_SEND_PROGRESS:
                    ProgressEvent progressEvent = (ProgressEvent) baseEvent;
                    // The progress fraction becomes an integer percent by truncation, so 0.456
                    // shows 45; at 100 the text changes to the processing message.
                    int progress = (int) (progressEvent.progress * 100);
                    if (progress < 100) {
                        tvSendPicProcessText.setText(getString(R.string.picture_was_sending, progress));
                    } else {
                        tvSendPicProcessText.setText(getString(R.string.picture_was_processing));
                    }
                    pbSendPicProcess.setProgress(progress);
                    break;
            }
        } else if (baseEvent.getErrorCode() == Constants.ERROR_CODE_EVENT_CODE_SEND_LONG_DATA_ERROR) {
            Toast.makeText(requireContext(), getString(R.string.message_sending_fail), Toast.LENGTH_LONG).show();
            containerSendPicProcess.setVisibility(View.GONE);
            mPresenter.hideLoading();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is hidden and shown rather than recreated, so the saved edit state is
        // reapplied each time it becomes visible again.
        if (!hidden) {
            setEditState(mMaterialEditStateManager.getEditState());
        }
    }

}
