package com.mirovo.printer.rxpermissions;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.core.Observable;

/**
 * Gives true at once when every permission is already granted; otherwise asks for them through
 * the fragment and gives whether all were granted.
 */
public class RxPermissions {
    private final RxPermissionsFragment mFragment;

    public RxPermissions(RxPermissionsFragment fragment) {
        mFragment = fragment;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mFragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return mFragment.requestPermissionsResult(permissions);
                }
            }
            return Observable.just(true);
        });
    }
}
