/*
 * Screen for adding a payee: five text fields plus front and back ID-card photos, submitted
 * through OrderUtils.savePayee. Tapping either image records which slot it is in imageType, then
 * offers gallery or camera through CropHelper. The result returns via onActivityResult,
 * CropHelper.handleResult and the CropHandler callbacks to loadUri, which uses imageType to fill
 * one or two. subInfo validates fields in order and encodes both photos as Base64. The isSubing
 * flag blocks repeat submits until a failure clears it.
 */
package com.prilatec.nvocc.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.base.BaseActivity;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Cache;
import com.prilatec.nvocc.utils.OrderUtils;
import com.prilatec.nvocc.utils.SysUtils;
import com.prilatec.nvocc.utils.UploadPhotoUtil;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class AddPayeeActivity extends BaseActivity implements CropHandler,View.OnClickListener {
    private EditText etCardholder;
    private EditText etBankName;
    private EditText etBankCard;
    private EditText etPhoneNumber;
    private EditText etIdCard;
    private ImageView ivOne;
    private ImageView ivTwo;
    private Bitmap one;
    private Bitmap two;
    /**
     * Shared crop settings; both menu choices set enable on and compress off before launching, so
     * either path yields an uncompressed crop.
     */
    private CropParams mCropParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payee);
        setToolbar();
        mToolbar.setTitle("新增收款资料");
        initView();
        mCropParams = new CropParams(this);
        ivOne.setOnClickListener(this);
        ivTwo.setOnClickListener(this);


    }


    private void initView() {

        etCardholder = findViewById(R.id.etCardholder);
        etBankName = findViewById(R.id.etBankName);
        etBankCard = findViewById(R.id.etBankCard);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etIdCard = findViewById(R.id.etIdCard);
        ivOne = findViewById(R.id.ivOne);
        ivTwo = findViewById(R.id.ivTwo);

    }


    private void showPhotoDialog() {
        // The camera check runs first; if either check fails, the menu is not shown at all.
        if (!SysUtils.checkPermission(act, "相机", Manifest.permission.CAMERA))
            return;
        if (!SysUtils.checkPermission(act, "存储", Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return;

        String[] items = {"从相册选取", "拍照", "取消"};
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        alert.setTitle("上传图片").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the index into items; index 2, the cancel entry, does nothing beyond
                // closing the menu.
                switch (which) {
                    case 0:
                        try {
                            mCropParams.enable = true;
                            mCropParams.compress = false;//不压缩图片
                            Intent intent2 = CropHelper.buildGalleryIntent(mCropParams);
                            // 调用startActivityForResult()来启动一个activity。
                            startActivityForResult(intent2, CropHelper.REQUEST_PICK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case 1:
                        try {
                            mCropParams.enable = true;
                            mCropParams.compress = false;
                            Intent intent = CropHelper.buildCameraIntent(mCropParams);
                            startActivityForResult(intent, CropHelper.REQUEST_CAMERA);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                    case 2:

                        break;
                }

            }
        }).show();

    }

    /**
     * True from validation of the text fields until a failure; a success finishes the activity
     * instead of clearing it.
     */
    private boolean isSubing;

    public void subInfo(View view) {

        if (isSubing) {
            toast("正在上传资料，请勿重复点击！");
            return;
        }
        try {
            // Fields are checked top to bottom; the first empty one toasts and throws, so later
            // fields are not checked.
            String cardHolder = getText(etCardholder, "持卡人");
            String bankName = getText(etBankName, "开户行");
            String bankCard = getText(etBankCard, "银行卡号");
            String mobile = getText(etPhoneNumber, "预留手机号");
            String idcardNum = getText(etIdCard, "身份证号");
            // Set before the photo checks, so getBase64 has to clear it again when a photo is
            // missing.
            isSubing = true;
            String front = getBase64(one, "身份证正面照片");
            String behind = getBase64(two, "身份证反面照片");
            // Sizes are sent as strings of getByteCount / 1024 / 8; for example, 3,200,000 bytes
            // gives 3125, then 390, so "390".
            OrderUtils.savePayee("", Cache.shippownerId, cardHolder, bankName, bankCard, mobile, idcardNum,
                    front, one.getByteCount() / 1024 / 8 + "", behind, two.getByteCount() / 1024 / 8 + "", new SessionListener() {
                        @Override
                        public void onFailure(int code, String msg) {
                            toast(msg);
                            // Clearing the flag here lets the user press submit again after a
                            // server-side failure.
                            isSubing = false;
                        }

                        @Override
                        public void onSuccess(int code, String msg, String content) {


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                                    act.finish();

                                }
                            });


                        }
                    });

        } catch (Exception e) {
            isSubing = false;
        }


    }


    /**
     * Only an empty string fails; whitespace-only input passes as is. The thrown exception carries
     * no message and exists only to abort subInfo.
     */
    public String getText(EditText editText, String hint) throws Exception {
        String shipName = editText.getText().toString();
        if (shipName.isEmpty()) {
            isSubing = false;
            toast(hint + "不能为空");
            throw new Exception("");
        }
        return shipName;

    }

    /**
     * A missing photo is toasted and aborts the submit; otherwise the bitmap becomes JPEG
     * quality-50 Base64.
     */
    public String getBase64(Bitmap bitmap, String hint) throws Exception {
        if (bitmap == null) {
            toast(hint + "不能为空");
            isSubing = false;
            throw new Exception("");
        }
        return UploadPhotoUtil.bitmapToBase64(bitmap);
    }

    /**
     * Starts at 0, and only 1 (front photo) or 2 (back photo) are acted on by loadUri.
     */
    private int imageType;

    @Override
    public CropParams getCropParams() {

        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        loadUri(uri);
    }

    @Override
    public void onCompressed(Uri uri) {
        loadUri(uri);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {

    }

    /**
     * Launches intents that the crop library builds, so their results also come back through
     * onActivityResult.
     */
    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);

    }


    /**
     * Routes the cropped image by imageType; any other value drops it without effect.
     */
    private void loadUri(Uri uri) {
        switch (imageType) {
            case 1:
                one = loadUriAndSetPhoto(ivOne, one, uri);
                break;
            case 2:
                two = loadUriAndSetPhoto(ivTwo, two, uri);
                break;
        }

    }

    /**
     * 加载uri
     */
    private Bitmap loadUriAndSetPhoto(ImageView imageView, Bitmap bitmap, Uri uri) {


        // The decoded bitmap replaces whatever was in the slot and is shown and stored as
        // returned.
        Bitmap uriBitmap = BitmapUtil.decodeUriAsBitmap(mContext, uri);


        imageView.setImageBitmap(uriBitmap);

        return uriBitmap;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded; CropHelper then calls back into onPhotoCropped,
        // onCompressed, onCancel or onFailed.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each image view records its slot before the menu opens, because the crop callbacks do
        // not say which image was picked.
        switch (v.getId()) {
            case R.id.ivOne:
                imageType = 1;
                showPhotoDialog();
                break;
            case R.id.ivTwo:
                imageType = 2;
                showPhotoDialog();
                break;
        }
    }
}
