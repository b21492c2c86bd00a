package com.mirovo.printer.ui.materialedit;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirovo.printer.bean.ImageBean;

/**
 * The drawing being sent (shown again on the engrave page) and the engraver data made from it.
 */
public class MaterialEditViewModel extends ViewModel {
    private final MutableLiveData<Bitmap> sourcePicture = new MutableLiveData<>();
    private final MutableLiveData<ImageBean> image = new MutableLiveData<>();

    public MutableLiveData<Bitmap> getSourcePicture() {
        return sourcePicture;
    }

    public void setSourcePicture(Bitmap bitmap) {
        sourcePicture.setValue(bitmap);
    }

    public MutableLiveData<ImageBean> getImage() {
        return image;
    }

    public void setImage(ImageBean imageBean) {
        image.setValue(imageBean);
    }
}
