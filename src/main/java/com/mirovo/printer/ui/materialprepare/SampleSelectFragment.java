/*
 * Shows a three-column grid that is filled either from the files in assets/origin_material or,
 * when the "album" argument is true, from the activity-scoped PhotoSelectViewModel's LiveData.
 * Each cell carries its Uri as the item view's tag. The click listener reads that tag, switches
 * the current material state to Picture editing with that Uri as the source, and posts the
 * go-to-material-edit event. initData creates the adapter that initView later attaches and fills.
 */
package com.mirovo.printer.ui.materialprepare;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mirovo.printer.R;
import com.mirovo.printer.bean.MaterialEditStateManager;
import com.mirovo.printer.event.BaseEvent;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a grid of sample images bundled in assets, or of the album's photos. Tapping one stores
 * its Uri as the picture source in the current material state and posts BaseEvent(506, 0).
 */
public class SampleSelectFragment extends BaseMvpFragment {
    private static final String TAG = "SampleSelectFragment";

    /**
     * Assigned by SampleSelectFragment_ViewBinding, which throws if the view is missing or is not
     * a RecyclerView.
     */
    @BindView(R.id.sample_recycle_view)
    RecyclerView mSamplesRecyclerView;

    /**
     * Created in initData; initView both attaches it and passes it to the LiveData observer, so it
     * must exist before initView runs.
     */
    private SamplesAdapter mSamplesAdapter;

    public static SampleSelectFragment newInstance() {
        return new SampleSelectFragment();
    }

    /**
     * The album's photos, newest first, instead of the samples.
     */
    public static SampleSelectFragment albumInstance() {
        // The "album" flag is read in initView; newInstance sets no arguments, so it shows the
        // asset samples.
        SampleSelectFragment fragment = new SampleSelectFragment();
        Bundle args = new Bundle();
        args.putBoolean("album", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_select_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void initData() {
        super.initData();
        mSamplesAdapter = new SamplesAdapter();
    }

    @Override
    public void initView(View view) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mSamplesRecyclerView.setLayoutManager(gridLayoutManager);
        mSamplesRecyclerView.setAdapter(mSamplesAdapter);

        // getArguments is null for newInstance, which falls through to the asset samples.
        if (getArguments() != null && getArguments().getBoolean("album")) {
            // Scoping the ViewModel to the activity means that every album fragment in the
            // activity shares one query and one content observer; observing with the view
            // lifecycle stops updates once the view is destroyed.
            new ViewModelProvider(requireActivity()).get(PhotoSelectViewModel.class).getPhotoPathMutableLiveData()
                    .observe(getViewLifecycleOwner(), mSamplesAdapter::setDataList);
            return;
        }
        mSamplesAdapter.setDataList(getAllAssetsPicturePaths());
    }

    /**
     * 获取 assets/origin_material 文件夹下的所有图片 Uri
     *
     * @return 图片 Uri 列表
     */
    private List<Uri> getAllAssetsPicturePaths() {
        List<Uri> uriList = new ArrayList<>();
        try {
            // On IOException the method returns whatever it collected so far, which is an empty
            // list if listing itself fails.
            String[] list = requireActivity().getAssets().list("origin_material");
            if (list == null) {
                return uriList;
            }
            for (String name : list) {
                uriList.add(Uri.parse("file:///android_asset/origin_material/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uriList;
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.preview_image_view);
        }
    }

    private class SamplesAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private List<Uri> mDataList = new ArrayList<>();

        /**
         * Keeps the given list reference rather than copying it, and redraws every cell.
         */
        public void setDataList(List<Uri> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_cell, parent, false);
            final MyViewHolder myViewHolder = new MyViewHolder(itemView);
            // The listener is set once per holder, and holders are reused across positions, so it
            // reads the Uri from the tag at click time instead of capturing it here.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mainViewModel comes from BaseMvpFragment; the edit state is set before the
                    // source Uri and before the page-change event is posted.
                    final MaterialEditStateManager materialEditStateManager
                            = mainViewModel.getCurrentMaterialStateManager();
                    materialEditStateManager.setEditState(MaterialEditStateManager.EditState.Picture);
                    final Uri uri = (Uri) myViewHolder.itemView.getTag();
                    materialEditStateManager.getPictureEditStateManager().setSourceUri(uri);

                    EventBus.getDefault().post(new BaseEvent(Constants.EVENT_ID_GO_TO_PAGE_MATERIAL_EDIT, 0));
                }
            });
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final Uri uri = mDataList.get(position);
            // thumbnail(0.2f) first shows a copy at 20 percent of the full size while the full
            // image loads.
            Glide.with(holder.imageView.getContext())
                    .load(uri)
                    .placeholder(R.drawable.ic_placeholder_image_24)
                    .thumbnail(0.2f)
                    .into(holder.imageView);
            // Sets the tag that the click listener in onCreateViewHolder reads, so each bind
            // updates what a tap selects.
            holder.itemView.setTag(uri);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

}
