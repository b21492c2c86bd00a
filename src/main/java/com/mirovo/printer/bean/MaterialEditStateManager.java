/*
 * Keeps the editing state of one material: the current edit mode, the effect slider values, the
 * checked effect and filter radio buttons, an outline flag, the floating text list and a nested
 * PictureEditStateManager for the picture itself. It only stores and returns these values and
 * applies none of them. The getters hand out the live map, list and nested manager, so a change
 * made through one holder is seen by every other holder.
 */
package com.mirovo.printer.bean;

import com.mirovo.printer.R;
import com.mirovo.printer.ui.view.EffectProgressView;
import com.mirovo.printer.ui.view.FloatText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialEditStateManager{
    /**
     * Stays null until setFloatTextList is called, because nothing here creates a list.
     */
    private List<FloatText> mFloatTextList;
    private EditState mEditState = EditState.Picture;
    /**
     * Starts with 50 for each of the three effect types, filled in by the constructor.
     * setProgressValueMap replaces the whole map, so a replacement that lacks a key gives null for
     * that key on lookup.
     */
    private Map<EffectProgressView.EffectType, Integer> mProgressValueMap = new HashMap<>();
    /**
     * Resource ids of the radio buttons checked by default, namely the luminance effect and the
     * binary filter.
     */
    private int mSelectedEffectRadioId = R.id.effect_btn_luminance;
    private int mSelectedFilterRadioId = R.id.filter_btn_binary;
    private boolean isOutline;
    /**
     * Created eagerly, so getPictureEditStateManager returns non-null unless null is passed to the
     * setter.
     */
    private PictureEditStateManager mPictureEditStateManager = new PictureEditStateManager();

    public MaterialEditStateManager() {
        //Default values
        mProgressValueMap.put(EffectProgressView.EffectType.Luminance, 50);
        mProgressValueMap.put(EffectProgressView.EffectType.Saturation, 50);
        mProgressValueMap.put(EffectProgressView.EffectType.Contrast, 50);
    }

    public List<FloatText> getFloatTextList() {
        return mFloatTextList;
    }

    public void setFloatTextList(List<FloatText> mFloatTextList) {
        this.mFloatTextList = mFloatTextList;
    }

    public EditState getEditState() {
        return mEditState;
    }

    public void setEditState(EditState state) {
        mEditState = state;
    }

    public Map<EffectProgressView.EffectType, Integer> getProgressValueMap() {
        return mProgressValueMap;
    }

    public void setProgressValueMap(Map<EffectProgressView.EffectType, Integer> mProgressValueMap) {
        this.mProgressValueMap = mProgressValueMap;
    }

    public int getSelectedEffectRadioId() {
        return mSelectedEffectRadioId;
    }

    public void setSelectedEffectRadioId(int mSelectedEffectRadioId) {
        this.mSelectedEffectRadioId = mSelectedEffectRadioId;
    }

    public int getSelectedFilterRadioId() {
        return mSelectedFilterRadioId;
    }

    public void setSelectedFilterRadioId(int mSelectedFilterRadioId) {
        this.mSelectedFilterRadioId = mSelectedFilterRadioId;
    }

    public boolean isOutline() {
        return isOutline;
    }

    public void setOutline(boolean outline) {
        isOutline = outline;
    }

	public PictureEditStateManager getPictureEditStateManager()
	{
		return mPictureEditStateManager;
	}

	public void setPictureEditStateManager(PictureEditStateManager mPictureEditStateManager)
	{
		this.mPictureEditStateManager = mPictureEditStateManager;
	}

	/**
	 * The tool currently in use; a new manager starts in Picture.
	 */
	public enum EditState
	{
        Picture,
        Text,
		Eraser,
    }

}
