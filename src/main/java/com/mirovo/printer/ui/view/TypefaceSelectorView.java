/*
 * A horizontal strip with an icon at the left and a scrolling list of font samples. The list holds
 * a null entry first for the default font, then one typeface per file in the assets "fonts"
 * folder. Tapping a cell stores its position and passes that typeface to the listener, which must
 * be set before any tap. It then rebinds every cell, so only the chosen one gets the highlight
 * colour.
 */
package com.mirovo.printer.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirovo.printer.R;
import com.mirovo.printer.utils.BitmapUtils;
import com.mirovo.printer.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择字体的控件
 *
 */

public class TypefaceSelectorView extends FrameLayout {
    public static final String TAG = "TypefaceSelectorView";

    private TypefaceSelectorListener mListener;

    public TypefaceSelectorView(Context context) {
        this(context, null);
    }

    public TypefaceSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //添加图标图片
        ImageView icon = new ImageView(context);
        icon.setImageBitmap(BitmapUtils.geBitmapFromDrawableId(context, R.drawable.icon_edit_characters));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The icon is inset 20dp from the left, and the list below starts 30dp in; both lie in the
        // same frame.
        params.leftMargin = SizeUtils.dip2px(context, 20);
        addView(icon, params);
        //滑动选择列表
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        FontAdapter adapter = new FontAdapter(getTypefaceList(context));
        rv.setAdapter(adapter);
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = SizeUtils.dip2px(context,30);
        addView(rv,params);

    }

    /**
     * 加载字体库
     *
     * @param context 上下文
     * @return 字体库列表
     */
    private List<Typeface> getTypefaceList(Context context) {
        List<Typeface> typefaceList = new ArrayList<>();
        //添加默认字库
        typefaceList.add(null);
        try {
            // Fonts are listed in the order the asset manager returns the file names.
            String[] fontFiles = context.getAssets().list("fonts");
            if (fontFiles == null) {
                return typefaceList;
            }
            for (String file : fontFiles) {
                typefaceList.add(Typeface.createFromAsset(context.getAssets(), "fonts/" + file));
            }
        } catch (Exception e) {
            // A failure stops loading the remaining files but keeps the default and any fonts
            // already added.
            e.printStackTrace();
        }
        return typefaceList;
    }

    public void setTypefaceSelectorListener(TypefaceSelectorListener listener) {
        this.mListener = listener;
    }

    public interface TypefaceSelectorListener {
        void onTypefaceChange(Typeface typeface);
    }


    /**
     * 适配器
     */
    private class FontAdapter extends RecyclerView.Adapter<TypefaceViewHolder> {
        private final List<Typeface> mDataList;

        FontAdapter(List<Typeface> list) {
            mDataList = list;
        }

        /**
         * Index of the highlighted cell. It starts at 0, so the default font is marked before any
         * tap.
         */
        private int mPosition = 0;

        @NonNull
        @Override
        public TypefaceViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.typeface_cell, viewGroup, false);
            final TypefaceViewHolder holder = new TypefaceViewHolder(view);
            holder.itemView.setOnClickListener(v -> {
                // The position comes from the tag written in onBindViewHolder, so it matches the
                // data currently shown in that recycled cell.
                mPosition = (int) holder.itemView.getTag();
                mListener.onTypefaceChange(mDataList.get(mPosition));
                // Rebinding every cell clears the old highlight and colours the new one.
                notifyDataSetChanged();
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull TypefaceViewHolder vh, int i) {
            Typeface typeface = mDataList.get(i);
            vh.mTextView.setTypeface(typeface);
            // Recycled holders get the current index here, which the click handler reads back.
            vh.itemView.setTag(i);
            if (i == mPosition) {
                vh.mTextView.setTextColor(getContext().getResources().getColor(R.color.color_3738B6));
            } else {
                vh.mTextView.setTextColor(getContext().getResources().getColor(R.color.color_000000));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Holds the sample TextView so binding does not search the cell's views each time.
     */
    private static class TypefaceViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public TypefaceViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_typeface);
        }
    }

}
