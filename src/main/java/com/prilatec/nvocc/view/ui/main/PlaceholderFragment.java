package com.prilatec.nvocc.view.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.model.OrderEntrustModel;
import com.prilatec.nvocc.model.ShipResp;
import com.prilatec.nvocc.session.Session;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Cache;
import com.prilatec.nvocc.storage.Prefs;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.view.OrderDetailActivity;
import com.prilatec.nvocc.view.OrderingDetailActivity;
import com.prilatec.nvocc.view.RefuseOrderActivity;
import com.prilatec.nvocc.view.ui.order.OrderAdapter;
import com.prilatec.nvocc.view.ui.order.OrderEntrustAdapter;
import com.prilatec.nvocc.view.ui.order.OrderRobAdapter;
import com.prilatec.nvocc.view.ui.task.OrderAcceptAdapter;
import com.prilatec.nvocc.view.ui.task.OrderFinishAdapter;
import com.google.gson.Gson;
import com.weigan.loopview.LoopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One paged order list; mType picks the request type and the adapter class (1 entrust, 2 rob, 3
 * accept, 4 finish), and network replies reach the UI only through mHandler.
 */
public class PlaceholderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private PageViewModel pageViewModel;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    private Context ctx;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WeakReference<View> mRootView;
    private String TAG = "echo";
    /**
     * pageSize is the page size sent in getOrder, and a page shorter than pageSize is read as the
     * last page.
     */
    private int pageNo = 1, pageSize = 10;
    /**
     * isRefreshing and isLoadingMore block a second load while one is pending; isLoadMore turns
     * false once a short page arrives.
     */
    private boolean isRefreshing = false, isLoadingMore = false, isLoadMore = true;
    private int mType = 1;

    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before the fragment is shown; mType is not stored in the arguments, so a
     * fragment recreated by the system falls back to type 1.
     */
    public PlaceholderFragment setType(int type) {
        this.mType = type;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Loads the list from page 1 every time the view is created, even when the cached root
        // view is reused, so returning to the tab reloads it.
        onRefresh();
        // The root view is held weakly so a view dropped by the system can be rebuilt; otherwise
        // the same view is returned again.
        if (mRootView==null || mRootView.get() == null) {
            View root = inflater.inflate(R.layout.item_order_page, container, false);

            ctx = getContext();
            recyclerView = root.findViewById(R.id.recycler);
            mSwipeRefreshLayout = root.findViewById(R.id.id_swiperefreshlayout);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.main_blue_light, R.color.main_blue_dark);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            LinearLayoutManager llm = new LinearLayoutManager(ctx);
            recyclerView.setLayoutManager(llm);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // canScrollVertically(1) is false once the list cannot move down, i.e. at the
                    // bottom.
                    if(!recyclerView.canScrollVertically(1)){
                        Log.e(TAG, "滑动到底部");
                        if(!isRefreshing && !isLoadingMore && isLoadMore){
                            // pageNo is raised before the request so the reply handler sees a
                            // value above 1 and appends instead of replacing.
                            pageNo++;
                            getOrder(pageNo);
                            // Set after the call, but the reply always comes later through the
                            // handler, which clears the flag.
                            isLoadingMore=true;
                        }
                    }
                }
            });
            // Stored only after setup, so a half-built view is never reused.
            mRootView =new WeakReference<>(root);
        } else{
            // reuse the cached view: detach it from its previous parent first
            ViewGroup viewGroup = (ViewGroup) mRootView.get().getParent();
            if(viewGroup !=null){
                viewGroup.removeView(mRootView.get());
            }
        }


        return mRootView.get();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: codes 11 and 36 both mean the order with the
        // returned "id" left this list. adapter is assumed to exist by then.
        switch (resultCode) {
            case 11:
                adapter.remove(data.getStringExtra("id"));
                break;
            case 36:
                adapter.remove(data.getStringExtra("id"));
                break;
            default:
                break;
        }
    }

    /**
     * Status 2 confirms accepting and 3 confirms robbing; any other status shows an empty message.
     */
    private void setStatusDialog(String id, int status, String mmsi, String shipId, String shipName) {
        String message = "";
        if (status == 2) {
            message = "是否确认接单!";
        } else if (status == 3) {
            message = "是否确认抢单!";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("提示").setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.cancel();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        OrderUtils.setOrder(id, status, "", mmsi, shipId, shipName, new SessionListener() {
                            @Override
                            public void onSuccess(int code, String msg, String data) {
                                Message msg2 = mHandler.obtainMessage();
                                // what carries the status so the handler can pick the success
                                // text; 100 marks a failure whose obj is the error text.
                                msg2.what = status;
                                msg2.obj = id;
                                mHandler.sendMessage(msg2);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Message msg2 = mHandler.obtainMessage();
                                msg2.what = 100;
                                msg2.obj = msg;
                                mHandler.sendMessage(msg2);
                            }
                        });
                        di.cancel();
                    }
                }).show();
    }

    /**
     * Type 2 (rob list) is skipped entirely without auth, so refresh and paging then load nothing
     * for that tab, and a pull to refresh ends at once.
     */
    private void getOrder(int pageNo) {
        // the rob list (type 2) is only loaded for authenticated users
        if (mType != 2 || Prefs.isAuth()) {
            getOrder(mType, pageNo);
        } else {
            isRefreshing = false;
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void getOrder(int type, int pageNo) {
        Log.d(TAG, "getOrder");
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", "orderList");
            JSONObject data = new JSONObject();
            // pageSize goes out as a string while pageNo and type go out as numbers.
            data.put("pageSize", pageSize + "");
            data.put("pageNo", pageNo);
            data.put("type", type);
            obj.put("token", Prefs.getToken());
            // params is sent as a JSON string nested inside the outer object, not as an object.
            obj.put("params", data.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Session.request(obj, new SessionListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                Log.e(TAG, msg);
                Gson gson = new Gson();
                Log.e(TAG, data);
                OrderEntrustModel orderEntrust = gson.fromJson(data, OrderEntrustModel.class);

                // Parsing runs in the session callback, but the result is handed to the
                // main-thread handler before any view is touched, with its page in arg1.
                Message msg2 = mHandler.obtainMessage();
                msg2.obj = orderEntrust;
                msg2.what = 1;
                msg2.arg1 = pageNo;
                mHandler.sendMessage(msg2);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures reach the handler too, which ends the load and shows the error.
                Log.d(TAG, msg);
                Message msg2 = mHandler.obtainMessage();
                msg2.what = 100;
                msg2.obj = msg;
                msg2.arg1 = pageNo;
                mHandler.sendMessage(msg2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("echo", "PlaceHolderFrament销毁");
    }

    @Override
    public void onRefresh() {
        this.isRefreshing = true;
        pageNo = 1;
        this.isLoadMore = true;
        getOrder(pageNo);
    }

    private void showRobDialog(String id, int status) {
        List<ShipResp> ships = Prefs.getShips();
        LoopView lv_ships;
        // With no stored ships, robbing cannot proceed, so a toast is shown instead of the dialog.
        if (ships.size() == 0) {
            Toast.makeText(ctx, "没有可选船舶！", Toast.LENGTH_LONG).show();
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
            View view = getLayoutInflater().inflate(R.layout.dialog_ships, null);
            builder.setView(view);
            builder.setTitle("请选择船舶");
            lv_ships = view.findViewById(R.id.lv_ships);
            ArrayList<String> ships_str = new ArrayList<>();
            for (int i = 0; i < ships.size(); i++) {
                ships_str.add(ships.get(i).getNameCn());
            }
            lv_ships.setItems(ships_str);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The LoopView index lines up with ships because ships_str was built in the
                    // same order.
                    ShipResp shipCur = ships.get(lv_ships.getSelectedItem());
                    OrderUtils.setOrder(id, status, "", shipCur.getMmsi(),
                            shipCur.getId(),
                            shipCur.getNameCn().isEmpty() ? shipCur.getNameEn() : shipCur.getNameCn(), new SessionListener() {
                                @Override
                                public void onSuccess(int code, String msg, String data) {
                                    Message msg2 = mHandler.obtainMessage();
                                    msg2.what = status;
                                    msg2.obj = id;
                                    mHandler.sendMessage(msg2);
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    Message msg2 = mHandler.obtainMessage();
                                    msg2.what = 100;
                                    msg2.obj = msg;
                                    mHandler.sendMessage(msg2);
                                }
                            });
                    dialogInterface.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Created on the fragment's thread without a looper argument; it runs on the main thread only
     * if the fragment is built there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // A list reply for a page above pageNo was asked for before a refresh, and is dropped.
            if (msg.arg1 > pageNo) {
                return;
            }
            // Every other reply, success or failure, ends the refresh spinner and clears both
            // loading flags.
            mSwipeRefreshLayout.setRefreshing(false);
            PlaceholderFragment.this.isRefreshing = false;
            PlaceholderFragment.this.isLoadingMore = false;
            switch (msg.what) {
                case 1:
                    OrderEntrustModel mOrderModel = (OrderEntrustModel) msg.obj;
                    // A page with fewer rows than pageSize ends paging; e.g. 7 rows with pageSize
                    // 10 means no more pages.
                    if (mOrderModel.rows.size() < pageSize) {
                        PlaceholderFragment.this.isLoadMore = false;
                    }

                    // The adapter is built from the first reply, with its class chosen by mType;
                    // an unknown mType leaves adapter null before setOnItemClickListener.
                    if (adapter == null) {
                        switch (mType) {
                            case 1:
                                adapter = new OrderEntrustAdapter(ctx, mOrderModel.rows);
                                break;
                            case 2:
                                adapter = new OrderRobAdapter(ctx, mOrderModel.rows);
                                break;
                            case 3:
                                adapter = new OrderAcceptAdapter(ctx, mOrderModel.rows);
                                break;
                            case 4:
                                adapter = new OrderFinishAdapter(ctx, mOrderModel.rows);
                                break;
                            default:
                                break;
                        }

                        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, OrderEntrustModel.RowsBean data) {
                                Intent intent;
                                switch (view.getId()) {
                                    case R.id.ll_order_previcw:
                                        // Types 3 and 4 (accepted or finished) open
                                        // OrderingDetailActivity; types 1 and 2 open
                                        // OrderDetailActivity.
                                        if (mType > 2)
                                            intent = new Intent(ctx, OrderingDetailActivity.class);
                                        else
                                            intent = new Intent(ctx, OrderDetailActivity.class);

                                        intent.putExtra("data", data);
                                        intent.putExtra("type", mType);
                                        startActivityForResult(intent, 30);
                                        break;
                                    case R.id.btn_accept:
                                        setStatusDialog(data.id, 2, data.mmsi, data.shipId, data.shipName);
                                        break;
                                    case R.id.btn_refuse:
                                        intent = new Intent(ctx, RefuseOrderActivity.class);
                                        intent.putExtra("data", data);
                                        // The refused order is also put in Cache.refuseOrder
                                        // alongside the intent extra.
                                        Cache.refuseOrder = data;
                                        startActivityForResult(intent, 10);
                                        break;
                                    case R.id.btn_rob:
                                        showRobDialog(data.id, 3);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onItemLongClick(View view, OrderEntrustModel.RowsBean data) {

                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Page 1 replaces the list; any later page is appended to it.
                        if (pageNo == 1) {
                            adapter.setData(mOrderModel.rows);
                        } else {
                            adapter.addData(mOrderModel.rows);
                        }
                    }

                    break;
                case 2:
                    Toast.makeText(ctx, "接单成功！", Toast.LENGTH_LONG).show();
                    // Removes the accepted order by id, since it no longer belongs in this list.
                    adapter.remove((String) msg.obj);
                    break;
                case 3:
                    Toast.makeText(ctx, "抢单成功！", Toast.LENGTH_LONG).show();
                    adapter.remove((String) msg.obj);
                    break;
                default:
                    // Any other what, including the 100 failures, shows obj as error text. A failed
                    // later page is taken back, so the next load asks for it again.
                    if (msg.arg1 > 1) {
                        pageNo--;
                    }
                    Toast.makeText(ctx, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }

        }
    };
}
