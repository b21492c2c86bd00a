/*
 * Shows Bluetooth devices in a RecyclerView list. The adapter keeps its own copy of the device
 * beans, binds each row's device name and connection status text, and reports a tapped row's
 * position and device to one optional listener. setDataSource replaces the whole copy and redraws
 * every row.
 */
package com.mirovo.printer.ui.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mirovo.printer.R;
import com.mirovo.printer.bean.BluetoothDeviceBean;
import com.mirovo.printer.utils.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EngraveMachineListAdapter  extends  RecyclerView.Adapter {

    /**
     * This is a private copy. The constructor and setDataSource copy elements into it, so later
     * changes to the caller's collection show only after setDataSource is called again.
     */
    private List<BluetoothDeviceBean> listItems = new ArrayList<>();
    private OnItemClickListener  onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Passing null throws, because addAll needs a collection. An empty collection gives an empty
     * list.
     */
    public EngraveMachineListAdapter(Collection<BluetoothDeviceBean> collection){
        listItems.addAll(collection);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_engrave_machine, parent, false);
        return  new ViewHolder(view);
    }


    public void setDataSource(Collection<BluetoothDeviceBean> listItems){
        // Clearing before adding means nothing carries over from the last call, though duplicates
        // inside the new collection stay. notifyDataSetChanged then rebinds all rows, since no
        // finer change is worked out.
        this.listItems.clear();
        this.listItems.addAll(listItems);
        Log.d("devtag","notify data source change = " + getItemCount());
        notifyDataSetChanged();

    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        BluetoothDeviceBean deviceBean = listItems.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvName.setText(deviceBean.getBluetoothDevice().getName());
        // The numeric status of the bean's connection status becomes display text through
        // Constants, using the row's context.
        viewHolder.tvConnectStatus.setText(Constants.ConnectionStatus.getConnectionStatusString( deviceBean.getConnectionStatus().status, holder.itemView.getContext()));
        // Each bind sets a new listener, which replaces the one left from the row this view showed
        // before. The null check ignores taps until a listener is registered.
        viewHolder.itemView.setOnClickListener(view -> {
            if(onItemClickListener != null){
               onItemClickListener.onClick(position,listItems.get(position).getBluetoothDevice());
            }
        });
    }

    @Override
    public int getItemCount() {
        return  listItems.size();
    }


    /**
     * Looks up the row's views once per inflated row, so binding does not search the hierarchy
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        TextView tvConnectStatus;

        ConstraintLayout cl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_engrave_machine_icon);
            tvName = itemView.findViewById(R.id.tv_engrave_machine_name);
            tvConnectStatus = itemView.findViewById(R.id.tv_engrave_machine_connect_status);
            cl = itemView.findViewById(R.id.cl);
        }
    }


    public interface OnItemClickListener{
        void  onClick(int position,BluetoothDevice bluetoothDevice);
    }
}
