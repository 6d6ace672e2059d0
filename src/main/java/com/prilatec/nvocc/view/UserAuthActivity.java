/*
 * Drives the owner-verification screen, which has two modes chosen by Cache.shippownerAuth. When
 * it is not 1, the screen shows an entry form: name, phone, ID number, front and back ID photos
 * picked through CropHelper, and a province/city/county picker fed from FileUtil.loadProvince.
 * OrderUtils.shipownerAuth then uploads the form. When it is 1, the screen instead fetches the
 * stored owner details with Session.request and posts them to the UI through mHandler. Both modes
 * share a face-verification row whose label and click action follow Cache.faceauthStatus.
 */
package com.prilatec.nvocc.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.fp.IdCardActivity;
import com.prilatec.nvocc.model.ShipOwnerResp;
import com.prilatec.nvocc.session.Session;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Cache;
import com.prilatec.nvocc.storage.Prefs;
import com.prilatec.nvocc.utils.FileUtil;
import com.prilatec.nvocc.utils.GlideImageLoader;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.utils.RegexUtils;
import com.prilatec.nvocc.utils.SysUtils;
import com.prilatec.nvocc.utils.UploadPhotoUtil;
import com.google.gson.Gson;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CropHandler for CropHelper, which reads getCropParams, launches pickers through
 * handleIntent and reports results through onPhotoCropped or onCompressed.
 */
public class UserAuthActivity extends BaseActivity implements CropHandler {

    private final static String TAG = UserAuthActivity.class.getSimpleName();
    private TextView tvName, tvPhoneNumber, tvIDCard, tvArea;
    private Activity act;

    private Handler mHandler = new Handler();

    private boolean isAuth = true;

    private Banner banner;
    private ImageView iv_idp, iv_idf;
    private EditText tv_province, et_name, et_phone, et_idcard;
    /**
     * Selects which ID photo slot the next crop result fills: true fills bmP and iv_idp, false
     * fills bmF and iv_idf. Each image's click listener sets it just before the photo dialog
     * opens.
     */
    private boolean isP;

    private Bitmap bmP, bmF;
    /**
     * Guards against a second upload while one is in flight; both upload callbacks clear it.
     */
    private boolean isSubing;

    /**
     * Written by the detail request callback and read by mRunnable, which the callback posts right
     * after the assignment.
     */
    private ShipOwnerResp mOwnerResp;
    private LinearLayout llFaceAuth;
    private TextView tv_faceStatus;

    private LoopView lv_provinces, lv_cities, lv_counties;

    /**
     * Maps province to city to county list, filled by FileUtil.loadProvince only in form mode;
     * showEdit needs at least one province with at least one city, since it reads entry 0 of each
     * unguarded.
     */
    HashMap<String, HashMap<String, ArrayList<String>>> citys = new HashMap<>();
    /**
     * Maps a place to its id for the upload. Cities and counties are keyed by their whole path
     * ("province/city/county"), as two places can share a name.
     */
    HashMap<String, String> ids = new HashMap<>();

    /**
     * Hold the items currently shown on the three wheels. The confirm button indexes them by each
     * wheel's selected position, so each list must be reassigned together with the matching
     * setItems call.
     */
    List<String> provinces, cities, counties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auth);
        setToolbar();
        mToolbar.setTitle("资料认证");
        act = this;

        // Only form mode loads the place data and form views; detail mode reads its views and
        // starts the network fetch, so form-only fields stay null in detail mode.
        if (Cache.shippownerAuth != 1) {
            FileUtil.loadProvince(act, citys, ids);
            initAuthView();
        } else {
            initView();
            banner = findViewById(R.id.banner);
            getShipownerDetail();
        }

        llFaceAuth = findViewById(R.id.llFaceAuth);
        tv_faceStatus = findViewById(R.id.tv_faceStatus);

        // In the verified state the row gets a listener that does nothing; otherwise a tap opens
        // IdCardActivity.
        if (Cache.faceauthStatus == 1) {
            tv_faceStatus.setText("已认证");
            llFaceAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            tv_faceStatus.setText("点击认证");
            llFaceAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(UserAuthActivity.this, IdCardActivity.class));
                }
            });
        }
    }

    private void initView() {
        findViewById(R.id.finish).setVisibility(View.VISIBLE);
        tvName = findViewById(R.id.tvName);
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvIDCard = findViewById(R.id.tvIDCard);
        tvArea = findViewById(R.id.tvArea);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onCreate check each time the screen returns to the front, so the label and
        // click action follow any change to Cache.faceauthStatus made while another screen was
        // showing.
        if (Cache.faceauthStatus == 1) {
            tv_faceStatus.setText("已认证");
            llFaceAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            tv_faceStatus.setText("点击认证");
            llFaceAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(UserAuthActivity.this, IdCardActivity.class));
                }
            });
        }
    }

    private void initAuthView() {

        findViewById(R.id.start).setVisibility(View.VISIBLE);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_idcard = findViewById(R.id.et_idcard);

        iv_idp = findViewById(R.id.iv_idp);
        iv_idf = findViewById(R.id.iv_idf);

        tv_province = findViewById(R.id.tv_province);

        et_phone.setText(Cache.phone);

        // Created before any photo listener can fire, because showPhotoDialog writes enable and
        // compress on this object and getCropParams returns it to CropHelper.
        mCropParams = new CropParams(this);
        iv_idp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isP = true;
                showPhotoDialog();
            }
        });

        iv_idf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isP = false;
                showPhotoDialog();
            }
        });

        tv_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEdit();
            }
        });

        findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSubing) {
                    toast("正在上传资料，请勿重复点击！");
                } else {
                    subInfo();
                }
            }
        });
    }

    /**
     * Convert Set to List
     */
    public List<String> convert(Set<String> s) {
        ArrayList<String> li = new ArrayList<String>();
        Iterator<String> iterator = s.iterator();
        while (iterator.hasNext()) {
            li.add(iterator.next());
        }
        return li;
    }

    /**
     * Ids picked in the address dialog. They start empty, and subInfo rejects only an empty pid,
     * so cid and did may be sent as empty strings when a place has no cities or counties.
     */
    String pid = "", cid = "", did = "";

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast, so at most
     * one message is shown per tap. Only after every check passes does it mark the upload in
     * progress and call the server.
     */
    private void subInfo() {

        String name = et_name.getText().toString();
        if (name.isEmpty()) {
            toast("姓名不能为空！");
            return;
        }

        String phone = et_phone.getText().toString();
        // The empty check comes first, so an empty field gets the same message without reaching
        // RegexUtils.
        if (phone.isEmpty() || !RegexUtils.isMobileExact(phone)) {
            toast("请填写正确的手机号！");
            return;
        }

        String idcard = et_idcard.getText().toString();
        // Accepts either the 15-digit or the 18-digit ID format.
        if (idcard.isEmpty() || (!RegexUtils.isIDCard15(idcard) && !RegexUtils.isIDCard18(idcard))) {
            toast("请填写正确的身份证号！");
            return;
        }

        if (bmP == null || bmF == null) {
            toast("请选择身份证照片！");
            return;
        }

        // Both photos are encoded before the address check, so a missing address still costs two
        // encodings before it is reported.
        String pbase64 = UploadPhotoUtil.bitmapToBase64(bmP);
        String fbase64 = UploadPhotoUtil.bitmapToBase64(bmF);

        if (pid.isEmpty()) {
            toast("请选择地址！");
            return;
        }

        isSubing = true;

        // The size strings use integer division, for example a 1,048,576-byte bitmap gives
        // 1,048,576 / 1024 = 1024, then 1024 / 8 = 128, sent as "128".
        OrderUtils.shipownerAuth(Cache.shippownerId, name, idcard, pid, cid, did, pbase64, bmP.getByteCount() / 1024 / 8 + "", fbase64, bmF.getByteCount() / 1024 / 8 + "", new SessionListener() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                isSubing = false;
                toast("上传船东信息成功！");
                // Only finish is wrapped in runOnUiThread here; on success the screen closes, and
                // on failure the form stays filled for another try.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                isSubing = false;
                toast("上传船东信息失败！");
            }
        });
    }

    private void getShipownerDetail() {
        // The request carries cmd, the saved token and params, where params is the text of an
        // empty JSON object and not a nested object.
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", "getShipownerDetail");
            jo.put("token", Prefs.getToken());
            JSONObject params = new JSONObject();
            jo.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(jo, new SessionListener() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                Log.d(TAG, msg);
                Log.d(TAG, result);
                mOwnerResp = new Gson().fromJson(result, ShipOwnerResp.class);
                // The Handler was created with the activity on the main thread, so posting
                // mRunnable moves the view updates off the network callback thread.
                mHandler.post(mRunnable);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG, msg);
            }
        });
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A null response, for example from an empty result string, leaves the detail views
            // unchanged.
            if (mOwnerResp != null) {
                tvName.setText(mOwnerResp.getName());
                tvPhoneNumber.setText(mOwnerResp.getPhone());
                tvIDCard.setText(mOwnerResp.getIdNumber());
                tvArea.setText(mOwnerResp.getLocationCityName());
                List<ShipOwnerResp.Files> files = mOwnerResp.getFiles();
                // The banner starts only when at least one file is present, and it shows one page
                // per file URL in list order.
                if (files != null && files.size() > 0) {
                    List<String> urls = new ArrayList<>();
                    for (ShipOwnerResp.Files file : files) {
                        urls.add(file.getFileUrl());
                    }
                    banner.setImages(urls).setImageLoader(new GlideImageLoader()).start();
                }
            }
        }
    };

    private CropParams mCropParams;

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {

        // Decodes the cropped image and keeps it both for display and for the base64 upload in
        // subInfo.
        if (isP) {
            bmP = BitmapUtil.decodeUriAsBitmap(mContext, uri);
            iv_idp.setImageBitmap(bmP);
        } else {
            bmF = BitmapUtil.decodeUriAsBitmap(mContext, uri);
            iv_idf.setImageBitmap(bmF);
        }
    }

    @Override
    public void onCompressed(Uri uri) {
        if (isP) {
            bmP = BitmapUtil.decodeUriAsBitmap(mContext, uri);
            iv_idp.setImageBitmap(bmP);
        } else {
            bmF = BitmapUtil.decodeUriAsBitmap(mContext, uri);
            iv_idf.setImageBitmap(bmF);
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailed(String message) {
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to CropHelper, which decides by requestCode whether it belongs to
        // the photo flow and then calls back into this handler.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    private void showPhotoDialog() {
        // Returns without showing the dialog unless both camera and storage checks pass, checking
        // the camera first.
        if (!SysUtils.checkPermission(act, "相机", Manifest.permission.CAMERA)) {
            return;
        }

        if (!SysUtils.checkPermission(act, "存储", Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        // Item indices matter: 0 opens the gallery, 1 the camera, and 2, the cancel item, falls to
        // the default branch and does nothing.
        String[] items = new String[3];
        items[0] = "从相册选取";
        items[1] = "拍照";
        items[2] = "取消";

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("上传图片").setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            // Cropping is enabled and compression turned off on the shared params
                            // before each launch, so both sources use the same settings.
                            mCropParams.enable = true;
                            mCropParams.compress = false;
                            Intent intent = CropHelper.buildGalleryIntent(mCropParams);
                            startActivityForResult(intent,
                                    CropHelper.REQUEST_PICK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            mCropParams.enable = true;
                            mCropParams.compress = false;
                            Intent intent = CropHelper.buildCameraIntent(mCropParams);
                            startActivityForResult(intent,
                                    CropHelper.REQUEST_CAMERA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

            }
        }).show();
    }

    /**
     * Builds a fresh dialog on every tap with three linked wheels: a province change reloads
     * cities and counties, and a city change reloads counties. Confirming turns the selected names
     * into ids.
     */
    private void showEdit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_province, null);
        builder.setView(view);
        builder.setTitle("请选择地址");

        lv_provinces = view.findViewById(R.id.lv_provinces);
        lv_cities = view.findViewById(R.id.lv_cities);
        lv_counties = view.findViewById(R.id.lv_counties);

        // The province order is the HashMap's key order, so it is not alphabetical and need not
        // match the source file.
        provinces = new ArrayList<>(citys.keySet());
        cities = new ArrayList<>(citys.get(provinces.get(0)).keySet());
        counties = new ArrayList<>(citys.get(provinces.get(0)).get(cities.get(0)));

        lv_provinces.setItems(provinces);
        lv_cities.setItems(cities);
        lv_counties.setItems(counties);

        lv_provinces.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A province with no city map falls back to an empty list instead of throwing; the
                // wheel is then reset to position 0.
                try {
                    cities = new ArrayList<>(citys.get(provinces.get(index)).keySet());
                } catch (Exception e) {
                    cities = new ArrayList<>();
                }
                lv_cities.setItems(cities);
                lv_cities.setInitPosition(0);
                try {
                    // With an empty city list, cities.get(0) throws and the counties list becomes
                    // empty as well.
                    counties = new ArrayList<>(citys.get(provinces.get(index)).get(cities.get(0)));
                } catch (Exception e) {
                    counties = new ArrayList<>();
                }
                lv_counties.setItems(counties);
                lv_counties.setInitPosition(0);
            }
        });

        lv_cities.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                try {
                    // The province is read from the province wheel's current position, so this
                    // relies on provinces still matching that wheel's items.
                    counties = new ArrayList<>(citys.get(provinces.get(lv_provinces.getSelectedItem())).get(cities.get(index)));
                } catch (Exception e) {
                    counties = new ArrayList<>();
                }
                lv_counties.setItems(counties);
                lv_counties.setInitPosition(0);
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ids are looked up by the whole path: with province A, city B and county C, pid =
                // ids["A"], cid = ids["A/B"] and did = ids["A/B/C"].
                String pp = provinces.get(lv_provinces.getSelectedItem());
                pid = ids.get(pp);
                String cc = "", dd = "";
                if (cities.size() > 0) {
                    cc = cities.get(lv_cities.getSelectedItem());
                    cid = ids.get(pp + "/" + cc);
                } else {
                    cid = "";
                }

                if (counties.size() > 0) {
                    dd = counties.get(lv_counties.getSelectedItem());
                    did = ids.get(pp + "/" + cc + "/" + dd);
                } else {
                    did = "";
                }
                // Empty parts are dropped from the label, so a province with no cities shows just
                // "A", and "A/B" when only the county is missing.
                tv_province.setText(pp + (cc.isEmpty() ? "" : "/" + cc) + (dd.isEmpty() ? "" : "/" + dd));
                dialog.cancel();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }
}
