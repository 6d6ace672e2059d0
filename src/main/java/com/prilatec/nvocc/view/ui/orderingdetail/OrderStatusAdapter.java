/*
 * Shows shipment status entries in a RecyclerView and picks one of two row layouts by position.
 * getItemViewType marks positions 1 and 4 as type 1, which onCreateViewHolder turns into a
 * ViewHolderOne on the layout with a weight field. Every other position gets a ViewHolderTwo on
 * the layout without it. onBindViewHolder passes each entry to the holder's setData and sends taps
 * on the edit icon to the registered listener, while setData and addData change the shared list
 * and redraw every row.
 */
package com.prilatec.nvocc.view.ui.orderingdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.OrderStatusModel;

import java.util.List;

//物流状态列表适配器
public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ViewHolderTwo> {

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * The list on screen is the caller's own list: setData swaps the reference and addData appends
     * to it in place, so addData needs a non-null list that can be modified.
     */
    public List<OrderStatusModel.DataBean> data;

    public OnItemClickListener mOnItemClickListener;

    /**
     * Only one listener is kept, and a later call replaces it; null turns click callbacks off
     * because the click handler checks for it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public OrderStatusAdapter(Context mContext, List<OrderStatusModel.DataBean> data) {
        this.mContext = mContext;
        // Built once from the context and reused for every row inflated in onCreateViewHolder.
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolderTwo onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolderOne is returned as a ViewHolderTwo, so onBindViewHolder handles both alike and
        // setData dispatches to the override that also fills the weight.
        if (viewType == 1) {
            return new ViewHolderOne(mLayoutInflater.inflate(R.layout.item_ordering_status, parent, false));
        }
        return new ViewHolderTwo(mLayoutInflater.inflate(R.layout.item_ordering_status_noweight, parent, false));
    }

    //set data
    public void setData(List<OrderStatusModel.DataBean> data) {
        this.data = data;
        // Redraws all rows, because the new list may differ in both size and content.
        notifyDataSetChanged();
    }

    //add data
    public void addData(List<OrderStatusModel.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderTwo holder, int position) {
        //根据下标的大小来获取物流状态实体
        OrderStatusModel.DataBean bean = data.get(position);
        //Edit按钮点击回调
        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets taps;
                // the position is the one captured at bind time, for example a row bound at 3
                // reports index 3 with data.get(3).
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, data.get(position), position);
                }
            }
        });
        //set data
        holder.setData(bean, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show until a list is supplied.
        return data != null ? data.size() : 0;
    }

    public static class ViewHolderTwo extends RecyclerView.ViewHolder {

        public TextView tv_status;
        public TextView tv_time;
        public ImageView iv_edit;
        public ImageView line;
        public TextView tv_weight;

        public ViewHolderTwo(@NonNull View itemView) {
            super(itemView);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_edit = itemView.findViewById(R.id.iv_edit);
            line = itemView.findViewById(R.id.line);
        }

        //set data
        public void setData(OrderStatusModel.DataBean bean, int position) {
            tv_status.setText(bean.status);
            tv_time.setText(bean.time);
            //在下标为5的一项设置line隐藏
            if (position == 5) {
                line.setVisibility(View.GONE);
            } else {
                // Holders are recycled, so the line has to be shown again here, or a holder that
                // once showed position 5 would keep it hidden at other positions.
                line.setVisibility(View.VISIBLE);
            }
        }

    }

    public static class ViewHolderOne extends ViewHolderTwo{
        /**
         * Declares its own tv_weight, hiding the parent field of the same name, and fills it from
         * the weighted layout, which only type 1 rows inflate.
         */
        public TextView tv_weight;

        public ViewHolderOne(@NonNull View itemView) {
            super(itemView);
            tv_weight = itemView.findViewById(R.id.tv_weight);
        }

        @Override
        public void setData(OrderStatusModel.DataBean bean, int position) {
            super.setData(bean, position);
            // Runs after the shared fields are set, so a weighted row shows status, time and line
            // state plus the weight.
            tv_weight.setText(bean.weight);
        }
    }

    //条目点击回调接口
    public interface OnItemClickListener {
        /**
         * location is the adapter position captured when the row was bound.
         */
        void onItemClick(View view, OrderStatusModel.DataBean data, int location);

        void onItemLongClick(View view, OrderStatusModel.DataBean data);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, positions 1 and 4 give type 1 and the weighted layout, while 0, 2, 3, 5 and
        // beyond give type 2.
        return position == 1 || position == 4 ? 1 : 2;
    }

}
