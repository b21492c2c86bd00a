/*
 * Holds the laser job settings for the configuration screen: the mode, the selected material
 * index, a preview power, and two maps from material index to speed/power beans, one for engraving
 * and one for cutting. loadStoredData fills every value from a private preferences file and falls
 * back to built-in tables, and store writes them back as ints and Gson JSON. setSpeed and setPower
 * choose the map by the current mode and the bean by the current material index, then edit that
 * bean in place. saveSpeedPower must follow them for observers to see the change, and the mode and
 * index need values before any of these calls.
 */
package com.mirovo.printer.ui.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirovo.printer.bean.MachineConfigurationBean;
import com.mirovo.printer.utils.Constants;

import java.util.HashMap;

public class MachineConfigurationViewModel extends ViewModel {
    private MutableLiveData<Integer> graveMode = new MutableLiveData<>();
    private MutableLiveData<Integer> materialIndex = new MutableLiveData<>();
    private MutableLiveData<Integer> previewPower = new MutableLiveData<>();
    private MutableLiveData<HashMap<Integer, MachineConfigurationBean>> engraveMaterialConfiguration = new MutableLiveData<>();
    private MutableLiveData<HashMap<Integer, MachineConfigurationBean>> cutgraveMaterialConfiguration;

    /**
     * Both maps start empty rather than null, so the default methods can put entries straight into
     * the current value.
     */
    public MachineConfigurationViewModel() {
        this.engraveMaterialConfiguration.setValue(new HashMap<>());
        this.cutgraveMaterialConfiguration = new MutableLiveData<>();
        this.cutgraveMaterialConfiguration.setValue(new HashMap<>());
    }

    public MutableLiveData<Integer> getMaterialIndex() {
        return materialIndex;
    }

    public MutableLiveData<Integer> getGraveMode() {
        return this.graveMode;
    }

    public void setGraveMode(int mode){
        this.getGraveMode().setValue(mode);
    }

    public void setMaterialIndex(int index) {
        this.getMaterialIndex().setValue(index);
    }

    public MutableLiveData<HashMap<Integer, MachineConfigurationBean>> getEngraveMaterialConfiguration() {
        return engraveMaterialConfiguration;
    }

    public MutableLiveData<HashMap<Integer, MachineConfigurationBean>> getCutgraveMaterialConfiguration() {
        return cutgraveMaterialConfiguration;
    }

    /**
     *
     * @param context 给个上下文即可
     * @return 返回配置好参数的ViewModel
     */
    public MachineConfigurationViewModel loadStoredData(Context context) {
        // The file is named after the class's simple name, and store builds the same name, so
        // renaming the class makes both methods use a new file.
        SharedPreferences sp = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
        // Runs before any read, so data written under an older marker is wiped and every getInt
        // below falls back to its default.
        checkDataExpired(sp);
        //输入从本地拿过来
        this.graveMode.setValue(sp.getInt("graveMode", Constants.MODE_ENGRAVE));
        this.materialIndex.setValue(sp.getInt("materialIndex", 0));
        this.previewPower.setValue(sp.getInt("previewPower", 50));

        // Null is the default, so a missing key falls through to the built-in tables just as an
        // empty string does.
        String engraveJsonString = sp.getString("engraveMaterialConfiguration", null);
        String cutgraveJsonString = sp.getString("cutgraveMaterialConfiguration", null);

        if(!TextUtils.isEmpty(engraveJsonString)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic type, so Gson turns the JSON object's string keys
            // back into Integer material indexes; the parsed map replaces the empty one from the
            // constructor.
            HashMap<Integer, MachineConfigurationBean> map = gson.fromJson(engraveJsonString, new TypeToken<HashMap<Integer, MachineConfigurationBean>>() {}.getType());
            this.engraveMaterialConfiguration.setValue(map);
        } else {
            defaultEngraveConfiguration();
        }
        //剪切用

        if(!TextUtils.isEmpty(cutgraveJsonString)) {
            Gson gson = new Gson();
            HashMap<Integer, MachineConfigurationBean> map = gson.fromJson(cutgraveJsonString, new TypeToken<HashMap<Integer, MachineConfigurationBean>>() {}.getType());
            this.cutgraveMaterialConfiguration.setValue(map);
        } else {
            defaultCutgraveConfiguration();
        }
        return this;
    }

    /**
     * Compares the stored "app_version" marker, which is 0 when absent, with 2101; a lower value
     * clears every key in the file and then records 2101, so the wipe happens only once until the
     * constant is raised.
     */
    private void checkDataExpired(SharedPreferences sp) {
        int version = sp.getInt("app_version", 0);
        if (2101 > version) {
            sp.edit().clear().apply();
            sp.edit().putInt("app_version", 2101).apply();
        }
    }

    //默认雕刻参数设定
    private void defaultEngraveConfiguration() {
        // Key i is the material's position in Constants.ENGRAVE_MATERIALS and reads row i of the
        // speed/power table, so that table needs at least as many rows as there are materials.
        for (int i = 0; i < Constants.ENGRAVE_MATERIALS.length; i++) {
            //参数数组为0速度，1为激光强度
            this.engraveMaterialConfiguration.getValue().put(i, new MachineConfigurationBean(new MachineConfigurationBean.DefaultMachineConfiguration
                    (Constants.CONFIGURATION_ENGRAVE_MATERIALS_SPEED_POWER[i][0], Constants.CONFIGURATION_ENGRAVE_MATERIALS_SPEED_POWER[i][1])));
        }
        // The entries went into the existing map without notifying anyone; setting the same map
        // again makes LiveData dispatch it to observers.
        engraveMaterialConfiguration.setValue(engraveMaterialConfiguration.getValue());
    }

    /**
     * Works like the engraving defaults, but keys entries by position in Constants.CUT_MATERIALS
     * and reads the cutting table.
     */
    private void defaultCutgraveConfiguration() {
        for (int i = 0; i < Constants.CUT_MATERIALS.length; i++) {
            //参数数组为0速度，1为激光强度
            this.cutgraveMaterialConfiguration.getValue().put(i, new MachineConfigurationBean(new MachineConfigurationBean.DefaultMachineConfiguration
                    (Constants.CONFIGURATION_CUTGRAVE_MATERIALS_SPEED_POWER[i][0], Constants.CONFIGURATION_CUTGRAVE_MATERIALS_SPEED_POWER[i][1])));
        }
        this.cutgraveMaterialConfiguration.setValue(cutgraveMaterialConfiguration.getValue());
    }

    public MutableLiveData<Integer> getPreviewPower() {
        return previewPower;
    }

    public void setPreviewPower(Integer integer) {
        this.previewPower.setValue(integer);
    }

    /**
     *
     * @param context 上下文即可
     * @return 这个方法是保存，保存成功可以返回true
     */
    public boolean store(Context context) {
        // commit writes synchronously and returns whether it succeeded; the three ints are
        // unboxed, so mode, index and preview power must hold values, as they do after
        // loadStoredData.
        return context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE).edit()
                .putInt("graveMode", graveMode.getValue())
                .putInt("materialIndex", materialIndex.getValue())
                .putInt("previewPower", previewPower.getValue())
                .putString("engraveMaterialConfiguration", new Gson().toJson(engraveMaterialConfiguration.getValue()))
                .putString("cutgraveMaterialConfiguration", new Gson().toJson(cutgraveMaterialConfiguration.getValue()))
                .commit();
    }

    public void setSpeed(int value) {
        // Changes the bean without notifying observers; for example, with mode MODE_CUT and index
        // 2 the value goes to entry 2 of the cutting map, and a mode that is neither engrave nor
        // cut changes nothing.
        if (getGraveMode().getValue() == Constants.MODE_ENGRAVE) {
            getEngraveMaterialConfiguration().getValue().get(getMaterialIndex().getValue()).getConfiguration().setSpeed(value);
        } else if (getGraveMode().getValue() == Constants.MODE_CUT) {
            getCutgraveMaterialConfiguration().getValue().get(getMaterialIndex().getValue()).getConfiguration().setSpeed(value);
        }
    }

    public void setPower(int value) {
        // Works like setSpeed but sets the power of the same bean.
        if (getGraveMode().getValue() == Constants.MODE_ENGRAVE) {
            getEngraveMaterialConfiguration().getValue().get(getMaterialIndex().getValue()).getConfiguration().setPower(value);
        } else if (getGraveMode().getValue() == Constants.MODE_CUT) {
            getCutgraveMaterialConfiguration().getValue().get(getMaterialIndex().getValue()).getConfiguration().setPower(value);
        }
    }

    /**
     * 保存速度和功率
     */
    public void saveSpeedPower() {
        // Posts the current mode's map again unchanged, so observers pick up edits made by
        // setSpeed and setPower; any other mode notifies nobody.
        if (getGraveMode().getValue() == Constants.MODE_ENGRAVE) {
            getEngraveMaterialConfiguration().setValue(getEngraveMaterialConfiguration().getValue());
        } else if (getGraveMode().getValue() == Constants.MODE_CUT) {
            getCutgraveMaterialConfiguration().setValue(getCutgraveMaterialConfiguration().getValue());
        }
    }
}
