/*
 * Manages ship certification for the current owner in one screen with two panels: a ship list
 * loaded from the server and also saved in Prefs, and an add form. The form needs eight text
 * fields and three photos; photos come from gallery or camera through CropHelper, which calls back
 * into this activity as its CropHandler. imageType decides which of the three slots a returned
 * photo fills. A successful submit clears the form, returns to the list and reloads it.
 */
package com.prilatec.nvocc.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.model.ShipResp;
import com.prilatec.nvocc.session.Session;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Cache;
import com.prilatec.nvocc.storage.Prefs;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.utils.SysUtils;
import com.prilatec.nvocc.utils.UploadPhotoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 船舶认证: the owner's ships with their status; a tap opens ShipDetailActivity. "新增船舶" swaps
 * the list for a form whose fields and three photos are sent with OrderUtils.shipAuth.
 */
public class ShipAuthActivity extends BaseActivity implements CropHandler, View.OnClickListener {
    private ListView lvShips;
    /**
     * The list panel and the add form are swapped by hand: tvAdd shows the form, a successful
     * submit shows the list again.
     */
    private View llList, svAdd;
    private EditText etNameCn, etNameEn, etMmsi, etDwt, etLength, etWidth, etQualificationNo, etOperationNo;
    private ImageView ivSyq, ivYyz, ivShip;
    /**
     * Chosen photos; each stays null until loadUri fills it, and a null one stops submission.
     */
    private Bitmap syq, yyz, ship;
    /**
     * Set by each list load on the network thread and read by the adapter and the item click on
     * the main thread.
     */
    private List<ShipResp> mShips;
    private CropParams mCropParams;
    private Handler mHandler = new Handler();
    /**
     * Blocks a second submit while one is in flight; a repeated tap only shows a warning.
     */
    private boolean isSubing;
    /**
     * Set before the photo dialog opens: 1 ownership certificate, 2 operation certificate, 3 ship.
     */
    private int imageType;

    /**
     * Builds a fresh adapter over mShips; it is posted to the main thread because the list reply
     * arrives on the network thread.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            lvShips.setAdapter(new ShipAdapter());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_auth);
        setToolbar();
        mToolbar.setTitle("船舶认证");

        llList = findViewById(R.id.llList);
        svAdd = findViewById(R.id.svAdd);
        lvShips = findViewById(R.id.lvShips);
        etNameCn = findViewById(R.id.etNameCn);
        etNameEn = findViewById(R.id.etNameEn);
        etMmsi = findViewById(R.id.etMmsi);
        etDwt = findViewById(R.id.etDwt);
        etLength = findViewById(R.id.etLength);
        etWidth = findViewById(R.id.etWidth);
        etQualificationNo = findViewById(R.id.etQualificationNo);
        etOperationNo = findViewById(R.id.etOperationNo);
        ivSyq = findViewById(R.id.ivSyq);
        ivYyz = findViewById(R.id.ivYyz);
        ivShip = findViewById(R.id.ivShip);

        // One CropParams is shared by gallery and camera requests and handed to the library
        // through getCropParams.
        mCropParams = new CropParams(this);
        ivSyq.setOnClickListener(this);
        ivYyz.setOnClickListener(this);
        ivShip.setOnClickListener(this);
        findViewById(R.id.btnSub).setOnClickListener(this);
        findViewById(R.id.tvAdd).setOnClickListener(this);

        lvShips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, ShipDetailActivity.class);
                // The ship goes to the detail screen as Gson JSON text under "r", not as a
                // serializable object.
                intent.putExtra("r", new Gson().toJson(mShips.get(i)));
                startActivity(intent);
            }
        });

        // The list is loaded each time this screen is created.
        getShipList();
    }

    private void getShipList() {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "getShipList");
            request.put("token", Prefs.getToken());
            // params is sent as JSON text, "{}", not as a nested object.
            request.put("params", new JSONObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, new SessionListener() {
            @Override
            public void onSuccess(int code, String message, String data) {
                Type type = new TypeToken<List<ShipResp>>() {
                }.getType();
                // A reply whose data is "" parses to null, which Prefs stores and the adapter
                // shows as an empty list.
                List<ShipResp> ships = new Gson().fromJson(data, type);
                // Keeps the grab dialog's ship list current as well, before the list shows them.
                Prefs.setShips(ships);
                mShips = ships;
                mHandler.post(mRunnable);
            }

            @Override
            public void onFailure(int code, String message) {
                toast(message);
            }
        });
    }

    private void subInfo() {
        if (isSubing) {
            toast("正在上传资料，请勿重复点击！");
            return;
        }
        // Each check below throws after its toast, so validation stops at the first missing value:
        // text fields in form order, then the three photos.
        try {
            String nameCn = getText(etNameCn, "中文船名");
            String nameEn = getText(etNameEn, "英文船名");
            String mmsi = getText(etMmsi, "MMSI");
            String dwt = getText(etDwt, "载重");
            String length = getText(etLength, "船长");
            String width = getText(etWidth, "船宽");
            String qualificationNo = getText(etQualificationNo, "资质编号");
            String operationNo = getText(etOperationNo, "营运证编号");
            String syqBase64 = getBase64(syq, "船舶所有权证书");
            String yyzBase64 = getBase64(yyz, "船舶营运证");
            String shipBase64 = getBase64(ship, "船舶照片");
            // Set only after every check passes, so a failed check leaves the form free to submit
            // again. Each photo size is sent as getByteCount / 1024 / 8 in integer steps: a 1000 x
            // 1000 ARGB_8888 bitmap has 4,000,000 bytes, giving 3906 and then 488.
            isSubing = true;
            // The form has no ship type; every ship is sent as type 1.
            OrderUtils.shipAuth("", Cache.shippownerId, nameCn, nameEn, mmsi, dwt, length, width, "1",
                    qualificationNo, operationNo, syqBase64, syq.getByteCount() / 1024 / 8 + "",
                    yyzBase64, yyz.getByteCount() / 1024 / 8 + "", shipBase64, ship.getByteCount() / 1024 / 8 + "",
                    new SessionListener() {
                        @Override
                        public void onSuccess(int code, String msg, String content) {
                            // isSubing is cleared on the network thread in both replies, before
                            // the form is reset.
                            isSubing = false;
                            toast("提交成功");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reset runs on the main thread: text emptied, photos dropped
                                    // and placeholders restored, then the form hidden and the list
                                    // reloaded.
                                    for (EditText et : new EditText[]{etNameCn, etNameEn, etMmsi, etDwt, etLength,
                                            etWidth, etQualificationNo, etOperationNo}) {
                                        et.setText("");
                                    }
                                    // With the bitmaps nulled, the next submit needs three new
                                    // photos.
                                    syq = yyz = ship = null;
                                    for (ImageView iv : new ImageView[]{ivSyq, ivYyz, ivShip}) {
                                        iv.setImageResource(R.mipmap.btn_add_photo);
                                    }
                                    svAdd.setVisibility(View.GONE);
                                    llList.setVisibility(View.VISIBLE);
                                    getShipList();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            isSubing = false;
                            toast(msg);
                        }
                    });
        } catch (Exception e) {
            // The failed check has already shown its toast.
        }
    }

    /**
     * Throws after showing "<hint>不能为空" so that subInfo stops at the first empty field.
     */
    private String getText(EditText editText, String hint) throws Exception {
        String text = editText.getText().toString();
        if (text.isEmpty()) {
            toast(hint + "不能为空");
            // The exception only ends subInfo; its message is empty and the catch there ignores
            // it.
            throw new Exception("");
        }
        return text;
    }

    private String getBase64(Bitmap bitmap, String hint) throws Exception {
        // Same contract as getText for the photo slots: a null bitmap shows the hint toast and
        // throws.
        if (bitmap == null) {
            toast(hint + "不能为空");
            throw new Exception("");
        }
        return UploadPhotoUtil.bitmapToBase64(bitmap);
    }

    private void showPhotoDialog() {
        // Camera and storage permission are both required; if checkPermission reports either as
        // missing, no dialog opens this time.
        if (!SysUtils.checkPermission(act, "相机", Manifest.permission.CAMERA))
            return;
        if (!SysUtils.checkPermission(act, "存储", Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return;

        String[] items = {"从相册选取", "拍照", "取消"};
        new AlertDialog.Builder(mContext).setTitle("上传图片").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cropping is turned on and compression off for each pick.
                mCropParams.enable = true;
                mCropParams.compress = false;
                // Choice 2, 取消, matches no case, so the dialog just closes.
                switch (which) {
                    case 0:
                        startActivityForResult(CropHelper.buildGalleryIntent(mCropParams), CropHelper.REQUEST_PICK);
                        break;
                    case 1:
                        startActivityForResult(CropHelper.buildCameraIntent(mCropParams), CropHelper.REQUEST_CAMERA);
                        break;
                }
            }
        }).show();
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The cropped and the compressed callbacks load the result the same way, so either path
        // fills the current slot.
        loadUri(uri);
    }

    @Override
    public void onCompressed(Uri uri) {
        loadUri(uri);
    }

    /**
     * Cancel and failure leave the slot and its picture unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onFailed(String message) {
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        // The library hands back the intent it built so that this activity starts it and receives
        // the result.
        startActivityForResult(intent, requestCode);
    }

    private void loadUri(Uri uri) {
        // The slot comes from imageType as last set in onClick; a value other than 1 to 3 leaves
        // every slot unchanged.
        Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(mContext, uri);
        switch (imageType) {
            case 1:
                syq = bitmap;
                ivSyq.setImageBitmap(bitmap);
                break;
            case 2:
                yyz = bitmap;
                ivYyz.setImageBitmap(bitmap);
                break;
            case 3:
                ship = bitmap;
                ivShip.setImageBitmap(bitmap);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to CropHelper, which checks the request code and calls one of the
        // CropHandler methods above.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only swaps the panels; the form keeps any earlier input.
            case R.id.tvAdd:
                llList.setVisibility(View.GONE);
                svAdd.setVisibility(View.VISIBLE);
                break;
            case R.id.btnSub:
                subInfo();
                break;
            // Each photo view sets its slot before opening the dialog, so tapping ivYyz sets 2 and
            // the returned photo fills yyz.
            case R.id.ivSyq:
                imageType = 1;
                showPhotoDialog();
                break;
            case R.id.ivYyz:
                imageType = 2;
                showPhotoDialog();
                break;
            case R.id.ivShip:
                imageType = 3;
                showPhotoDialog();
                break;
        }
    }

    /**
     * Reads mShips directly; a new adapter is set after each load, so no change notification is
     * needed.
     */
    private class ShipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A list that has not loaded yet counts as empty.
            return mShips == null ? 0 : mShips.size();
        }

        @Override
        public Object getItem(int i) {
            return mShips.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Rows are reused when offered and all three texts are rewritten, so no values from a
            // previous ship remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ship, viewGroup, false);
            }
            ShipResp resp = mShips.get(i);
            ((TextView) convertView.findViewById(R.id.tvShipName)).setText(resp.getNameCn());
            ((TextView) convertView.findViewById(R.id.tvMMSI)).setText("MMSI " + resp.getMmsi());
            ((TextView) convertView.findViewById(R.id.tvStatus)).setText(resp.getStatusString());
            return convertView;
        }
    }
}
