/*
 * Shows a list of MeAction rows in a RecyclerView, each with an icon, a name and a status text.
 * The icon is chosen only by the row's position (0 to 3), while name and status come from the list
 * item at that position, so the list order has to match the icon order. Clicks and long clicks go
 * to a single OnItemClickListener along with the bound position. The listener must be set before
 * rows are bound, because binding attaches click handlers only when it is non-null.
 */
package com.prilatec.nvocc.view.ui.me;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.MeAction;

import java.util.List;

public class MeActionAdapter extends RecyclerView.Adapter<MeActionAdapter.MeActionViewHolder> {
    /**
     * Used both to build the inflater and to load the icon drawables during binding.
     */
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * The list is kept by reference. Changes its owner makes to it show up on the next bind, and
     * getItemCount reads its size, so it must not be null.
     */
    public List<MeAction> data;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public MeActionAdapter(Context context, List<MeAction> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.data = data;
    }

    @NonNull
    @Override
    public MeActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the item root's layout params take effect.
        return new MeActionViewHolder(
                mLayoutInflater.inflate(R.layout.item_me_action,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MeActionViewHolder holder, final int position) {
        // Positions above 3 match no case, so a recycled holder keeps whatever icon it was last
        // given.
        switch (position) {
            case 0://资料认证
                holder.iv_logo.setImageDrawable(mContext.getDrawable(R.mipmap.my_ic_profile));
                break;
            case 1://船舶认证
                holder.iv_logo.setImageDrawable(mContext.getDrawable(R.mipmap.my_ic_ship));
                break;
            case 2://收款资料
                holder.iv_logo.setImageDrawable(mContext.getDrawable(R.mipmap.my_ic_money));
                break;
            case 3://设置
                holder.iv_logo.setImageDrawable(mContext.getDrawable(R.mipmap.my_ic_setting));
                break;
        }
        // A row bound before the listener was set gets no click handlers until it is bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not one looked up at
                    // click time.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        }
        MeAction ma = data.get(position);
        holder.tv_name.setText(ma.name);
        int statusCode = ma.statusCode;
        // Every branch sets gray, including the default for codes other than 0 to 2, so every
        // status code gives the same text colour.
        switch (statusCode) {
            case 0:
                holder.tv_status.setTextColor(Color.GRAY);
                break;
            case 1:
                holder.tv_status.setTextColor(Color.GRAY);
                break;
            case 2:
                holder.tv_status.setTextColor(Color.GRAY);
                break;
            default:
                holder.tv_status.setTextColor(Color.GRAY);
                break;
        }
        holder.tv_status.setText(ma.statusName);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding does no further lookups.
     */
    class MeActionViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_logo;
        TextView tv_name;
        TextView tv_status;

        MeActionViewHolder(View view) {
            super(view);
            iv_logo = view.findViewById(R.id.iv_logo);
            tv_name = view.findViewById(R.id.tv_name);
            tv_status = view.findViewById(R.id.tv_status);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
