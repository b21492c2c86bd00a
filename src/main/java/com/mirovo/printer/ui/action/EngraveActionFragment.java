/*
 * Runs preview and engrave or cut jobs on the connected laser machine. Clicks send commands
 * through the shared presenter. Machine replies arrive as BaseEvents in onMessageReceive, which
 * sends the next step: start sends the material speed, the BORN_TIME reply sends power, and the
 * LASER_STRENGTH reply sends a horizon adjust on newer hardware or else the start command. The
 * engrave state in the fragment-scoped EngraveActionViewModel picks the visible panel (start,
 * stop/pause or finish). Speed and power come from the activity-scoped
 * MachineConfigurationViewModel at the selected material index.
 */
package com.mirovo.printer.ui.action;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.bean.EngraveMachineBean;
import com.mirovo.printer.command.Command;
import com.mirovo.printer.command.CommandFactory;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.event.ProgressEvent;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.ui.configuration.MachineConfigurationViewModel;
import com.mirovo.printer.ui.materialedit.MaterialEditViewModel;
import com.mirovo.printer.ui.view.circle_menu.DLRoundMenuView;
import com.mirovo.printer.utils.Constants;
import com.mirovo.printer.utils.SizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EngraveActionFragment extends BaseMvpFragment {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_remain_time)
    TextView tvRemainTime;
    @BindView(R.id.pb_time_remain)
    ProgressBar pbTimeRemain;
    @BindView(R.id.preview_layout)
    FrameLayout imagePreviewArea;
    @BindView(R.id.dl_rmv)
    DLRoundMenuView dlRmv;
    @BindView(R.id.tv_preview_text)
    TextView tvPreviewText;
    @BindView(R.id.tv_preview_count)
    TextView tvPreviewCount;
    @BindView(R.id.cl_preview)
    ConstraintLayout clPreview;
    @BindView(R.id.cl_preview_direction)
    ConstraintLayout clPreviewContainer;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.cl_start)
    ConstraintLayout clStart;
    @BindView(R.id.tv_pause)
    TextView tvPause;
    @BindView(R.id.cl_stop)
    ConstraintLayout clStop;
    @BindView(R.id.cl_stop_pause)
    ConstraintLayout clStopPause;
    @BindView(R.id.tv_engrave_finish)
    TextView tvEngraveFinish;
    @BindView(R.id.cl_engrave_finish)
    ConstraintLayout clEngraveFinish;
    @BindView(R.id.tv_repeat)
    TextView tvRepeat;
    @BindView(R.id.cl_engraving_process)
    ConstraintLayout clEngravingProcess;

    private static final String TAG = "EngraveActionFragment";

    /**
     * Scoped to this fragment, unlike the two view models below, which are shared with the
     * activity and its other pages.
     */
    private EngraveActionViewModel actionViewModel;
    private MaterialEditViewModel editViewModel;
    private MachineConfigurationViewModel configurationViewModel;

    public static EngraveActionFragment newInstance() {
        return new EngraveActionFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.engrave_action_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        // Adds a white backdrop as wide as the screen, with height equal to width times
        // DefaultHWRate. For example, a 1080-pixel width and a rate of 0.75 give 1080 by 810,
        // centred in the preview area.
        FrameLayout previewArea = new FrameLayout(requireContext());
        previewArea.setBackgroundColor(Color.WHITE);
        // 预览区域按固定宽高比显示
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SizeUtils.getScreenWidth(requireContext()),
                (int) (SizeUtils.getScreenWidth(requireContext()) * Constants.DefaultHWRate));
        layoutParams.gravity = Gravity.CENTER;
        imagePreviewArea.addView(previewArea, layoutParams);

        // Each new bitmap adds another full-size ImageView on top of the backdrop. Earlier views
        // stay underneath, so the newest picture is drawn topmost.
        editViewModel.getSourcePicture().observe(getViewLifecycleOwner(), bitmap -> {
            ImageView imageView = new ImageView(requireContext());
            imageView.setImageBitmap(bitmap);
            imagePreviewArea.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        });

        // The raw state value is mapped through getStatus. A value matching none of the three
        // statuses leaves the panels as they are.
        actionViewModel.getEngraveState().observe(getViewLifecycleOwner(), state -> {
            if (Constants.EngraveStatus.getStatus(state) == Constants.EngraveStatus.willStart) {
                showWillStartUI();
            } else if (Constants.EngraveStatus.getStatus(state) == Constants.EngraveStatus.willPause) {
                showWillStopPauseUI();
            } else if (Constants.EngraveStatus.getStatus(state) == Constants.EngraveStatus.finish) {
                showFinishUI();
            }
        });
        dlRmv.setOnMenuTouchListener(event -> {
        });
        // The index i of the tapped direction segment goes to the presenter. When the presenter
        // refuses it, the user gets the not-allowed message instead.
        dlRmv.setOnMenuClickListener(i -> {
            if (!mPresenter.justDirection(i)) {
                Toast.makeText(getContext(), getString(R.string.not_allow_operation_while_previewing), Toast.LENGTH_LONG).show();
            }
        });
        // stop
        clStop.setOnLongClickListener(v -> {
            new AlertDialog.Builder(v.getContext())
                    .setMessage(getString(R.string.are_you_sure_you_want_to_cancle_cut))
                    .setPositiveButton(getString(R.string.stop), (dialog, which) -> {
                        mPresenter.showLoading();
                        mPresenter.send(CommandFactory.createCommand(Constants.COMMAND_ID_STOP_ENGRAVING));
                    })
                    .setNegativeButton(getString(R.string.cancle), (dialog, which1) -> dialog.dismiss()).show();
            return false;
        });
        // Announces to the other subscribers that the flow has reached the engrave step.
        EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_FLOW_STATUS_ENGRAVE, 0));
        // Shows the start panel straight away so the screen is usable before any engrave state is
        // observed.
        showWillStartUI();
    }

    @Override
    public void onDestroyView() {
        // Detaches the engrave-state observers while the view lifecycle owner is still available,
        // before the base class unbinds the views they update.
        actionViewModel.getEngraveState().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
    }

    @Override
    public void initData() {
        // The base class sets mPresenter first. This runs from onViewCreated before initView, so
        // the view models are ready when initView observes them.
        super.initData();
        actionViewModel = new ViewModelProvider(this).get(EngraveActionViewModel.class);
        editViewModel = new ViewModelProvider(requireActivity()).get(MaterialEditViewModel.class);
        configurationViewModel = new ViewModelProvider(requireActivity()).get(MachineConfigurationViewModel.class);
    }

    @OnClick({R.id.rl_back, R.id.cl_preview, R.id.cl_start_engrave, R.id.cl_repeat, R.id.cl_pause, R.id.cl_next, R.id.cl_engraving_config})
    public void onViewClicked(View view) {
        Command command = null;
        switch (view.getId()) {
            case R.id.rl_back:
                // Leaving the page is blocked while either a preview or an engrave job is running.
                if (mPresenter.isPreviewingOrGraving()) {
                    Toast.makeText(requireContext(), getString(R.string.not_allow_operation_while_previewing), Toast.LENGTH_LONG).show();
                    return;
                }
                EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_MATERIAL_EDIT, 0));
                break;
            case R.id.cl_next:
                EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_MATERIAL_SELECTOR, 0));
                break;
            case R.id.cl_preview:
                // Previewing is blocked only during an engrave job; a running preview can be
                // pressed again.
                if (mPresenter.isGraving()) {
                    Toast.makeText(requireContext(), getString(R.string.not_allow_operation_while_previewing), Toast.LENGTH_LONG).show();
                    return;
                }
                // 设置预览功率，范围 5 ~ 25
                command = CommandFactory.createConfigurationCommand(Constants.COMMAND_ID_CONFIGURATION_PREVIEW_POWER, (int) (Constants.PREVIEW_POWER_SHIFT + 1f * configurationViewModel.getPreviewPower().getValue() / 100 * Constants.PREVIEW_POWER_MAXIMUM));
                mPresenter.send(command);
                break;
            case R.id.cl_repeat:
                // Only returns to the start panel; nothing is sent to the machine.
                actionViewModel.setEngraveState(Constants.EngraveStatus.willStart.status);
                break;
            case R.id.cl_start_engrave:
                if (mPresenter.isPreviewing()) {
                    Toast.makeText(requireContext(), getString(R.string.not_allow_operation_while_previewing), Toast.LENGTH_LONG).show();
                    return;
                }
                /** 不论在雕刻还是切割都是这个按钮 */
                if (configurationViewModel.loadStoredData(requireContext()).getGraveMode().getValue() == Constants.MODE_ENGRAVE) {
                    command = CommandFactory.createConfigurationCommand(Constants.COMMAND_ID_CONFIGURATION_SPEED, configurationViewModel.getEngraveMaterialConfiguration().getValue().get(configurationViewModel.getMaterialIndex().getValue()).getConfiguration().getSpeed());
                } else {
                    command = CommandFactory.createConfigurationCommand(Constants.COMMAND_ID_CONFIGURATION_SPEED, configurationViewModel.getCutgraveMaterialConfiguration().getValue().get(configurationViewModel.getMaterialIndex().getValue()).getConfiguration().getSpeed());
                }
                mPresenter.grave(command);
                // Switches to the stop/pause panel at once, without waiting for the machine. The
                // ENGRAVE_START reply sets the same state again.
                actionViewModel.setEngraveState(Constants.EngraveStatus.willPause.status);
                break;
            case R.id.cl_pause:
                // The panel is not changed here; it returns to start when the ENGRAVE_PAUSE reply
                // arrives.
                mPresenter.send(CommandFactory.createCommand(Constants.COMMAND_ID_PAUSE_ENGRAVING));
                break;
            case R.id.cl_engraving_config:
                // Configuration is blocked while previewing, but not during an engrave job.
                if (mPresenter.isPreviewing()) {
                    Toast.makeText(requireContext(), getString(R.string.not_allow_operation_while_previewing), Toast.LENGTH_LONG).show();
                    return;
                }
                EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_CONFIGURATION, 0));
                break;
        }
    }

    /**
     * The remaining-time text comes from the selected material speed, the edited image's valid
     * pixel count and the progress value. The same progress value then drives the progress bar,
     * whose range is set by its layout.
     */
    private void updateEngravingProgress(int progress) {
        if (configurationViewModel.loadStoredData(requireContext()).getGraveMode().getValue() == Constants.MODE_ENGRAVE) {
            tvRemainTime.setText(mPresenter.calcEngravingRemainingTime(configurationViewModel.getEngraveMaterialConfiguration().getValue().get(configurationViewModel.getMaterialIndex().getValue()).getConfiguration().getSpeed(), editViewModel.getImage().getValue().getValidPixelsCount(), progress));
        } else {
            tvRemainTime.setText(mPresenter.calcEngravingRemainingTime(configurationViewModel.getCutgraveMaterialConfiguration().getValue().get(configurationViewModel.getMaterialIndex().getValue()).getConfiguration().getSpeed(), editViewModel.getImage().getValue().getValidPixelsCount(), progress));
        }
        pbTimeRemain.setProgress(progress);
    }

    /**
     * true styles the button as active, with a stop label and the presenter's preview count. false
     * restores the idle look and hides any loading shown for the preview.
     */
    private void updatePreview(boolean preview) {
        if (preview) {
            // 预览按钮变为预览中
            clPreview.setBackground(getResources().getDrawable(R.drawable.bg_button_preview_corners_5dp, null));
            tvPreviewCount.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvPreviewText.setText(getString(R.string.stop));
            tvPreviewText.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvPreviewCount.setText(String.format("%d", mPresenter.getPreviewCount()));
        } else {
            // 停止预览，恢复初始状态
            clPreview.setBackground(getResources().getDrawable(R.drawable.bg_button_white_corners_5dp, null));
            tvPreviewCount.setTextColor(getResources().getColor(R.color.color_435EFF));
            tvPreviewText.setText(getString(R.string.preview));
            tvPreviewText.setTextColor(getResources().getColor(R.color.color_435EFF));
            // The idle button always shows 5, whatever count the presenter last reported.
            tvPreviewCount.setText("5");
            mPresenter.hideLoading();
        }
    }

    /**
     * 准备开始
     */
    private void showWillStartUI() {
        // 切割进行中才会显示resume cutting
        if (mPresenter.isGraving()) {
            if (mainViewModel.isOutline()) {
                tvStart.setText(getString(R.string.resume_cutting));
            } else {
                tvStart.setText(getString(R.string.resume_engraving));
            }
        } else {
            if (mainViewModel.isOutline()) {
                tvStart.setText(getString(R.string.start_cutting));
            } else {
                tvStart.setText(getString(R.string.start_engraving));
            }
        }
        // Every show method sets the same five panels, so each state fully defines what is visible
        // whatever the previous state was.
        clStopPause.setVisibility(View.GONE);
        clEngraveFinish.setVisibility(View.GONE);
        clEngravingProcess.setVisibility(View.GONE);
        clPreviewContainer.setVisibility(View.VISIBLE);
        clStart.setVisibility(View.VISIBLE);
    }

    private void showWillStopPauseUI() {
        if (mainViewModel.isOutline()) {
            tvPause.setText(getString(R.string.pause_cutting));
        } else {
            tvPause.setText(getString(R.string.pause_engraving));
        }
        clStopPause.setVisibility(View.VISIBLE);
        clEngravingProcess.setVisibility(View.VISIBLE);
        clEngraveFinish.setVisibility(View.GONE);
        clPreviewContainer.setVisibility(View.GONE);
        clStart.setVisibility(View.GONE);
    }

    /**
     * 完成
     */
    private void showFinishUI() {
        if (mainViewModel.isOutline()) {
            tvEngraveFinish.setText(getString(R.string.cutting_finish));
            tvRepeat.setText(getString(R.string.repeat_cutting));
        } else {
            tvEngraveFinish.setText(getString(R.string.engraving_finish));
            tvRepeat.setText(getString(R.string.repeat_engraving));
        }
        clStopPause.setVisibility(View.GONE);
        clEngraveFinish.setVisibility(View.VISIBLE);
        clPreviewContainer.setVisibility(View.GONE);
        clEngravingProcess.setVisibility(View.GONE);
        clStart.setVisibility(View.GONE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(BaseEvent msg) {
        // Events with a non-zero error code are ignored entirely, so a failed reply leaves the UI
        // and the command chain where they were.
        if (msg.getErrorCode() == 0) {
            Command command = null;
            switch (msg.getEventId()) {
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_PREVIEW_BROKEN:
                    // Only the presenter's preview state is reset; the preview button keeps its
                    // look until EVENT_ID_PREVIEW_FINISH arrives.
                    mPresenter.resetPreviewStatus();
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENGRAVE_START:
                    actionViewModel.setEngraveState(Constants.EngraveStatus.willPause.status);
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENGRAVE_PAUSE:
                    actionViewModel.setEngraveState(Constants.EngraveStatus.willStart.status);
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENGRAVE_STOP:
                    // Hides the loading shown by the stop dialog, then falls into the finish case
                    // so both stop and finish end on the finish panel.
                    mPresenter.hideLoading();
                    // fall through
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_ENGRAVE_FINISH:
                    actionViewModel.setEngraveState(Constants.EngraveStatus.finish.status);
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_BORN_TIME:
                    // 速度设置完成后设置功率
                    if (configurationViewModel.loadStoredData(requireContext()).getGraveMode().getValue() == Constants.MODE_ENGRAVE) {
                        command = CommandFactory.createConfigurationCommand(Constants.COMMAND_ID_CONFIGURATION_POWER, configurationViewModel.getEngraveMaterialConfiguration().getValue().get(configurationViewModel.getMaterialIndex().getValue()).getConfiguration().getPower());
                    } else {
                        command = CommandFactory.createConfigurationCommand(Constants.COMMAND_ID_CONFIGURATION_POWER, configurationViewModel.getCutgraveMaterialConfiguration().getValue().get(configurationViewModel.getMaterialIndex().getValue()).getConfiguration().getPower());
                    }
                    mPresenter.send(command);
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LASER_STRENGTH:
                    // Hardware at or above the version-30 constant first gets a horizon adjust,
                    // shown with loading, and its reply sends start. A missing or older machine
                    // gets the start command directly.
                    EngraveMachineBean connectingMachine = mPresenter.getConnectingMachine();
                    if (connectingMachine != null && connectingMachine.getHardwareVersion() >= Constants.PRODUCTION_HARDWARE_VERSION_30) {
                        mPresenter.showLoading();
                        mPresenter.send(CommandFactory.createCommand(Constants.COMMAND_ID_HORIZON_ADJUST));
                    } else {
                        mPresenter.send(CommandFactory.createCommand(Constants.COMMAND_ID_START_ENGRAVING));
                    }
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_LASER_STANDBY_STRENGTH:
                    // Sent after the preview power setting. When the presenter cannot start the
                    // preview, the button stays idle and a toast explains why.
                    if (mPresenter.preview()) {
                        updatePreview(true);
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.not_allow_operation_while_previewing), Toast.LENGTH_LONG).show();
                    }
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_PREVIEW:
                    mPresenter.onPreview();
                    updatePreview(true);
                    break;
                case Constants.EVENT_ID_BLUETOOTH_DEVICE_COMMAND_HORIZON_ADJUST:
                    mPresenter.hideLoading();
                    mPresenter.send(CommandFactory.createCommand(Constants.COMMAND_ID_START_ENGRAVING));
                    break;
                case Constants.EVENT_ID_PREVIEW_FINISH:
                    updatePreview(false);
                    break;
                case Constants.EVENT_ID_ENGRAVE_MACHINE_ENGRAVING_PROGRESS:
                    // Events with this id must be ProgressEvent instances, or the cast throws. The
                    // progress value is truncated to an int.
                    updateEngravingProgress((int) ((ProgressEvent) msg).progress);
                    break;
                default:
                    break;
            }
        }
    }
}
