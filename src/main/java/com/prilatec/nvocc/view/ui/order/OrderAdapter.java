/*
 * Generic base adapter for lists of OrderEntrustModel.RowsBean. It owns the list, binds the shared
 * order fields through OrderViewHolder.setData and handles taps on the preview area, which report
 * the item itself rather than its position. Subclasses supply onCreateViewHolder with their own
 * layout and holder type, and add handlers for their own buttons.
 */
package com.prilatec.nvocc.view.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.model.OrderEntrustModel;

import java.util.List;

public class OrderAdapter<VH extends OrderViewHolder> extends RecyclerView.Adapter<VH> {
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public List<OrderEntrustModel.RowsBean> data;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public OrderAdapter(Context context, List<OrderEntrustModel.RowsBean> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.data = data;
    }

    /**
     * Replaces the list reference instead of copying the rows. addData later appends into this
     * same list, so it has to be mutable.
     */
    public void setData(List<OrderEntrustModel.RowsBean> orders) {
        this.data = orders;
        this.notifyDataSetChanged();
    }

    public void addData(List<OrderEntrustModel.RowsBean> orders) {
        this.data.addAll(orders);
        this.notifyDataSetChanged();
    }

    /**
     * Removes only the first row whose id equals orderId, and each row's id must be non-null. The
     * break right after removing stops the for-each before it advances over the modified list,
     * which would otherwise throw ConcurrentModificationException.
     */
    public void remove(String orderId) {
        for (OrderEntrustModel.RowsBean og : data) {
            if (og.id.equals(orderId)) {
                data.remove(og);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, final int position) {
        holder.setData(data.get(position), position);
        holder.ll_order_previcw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Fetches the item at click time, using the position captured at bind.
                    mOnItemClickListener.onItemClick(v, data.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, OrderEntrustModel.RowsBean bean);

        void onItemLongClick(View view, OrderEntrustModel.RowsBean bean);
    }
}
