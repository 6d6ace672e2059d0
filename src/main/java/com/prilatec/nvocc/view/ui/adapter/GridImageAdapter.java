/*
 * Feeds a grid of photos to a RecyclerView that always ends with an add-photo cell. The list given
 * to the constructor or to setData gets an ImageModel with fileId "-1" appended, and addData
 * inserts new photos just before it. onBindViewHolder draws that entry as the add button and the
 * other entries through Glide. It forwards taps and long presses to OnItemClickListener with the
 * row and its position.
 */
package com.prilatec.nvocc.view.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.ImageModel;
import com.prilatec.nvocc.model.StatementOfAccountModel;

import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public List<ImageModel> data;

    public LayoutInflater mLayoutInflater;

    public Context mContext;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public GridImageAdapter(Context context, List<ImageModel> data) {
        mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        setData(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_image, viewGroup, false));
    }

    /**
     * Appends to the caller's own list, which must be mutable and non-null. Passing a list that
     * already ends in the "-1" entry leaves two add-photo cells.
     */
    public void setData(List<ImageModel> data) {
        this.data = data;
        // trailing placeholder entry that shows the "add photo" button
        this.data.add(new ImageModel("-1"));
        notifyDataSetChanged();
    }

    /**
     * Inserts before the add-photo entry, so the button stays last.
     */
    public void addData(List<ImageModel> list) {
        // For example, [a, "-1"] has size 2, so addAll(1, [b, c]) gives [a, b, c, "-1"].
        data.addAll(data.size() - 1, list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageModel row = data.get(position);
        // fileId must be non-null here, since equals is called on it.
        if (row.fileId.equals("-1")) {
            // a photo still loading into this recycled cell must not replace the button
            Glide.with(mContext).clear(holder.iv);
            holder.iv.setImageResource(R.mipmap.btn_add_photo);
            // A long press on the add button is consumed with no callback, so only real photos
            // reach onItemLongClick.
            holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

        } else {
            // Real photos load from fileUrl, with empty_photo shown while loading and if the load
            // fails. Loading into the view replaces any request left in the recycled cell.
            Glide.with(mContext).load(row.fileUrl)
                    .placeholder(R.mipmap.empty_photo)
                    .error(R.mipmap.empty_photo)
                    .into(holder.iv);
            holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLongClick(v, row, position);
                    }
                    return true;
                }
            });
        }

        // Taps on every cell, the add button included, reach onItemClick. The listener can tell
        // the two apart by the row's fileId being "-1".
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, row, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 20;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
        }

        public void setData(StatementOfAccountModel.RowsBean row, int position) {
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View v, ImageModel data, int position);

        void onItemLongClick(View v, ImageModel data, int position);
    }
}
