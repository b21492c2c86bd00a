/*
 * Shows and edits laser settings (power, speed and preview power) for the selected mode and
 * material, keeping each seek bar and its text field in step. The view model shared with the
 * hosting activity holds the mode, the material index, the per-material configuration lists and
 * the preview power, and each LiveData observer redraws the whole form through
 * updateConfigurationUI. The user edits the fields and the save button checks them, writes them
 * back to the view model and asks it to store them. When the fragment was opened ahead of an
 * engraving, the mode is fixed from the main view model and saving moves on to the engrave page.
 */
package com.mirovo.printer.ui.configuration;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MachineConfigurationFragment extends BaseMvpFragment {

    private static final String TAG = "ConfigurationFragment";
    @BindView(R.id.rg_engrave_mode)
    RadioGroup rgEngraveMode;
    @BindView(R.id.rb_engraving_mode)
    RadioButton rbEngravingMode;
    @BindView(R.id.rb_cut_mode)
    RadioButton rbCutMode;
    @BindView(R.id.expand_list_material)
    TextView expandListMaterial;
    @BindView(R.id.seekbar_power)
    SeekBar seekbarPower;
    @BindView(R.id.ed_power)
    EditText edPower;
    @BindView(R.id.seekbar_speed)
    SeekBar seekbarSpeed;
    @BindView(R.id.ed_speed)
    EditText edSpeed;
    @BindView(R.id.seekbar_preview_power)
    SeekBar seekbarPreviewPower;
    @BindView(R.id.ed_preview_power)
    EditText edPreviewPower;
    @BindView(R.id.btn_save)
    Button btnSave;

    private MachineConfigurationViewModel machineConfigurationViewModel;

    /**
     * Set from the "willEngrave" argument; when true the mode radio buttons are disabled and
     * saving posts the go-to-engrave event.
     */
    private boolean willEngrave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuration, container, false);
    }

    /**
     * Passes the flag through the arguments bundle so that onCreate can restore it when the
     * fragment is recreated.
     */
    public static MachineConfigurationFragment newInstance(boolean willEngrave) {
        MachineConfigurationFragment fragment = new MachineConfigurationFragment();
        Bundle args = new Bundle();
        args.putBoolean("willEngrave", willEngrave);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the flag keeps its default of false, so the mode stays editable and
        // saving posts no event.
        if (getArguments() != null) {
            willEngrave = getArguments().getBoolean("willEngrave");
        }
    }

    /**
     * Uses the view model that initData assigns, so initData has to run before this method or the
     * first call throws a NullPointerException.
     */
    @Override
    public void initView(View view) {
        // Checking a button other than the current one fires the group listener set further down,
        // which resets the material index and writes the mode back.
        machineConfigurationViewModel.getGraveMode().observe(getViewLifecycleOwner(),
                mode -> {
                    if (mode == Constants.MODE_ENGRAVE)
                        rgEngraveMode.check(R.id.rb_engraving_mode);
                    else {
                        rgEngraveMode.check(R.id.rb_cut_mode);
                    }
                    updateConfigurationUI();
                });

        machineConfigurationViewModel.getMaterialIndex().observe(getViewLifecycleOwner(),
                index -> updateConfigurationUI());

        machineConfigurationViewModel.getEngraveMaterialConfiguration().observe(getViewLifecycleOwner(),
                configurations -> updateConfigurationUI());

        machineConfigurationViewModel.getCutgraveMaterialConfiguration().observe(getViewLifecycleOwner(),
                configurations -> updateConfigurationUI());

        // The material index is reset to 0 before the mode changes, so an index picked from one
        // mode's material list is never looked up in the other mode's list.
        rgEngraveMode.setOnCheckedChangeListener((group, checkedId) -> {
            machineConfigurationViewModel.setMaterialIndex(0);
            if (checkedId == R.id.rb_engraving_mode) {
                machineConfigurationViewModel.setGraveMode(Constants.MODE_ENGRAVE);
            } else if (checkedId == R.id.rb_cut_mode) {
                machineConfigurationViewModel.setGraveMode(Constants.MODE_CUT);
            }
        });

        seekbarPower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Power has a floor of 1: releasing the bar at 0 snaps it to 1, and the text shows
                // the same value.
                int indicated_power = seekBar.getProgress() == 0 ? 1 : seekBar.getProgress();
                seekBar.setProgress(indicated_power);
                edPower.setText(indicated_power + "");
            }
        });

        seekbarPreviewPower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Preview power has no floor, so 0 is copied to the text field unchanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                edPreviewPower.setText(String.valueOf(seekBar.getProgress()));
            }
        });

        seekbarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Like power, speed of 0 is raised to 1; this is the shown speed, which is stored
                // inverted on save.
                int indicated_speed = seekBar.getProgress() == 0 ? 1 : seekBar.getProgress();
                seekBar.setProgress(indicated_speed);
                edSpeed.setText(indicated_speed + "");
                seekBar.setProgress(indicated_speed);
            }
        });

        edPower.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only values from 1 to 100 move the bar, so while typing an out-of-range number the
            // bar keeps its last valid position.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0)
                    return;
                if (Integer.parseInt(s.toString()) > 0 && Integer.parseInt(s.toString()) <= 100) {
                    seekbarPower.setProgress(Integer.parseInt(s.toString()));
                }
            }
        });
        edPreviewPower.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0)
                    return;
                int preview_power = Integer.parseInt(s.toString());
                // Unlike power and speed, 0 is accepted here, which matches the 0 to 100 range
                // that save checks.
                if (preview_power >= 0 && preview_power <= 100) {
                    seekbarPreviewPower.setProgress(preview_power);
                }
            }
        });
        // When focus leaves an empty or out-of-range field, the whole form is redrawn from the
        // view model, so the text goes back to the stored value.
        edPreviewPower.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (edPreviewPower.getText().length() <= 0 ||
                        Integer.parseInt(edPreviewPower.getText().toString()) < 0 ||
                        Integer.parseInt(edPreviewPower.getText().toString()) > 100) {
                    updateConfigurationUI();//Make seekbar and preview power sync in case of power unavailable;
                }
            }
        });

        edPower.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (edPower.getText().length() <= 0 ||
                        Integer.parseInt(edPower.getText().toString()) <= 0 ||
                        Integer.parseInt(edPower.getText().toString()) > 100) {
                    updateConfigurationUI();//Make seekbar and power sync in case of power unavailable;
                }
            }
        });
        edSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0)
                    return;
                if (Integer.parseInt(s.toString()) > 0 && Integer.parseInt(s.toString()) <= 100) {
                    seekbarSpeed.setProgress(Integer.parseInt(s.toString()));
                }
            }
        });
        edSpeed.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (edSpeed.getText().length() <= 0 ||
                        Integer.parseInt(edSpeed.getText().toString()) <= 0 ||
                        Integer.parseInt(edSpeed.getText().toString()) > 100) {
                    updateConfigurationUI();//Make seekbar and speed sync in case of speed unavailable.
                }
            }
        });
        // Stored data is loaded before the forced mode is set, so for an engraving the mode
        // written last is cut for an outline and engrave otherwise.
        machineConfigurationViewModel.loadStoredData(requireContext());
        if (willEngrave) {
            if (mainViewModel.isOutline()) {
                machineConfigurationViewModel.setGraveMode(Constants.MODE_CUT);
            } else {
                machineConfigurationViewModel.setGraveMode(Constants.MODE_ENGRAVE);
            }
        }
    }

    /**
     * Reads every value from the view model and writes it to the views, so the mode, material
     * index and both configuration lists must all hold values when any observer fires. Setting the
     * text fields fires their watchers, which move the bars to the same values again.
     */
    private void updateConfigurationUI() {
        if (willEngrave) {
            rbEngravingMode.setEnabled(false);
            rbCutMode.setEnabled(false);
        } else {
            rbEngravingMode.setEnabled(true);
            rbCutMode.setEnabled(true);
        }
        // The mode value indexes the first level of MODE_MATERIALS and the material index the
        // second, giving the string resource shown as the material name.
        expandListMaterial.setText(getString(Constants.MODE_MATERIALS[machineConfigurationViewModel.getGraveMode().getValue()][machineConfigurationViewModel.getMaterialIndex().getValue()]));
        int previewPower = machineConfigurationViewModel.getPreviewPower().getValue();
        seekbarPreviewPower.setProgress(previewPower);
        edPreviewPower.setText(String.valueOf(previewPower));
        // Stored speed is inverted: the UI shows 101 - stored value
        if (machineConfigurationViewModel.getGraveMode().getValue() == Constants.MODE_ENGRAVE) {
            // For example, a stored speed of 71 shows as 101 - 71 = 30, and a stored speed of 1
            // shows as 100.
            seekbarPower.setProgress(machineConfigurationViewModel.getEngraveMaterialConfiguration().getValue().get(machineConfigurationViewModel.getMaterialIndex().getValue()).getConfiguration().getPower());
            seekbarSpeed.setProgress(101 - machineConfigurationViewModel.getEngraveMaterialConfiguration().getValue().get(machineConfigurationViewModel.getMaterialIndex().getValue()).getConfiguration().getSpeed());
            edPower.setText(machineConfigurationViewModel.getEngraveMaterialConfiguration().getValue().get(machineConfigurationViewModel.getMaterialIndex().getValue()).getConfiguration().getPower() + "");
            edSpeed.setText((101 - machineConfigurationViewModel.getEngraveMaterialConfiguration().getValue().get(machineConfigurationViewModel.getMaterialIndex().getValue()).getConfiguration().getSpeed()) + "");
        } else if (machineConfigurationViewModel.getGraveMode().getValue() == Constants.MODE_CUT) {
            seekbarPower.setProgress(machineConfigurationViewModel.getCutgraveMaterialConfiguration().getValue().get(machineConfigurationViewModel.getMaterialIndex().getValue()).getConfiguration().getPower());
            seekbarSpeed.setProgress(101 - machineConfigurationViewModel.getCutgraveMaterialConfiguration().getValue().get(machineConfigurationViewModel.getMaterialIndex().getValue()).getConfiguration().getSpeed());
            edPower.setText(machineConfigurationViewModel.getCutgraveMaterialConfiguration().getValue().get(machineConfigurationViewModel.getMaterialIndex().getValue()).getConfiguration().getPower() + "");
            edSpeed.setText((101 - machineConfigurationViewModel.getCutgraveMaterialConfiguration().getValue().get(machineConfigurationViewModel.getMaterialIndex().getValue()).getConfiguration().getSpeed()) + "");
        }
    }

    /**
     * Takes the view model from the activity's provider, so other fragments in the same activity
     * get the same instance and the same state.
     */
    @Override
    public void initData() {
        super.initData();
        machineConfigurationViewModel = new ViewModelProvider(requireActivity()).get(MachineConfigurationViewModel.class);
    }


    /**
     * Handles both the save button and the material row.
     */
    @OnClick({R.id.btn_save, R.id.cl_select_material})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Each check that reads a number comes after the empty-text checks, so an empty
                // field is rejected before anything is parsed. The allowed ranges are 1 to 100 for
                // power and speed and 0 to 100 for preview power.
                if (edSpeed.length() <= 0 || edPower.length() <= 0|| edPreviewPower.length() <= 0 ||
                        Integer.parseInt(edPower.getText().toString()) <= 0 ||
                        Integer.parseInt(edPower.getText().toString()) > 100 ||
                        Integer.parseInt(edSpeed.getText().toString()) <= 0 ||
                        Integer.parseInt(edSpeed.getText().toString()) > 100 ||
                        Integer.parseInt(edPreviewPower.getText().toString()) < 0 ||
                        Integer.parseInt(edPreviewPower.getText().toString()) > 100) {
                    Toast.makeText(requireContext(), getString(R.string.configuration_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Turns the shown speed back into the stored form; for example, a shown 30 is
                // stored as 101 - 30 = 71, so 1 to 100 maps to 100 to 1.
                machineConfigurationViewModel.setSpeed(101 - Integer.parseInt(edSpeed.getText().toString()));
                machineConfigurationViewModel.setPower(Integer.parseInt(edPower.getText().toString()));
                // Preview power is read from the bar, not the text; the watcher has already moved
                // the bar to the validated text value.
                int previewPower = seekbarPreviewPower.getProgress();
                machineConfigurationViewModel.setPreviewPower(previewPower);
                // The values are handed to the view model first and only then persisted; the saved
                // toast appears only when store returns true.
                machineConfigurationViewModel.saveSpeedPower();
                if (machineConfigurationViewModel.store(requireContext())) {
                    Toast.makeText(requireContext(), getString(R.string.configuration_was_saved), Toast.LENGTH_SHORT).show();
                }
                // The event is posted whether or not store succeeded.
                if (willEngrave) {
                    EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_ENGRAVE, 0));
                }
                break;
            case R.id.cl_select_material:
                showMaterialList();
                break;
        }
    }

    /**
     * Lists the material names for the current mode only. Each name goes into a map under
     * "material_name", which SimpleAdapter binds to the material_name view of each row.
     */
    private void showMaterialList() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        List<Map<String, String>> listItems = new ArrayList<>();
        for (int i = 0; i < Constants.MODE_MATERIALS[machineConfigurationViewModel.getGraveMode().getValue()].length; i++) {
            Map<String, String> listItem = new HashMap<>();
            listItem.put("material_name", getString(Constants.MODE_MATERIALS[machineConfigurationViewModel.getGraveMode().getValue()][i]));
            listItems.add(listItem);
        }
        SimpleAdapter adapter = new SimpleAdapter(requireContext(), listItems, R.layout.item_material,
                new String[]{"material_name"}, new int[]{R.id.material_name});
        dialogBuilder.setAdapter(adapter, (dialog, which) -> {
            // The tapped row position becomes the material index, and the index observer then
            // redraws the form for that material.
            machineConfigurationViewModel.setMaterialIndex(which);
            dialog.dismiss();
        });
        dialogBuilder.create().show();
    }
}
