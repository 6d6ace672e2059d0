/*
 * Binds a list of settlement statements to RecyclerView cards showing number, date, amount, and
 * either a confirm button or a status label. The host supplies the list and an
 * OnItemClickListener. Taps on a card and on its button both go to onItemClick. setStatus flips a
 * row to status 1 so it redraws with the label instead of the button. setData replaces the list
 * and addData appends to it.
 */
package com.prilatec.nvocc.view.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.FinalStatementModel;

import java.text.DecimalFormat;
import java.util.List;

public class FinalStatementAdapter extends RecyclerView.Adapter<FinalStatementAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so later changes the caller makes to the same list appear on
     * the next notify. It may be null, in which case getItemCount reports 0, but addData and
     * setStatus need it non-null.
     */
    public List<FinalStatementModel.RowsBean> data;

    public LayoutInflater mLayoutInflater;

    public Context mContext;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Sets the row's status to 1; any non-zero status makes ViewHolder.setData hide btn_confirm
     * and show tv_state. An out-of-range position throws from List.get. This redraws every row,
     * not just this one.
     */
    public void setStatus(int position) {
        data.get(position).status = 1;
        notifyDataSetChanged();
    }

    public FinalStatementAdapter(Context context, List<FinalStatementModel.RowsBean> data) {
        mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_finalstatement_card, viewGroup, false));
    }

    public void setData(List<FinalStatementModel.RowsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<FinalStatementModel.RowsBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FinalStatementModel.RowsBean row = data.get(position);
        // Both listeners read data.get(position) at click time, so they report whatever row then
        // sits at the bind-time position. The listener tells a card tap from a button tap by v.
        // This adapter never calls onItemLongClick.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, data.get(position), position);
                }
            }
        });
        holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, data.get(position), position);
                }
            }
        });
        holder.setData(row, position);
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private DecimalFormat format = new DecimalFormat("#,###.00");
        public TextView tv_stateNo;
        public TextView tv_stateDay;
        public TextView tv_state;
        public TextView tv_money;
        public Button btn_confirm;
        public ViewGroup container;

        public ViewHolder(View itemView) {
            super(itemView);
            btn_confirm = itemView.findViewById(R.id.btn_confirm);
            tv_stateNo = itemView.findViewById(R.id.tv_stateNo);
            tv_stateDay = itemView.findViewById(R.id.tv_stateDay);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_money = itemView.findViewById(R.id.tv_money);
            container = itemView.findViewById(R.id.container);
        }

        public void setData(FinalStatementModel.RowsBean row, int position) {
            tv_stateNo.setText("结算单号: " + row.code);
            tv_stateDay.setText("结算日期: " + row.settlementDate);
            if (row.status == 0) {
                btn_confirm.setVisibility(View.VISIBLE);
                tv_state.setVisibility(View.GONE);
            } else {
                btn_confirm.setVisibility(View.GONE);
                tv_state.setVisibility(View.VISIBLE);
            }
            // The pattern "#,###.00" prints no digit before the point for values under 1, so 0.5
            // becomes ".50" and the added "0" makes it "0.50". An amount of 1234.5 becomes
            // "1,234.50" with no prefix.
            tv_money.setText("结算金额: " + (row.money < 1 ? "0" : "") + format.format(row.money) + "元");
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View v, FinalStatementModel.RowsBean data, int position);

        void onItemLongClick(View v, FinalStatementModel.RowsBean data, int position);
    }
}
