/*
 * Shows one ship's details from a JSON string passed in the launching intent. onCreate parses that
 * string with Gson into a ShipResp held in mShip. initView then looks up every view and, only when
 * mShip is non-null, fills in the name, the MMSI line and twelve attribute fields. The ship's file
 * list feeds GridAdapter, which lays the files out three to a row, each cell showing a type label
 * and an image that Glide loads from the file URL. ViewHolder caches each cell's two views.
 */
package com.prilatec.nvocc.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.ShipResp;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import java.util.List;

/**
 * 船舶详情
 */
public class ShipDetailActivity extends BaseActivity {
    private static final String TAG = ShipDetailActivity.class.getSimpleName();

    /**
     * Parsed ship from the intent; initView checks it for null before filling any text field.
     */
    private ShipResp mShip;

    private Banner banner;
    private RecyclerView rvShips;

    private TextView tvShipName;
    private TextView tvMMSI;

    private TextView tvAttr1;// 载重
    private TextView tvAttr2;// 长度(米)
    private TextView tvAttr3;// 宽度(米)
    private TextView tvAttr4;// 驾驶室位置
    private TextView tvAttr5;// 密封设备
    private TextView tvAttr6;// 吃水
    private TextView tvAttr7;// 是否接入监控
    private TextView tvAttr8;// 船籍港
    private TextView tvAttr9;// 载箱长度(米)
    private TextView tvAttr10;// 载箱宽度(米)
    private TextView tvAttr11;// 满载吃水深度(米)
    private TextView tvAttr12;// 型深(米)



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_detail);
        setToolbar();
        mToolbar.setTitle("船舶详情");

        // The ship arrives as a JSON string under the key "r", and Gson maps its fields onto
        // ShipResp.
        String strShip = getIntent().getStringExtra("r");
        Log.e(TAG, strShip);
        mShip = new Gson().fromJson(strShip, ShipResp.class);

        initView();
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        rvShips = findViewById(R.id.rvShips);

        tvShipName = findViewById(R.id.tvShipName);
        tvMMSI = findViewById(R.id.tvMMSI);

        tvAttr1 = findViewById(R.id.tvAttr1);
        tvAttr2 = findViewById(R.id.tvAttr2);
        tvAttr3 = findViewById(R.id.tvAttr3);
        tvAttr4 = findViewById(R.id.tvAttr4);
        tvAttr5 = findViewById(R.id.tvAttr5);
        tvAttr6 = findViewById(R.id.tvAttr6);
        tvAttr7 = findViewById(R.id.tvAttr7);
        tvAttr8 = findViewById(R.id.tvAttr8);
        tvAttr9 = findViewById(R.id.tvAttr9);
        tvAttr10 = findViewById(R.id.tvAttr10);
        tvAttr11 = findViewById(R.id.tvAttr11);
        tvAttr12 = findViewById(R.id.tvAttr12);

        // The layout manager is set even when there are no files, three columns per row.
        rvShips.setLayoutManager(new GridLayoutManager(this, 3));
        if(null != mShip) {
            List<ShipResp.Files> files = mShip.getFiles();
            // An adapter is attached only when there is at least one file; otherwise the grid
            // shows nothing.
            if (null != files && files.size() > 0) {
                Log.e(TAG, "initView");
                GridAdapter gridAdapter = new GridAdapter(mContext, files);
                rvShips.setAdapter(gridAdapter);
            }

            // The Chinese name comes first with the English name in parentheses, e.g. names A and
            // B give "A(B)".
            tvShipName.setText(mShip.getNameCn() + "(" + mShip.getNameEn() + ")");
            tvMMSI.setText("MMSI " + mShip.getMmsi());

            // Numeric attributes get a unit suffix appended, while the ...Str getters supply
            // ready-made text that is shown as is.
            tvAttr1.setText(mShip.getDwt() + "(吨)");
            tvAttr2.setText(mShip.getLength() + "(米)");
            tvAttr3.setText(mShip.getWidth() + "(米)");
            tvAttr4.setText(mShip.getCockpitPositionStr());
            tvAttr5.setText(mShip.getSealingEquipmentStr());
            tvAttr6.setText(mShip.getDraftStr());
            tvAttr7.setText(mShip.getIsMonitorStr());
            tvAttr8.setText(mShip.getPortRegistry());
            tvAttr9.setText(mShip.getWarehouseLength() + "(米)");
            tvAttr10.setText(mShip.getWarehouseWidth() + "(米)");
            tvAttr11.setText(mShip.getDraughtFull() + "(米)");
            tvAttr12.setText(mShip.getTypeDepth() + "(米)");
        }
    }

    /**
     * Inner, non-static adapter, so it can use the activity's mContext for Glide and TAG for
     * logging; it keeps the list reference it is given.
     */
    public class GridAdapter extends RecyclerView.Adapter<ViewHolder> {

        List<ShipResp.Files> mFiles;

        private LayoutInflater mInflater;

        public GridAdapter(Context context, List<ShipResp.Files> files) {
            mFiles = files;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
            View itemView = mInflater.inflate(R.layout.item_ship_detail, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final ShipResp.Files file = mFiles.get(position);

            Log.e(TAG, file.getFileUrl());

            holder.tvName.setText(file.getTypeName());

            // Glide loads each file URL asynchronously and center-crops the image to fill the
            // cell's image view.
            Glide.with(mContext)
                    .load(file.getFileUrl())
                    .centerCrop()
                    .into(holder.ivShip);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return mFiles == null ? 0 : mFiles.size();
        }

    }

    /**
     * Caches each cell's image and label views so binding does not look them up again, and
     * registers itself as the item's click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivShip;
        TextView tvName;

        ViewHolder(View v) {
            super(v);
            ivShip = v.findViewById(R.id.ivShip);
            tvName = v.findViewById(R.id.tvName);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

    }
}
