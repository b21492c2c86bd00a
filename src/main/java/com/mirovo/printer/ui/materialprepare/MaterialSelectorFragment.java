package com.mirovo.printer.ui.materialprepare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.mirovo.printer.R;
import com.mirovo.printer.bean.MaterialEditStateManager;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.utils.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks what to engrave: a photo from the album, a sample picture or text on the whiteboard. Each
 * time this page is shown, the selected device starts a new edit state, so a pick is edited alone.
 */
public class MaterialSelectorFragment extends BaseMvpFragment implements RadioGroup.OnCheckedChangeListener {

    public static MaterialSelectorFragment newInstance() {
        return new MaterialSelectorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.material_selector_fragment, container, false);
    }

    @Override
    public void initView(View view) {
        mainViewModel.setCurrentMaterialStateManager(new MaterialEditStateManager());
        EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_FLOW_STATUS_CONNECTED, 0));
        RadioGroup sources = view.findViewById(R.id.rg_material_source);
        sources.setOnCheckedChangeListener(this);
        if (getChildFragmentManager().findFragmentById(R.id.container_material_selector) == null) {
            sources.check(R.id.rb_samples);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment page;
        if (checkedId == R.id.rb_album) {
            page = SampleSelectFragment.albumInstance();
        } else if (checkedId == R.id.rb_whiteboard) {
            page = WhiteBoardFragment.newInstance();
        } else {
            page = SampleSelectFragment.newInstance();
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_material_selector, page)
                .commitAllowingStateLoss();
    }
}
