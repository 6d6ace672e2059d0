/*
 * Builds the JSON commands the app sends to its backend and passes each one to Session.request.
 * Every method creates an envelope holding a "cmd" name, a "token" read from Prefs (register sends
 * "" instead) and "params". "params" is a nested JSONObject serialized to a string, so the server
 * receives JSON text inside a JSON string field. Replies go to the caller's SessionListener. Only
 * getShipList supplies its own listener, which parses the ship list and stores it in Prefs. No
 * method returns a value.
 */
package com.prilatec.nvocc.utils;

import com.prilatec.nvocc.model.ShipResp;
import com.prilatec.nvocc.session.Session;
import com.prilatec.nvocc.session.SessionListener;
import com.prilatec.nvocc.storage.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderUtils {

    //订单相关接口
    /**
     * 设置订单状态
     */
    public static void setOrder(String orderId, int status, String remark, String mmsi, String shipId, String shipName, SessionListener listener) {
        // Android's JSONObject.put removes a key whose value is null, so a null argument is left
        // out of params rather than sent as JSON null.
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "setOrderStatus");
            JSONObject params = new JSONObject();
            params.put("orderId", orderId);// 订单id
            // status + "" sends the number as a decimal string; for example, 2 becomes "2".
            params.put("status", status + "");// 订单状态
            params.put("remark", remark);
            params.put("mmsi", mmsi);
            params.put("shipId", shipId);// 船舶id
            params.put("shipName", shipName);// 船舶名称
            // The token is read from Prefs on every call and is not cached here.
            request.put("token", Prefs.getToken());
            // params goes in as a string, not an object, so it is escaped again when the envelope
            // is serialized and the server has to parse it a second time.
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 设置任务状态
     */
    public static void setTaskStatus(String taskId, int status,String corderId, String dateTime, String goodsWeight, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "setTaskStatus");
            JSONObject params = new JSONObject();
            params.put("taskId", taskId);// 任务id
            params.put("corderId", corderId);// 主订单Id
            // dateTime and goodsWeight are passed through as the caller's strings, with no format
            // check here.
            params.put("dateTime", dateTime);
            params.put("goodsWeight", goodsWeight);
            // Sent in the same string form as in setOrder; a status of 5 goes out as "5".
            params.put("status", status + "");// 任务状态
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 获取任务
     */
    public static void getTask(String corderId, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "getTask");
            JSONObject params = new JSONObject();
            // Only the main order id is sent, and the reply reaches the listener as Session
            // delivers it.
            params.put("corderId", corderId);// 主订单Id
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }


    /**
     * 获取账单列表
     * @param type 账单类型
     * @param payDate 账单日期
     */
    public static void getBillList(String type, String payDate, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "getBillList");
            JSONObject params = new JSONObject();
            // pageSize "1000" with pageNo "1" asks for a single page of up to 1000 bills. No
            // further pages are requested, so bills beyond that are not fetched by this call.
            params.put("pageSize", "1000");
            params.put("pageNo", "1");
            params.put("type", type);
            params.put("payDate", payDate);
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 获取结算单详情
     * @param code 结算单编号
     */
    public static void getSettleOrderDetail(String code, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "getSettleOrderDetail");
            JSONObject params = new JSONObject();
            // The detail request carries the same fixed paging fields as the list requests,
            // alongside the settlement code.
            params.put("pageSize", "1000");
            params.put("pageNo", "1");
            params.put("code", code);
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 确认结算单
     * @param code 结算单编号
     */
    public static void setSettleOrderStatus(String code, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "setSettleOrderStatus");
            JSONObject params = new JSONObject();
            // Only the code is sent. Unlike setOrder, this request carries no status value.
            params.put("code", code);
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 获取结算单(日期)列表
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    public static void getSettleOrderList(String startDate,String endDate, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "getSettleOrderList");
            JSONObject params = new JSONObject();
            // Same single page of up to 1000 rows. startDate and endDate are sent as given, with
            // no check that start precedes end.
            params.put("pageSize", "1000");
            params.put("pageNo", "1");
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 上传文件（1张）
     * @param taskId 任务id
     * @param base64Str 图片文件base64编码
     * @param fileName 图片文件名
     * @param fileSize 图片文件大小
     * @param type 上传文件类型
     */
    public static void uploadFile(String taskId, String base64Str,String fileName, int fileSize, int type, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "uploadFile");
            JSONObject params = new JSONObject();
            params.put("taskId", taskId);
            // The whole base64 image is placed in params, which is then embedded as a string. The
            // encoded file therefore travels inside two layers of JSON text and is held in memory
            // in full while the request is built.
            params.put("base64Str", base64Str);
            params.put("fileName", fileName);
            // The server reads the size under the key "fileSie".
            params.put("fileSie", fileSize+"");
            // type is converted to a decimal string, like fileSize above.
            params.put("type", type+"");
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 获取文件列表
     * @param taskId 任务id
     * @param tn 文件类型
     */
    public static void getFileList(String taskId, String tn, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "getFileList");
            JSONObject params = new JSONObject();
            params.put("taskId", taskId);
            // taskId and tn are sent as given; removeFileById below sends the same pair plus the
            // fileId.
            params.put("tn", tn);
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 删除文件
     * @param taskId 任务id
     * @param fileId 文件id
     * @param tn 文件类型
     */
    public static void removeFileById(String taskId, String fileId,  String tn, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "removeFileById");
            JSONObject params = new JSONObject();
            params.put("taskId", taskId);
            params.put("tn", tn);
            // The file is identified by fileId together with its task and type, all as strings.
            params.put("fileId", fileId);
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 发送验证码
     * @param phoneNumber 手机号码
     * @param type 验证码类型
     */
    public static void sendPhoneCode(String phoneNumber,String type, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "sendPhoneCode");
            JSONObject params = new JSONObject();
            params.put("phoneNumber", phoneNumber);
            params.put("type", type);
            // Unlike register, this call sends whatever token Prefs holds at the time.
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 注册
     * @param phoneNumber 手机号码
     * @param smscode 短信验证码
     * @param password 密码
     */
    public static void register(String phoneNumber,String smscode,String password, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "register");
            JSONObject params = new JSONObject();
            params.put("phoneNumber", phoneNumber);
            params.put("smscode", smscode);
            params.put("password", password);
            // The stored token is not read for this command; an empty string is sent in its place.
            request.put("token", "");
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 获取船列表，结果保存到Prefs
     */
    public static void getShipList() {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "getShipList");
            request.put("token", Prefs.getToken());
            // params is sent as the text of an empty object, so the field is present even though
            // it carries no values.
            request.put("params", new JSONObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is fixed here, so callers receive no callback and can only see the result
        // through Prefs.
        Session.request(request, new SessionListener() {

            @Override
            public void onSuccess(int code, String message, String data) {
                // The anonymous TypeToken subclass keeps the List<ShipResp> element type that
                // erasure would otherwise lose. Gson then builds ShipResp objects rather than
                // maps.
                Type type = new TypeToken<List<ShipResp>>() {
                }.getType();
                // Gson returns null for null or empty data, and that null is what setShips
                // receives. Malformed JSON throws JsonSyntaxException out of onSuccess.
                List<ShipResp> ships = new Gson().fromJson(data, type);
                Prefs.setShips(ships);
            }

            // A failed request leaves the ships already stored in Prefs unchanged.
            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * 认证接口（人脸识别）
     * @param status 状态
     * @param remark 备注
     */
    public static void faceAuth(int status,String remark, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "faceAuth");
            JSONObject params = new JSONObject();
            // Here status is put as a JSON number, unlike the string form used by setOrder and
            // setTaskStatus.
            params.put("status", status);
            params.put("remark", remark);
            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 认证接口（用户提交）
     * @param id 用户id
     * @param name 用户姓名
     * @param idNumber idNumber
     * @param pId pId
     * @param cId cId
     * @param dId dId
     * @param sfzZBase64Str 身份证正面图片base64编码
     * @param sfzZFileSize sfzZFileSize
     * @param sfzFBase64Str sfzFBase64Str
     * @param sfzFFileSize sfzFFileSize
     */
    public static void shipownerAuth(String id,
                              String name,
                              String idNumber,
                              String pId,
                              String cId,
                              String dId,
                              String sfzZBase64Str,
                              String sfzZFileSize,
                              String sfzFBase64Str,
                              String sfzFFileSize, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "shipownerAuth");
            JSONObject params = new JSONObject();
            params.put("id", id);
            params.put("name", name);
            params.put("idNumber", idNumber);
            params.put("pId", pId);
            params.put("cId", cId);
            params.put("dId", dId);

            // Each image is sent as base64 text with a size string from the caller; nothing here
            // checks that the size matches the data.
            params.put("sfzZBase64Str", sfzZBase64Str);
            // The front image is always named "1.jpg" and the back image "2.jpg", whatever the
            // real files were called.
            params.put("sfzZFileName", "1.jpg");
            params.put("sfzZFileSize", sfzZFileSize);

            params.put("sfzFBase64Str", sfzFBase64Str);
            params.put("sfzFFileName", "2.jpg");
            params.put("sfzFFileSize", sfzFFileSize);

            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 认证接口（船舶提交）
     * @param shipId 船id
     * @param shipownerId 船主id
     * @param nameCn 中文名
     * @param nameEn 英文名
     * @param mmsi mmsi
     * @param dwt dwt
     * @param shipLength 船长
     * @param shipWidth 船宽
     * @param shipType 船舶类型
     * @param qualificationNo 资质编号
     * @param operationNo 运营编号
     * @param syqBase64Str syq图片base64编码
     * @param syqFileSize syq图片文件大小
     * @param yyzBase64Str yyz图片base64编码
     * @param yyzFileSize yyz图片文件大小
     * @param shipBase64Str 船照片base64编码
     * @param shipFileSize 船照片大小
     */
    public static void shipAuth(String shipId,
                         String shipownerId,
                         String nameCn,
                         String nameEn,
                         String mmsi,
                         String dwt,
                         String shipLength,
                         String shipWidth,
                         String shipType,
                         String qualificationNo,
                         String operationNo,
                         String syqBase64Str,
                         String syqFileSize,
                         String yyzBase64Str,
                         String yyzFileSize,
                         String shipBase64Str,
                         String shipFileSize, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "shipAuth");
            JSONObject params = new JSONObject();
            params.put("shipId", shipId);
            params.put("shipownerId", shipownerId);
            params.put("nameCn", nameCn);
            params.put("nameEn", nameEn);
            params.put("mmsi", mmsi);
            // dwt, shipLength and shipWidth are strings and are sent unchanged; no numeric parsing
            // happens here.
            params.put("dwt", dwt);
            params.put("shipLength", shipLength);
            params.put("shipWidth", shipWidth);
            params.put("shipType", shipType);
            params.put("qualificationNo", qualificationNo);
            params.put("operationNo", operationNo);

            params.put("syqBase64Str", syqBase64Str);
            // All three images in this command go out under the fixed name "1.jpg"; each is told
            // apart only by its key prefix.
            params.put("syqFileName", "1.jpg");
            params.put("syqFileSize", syqFileSize);

            params.put("yyzBase64Str", yyzBase64Str);
            params.put("yyzFileName", "1.jpg");
            params.put("yyzFileSize", yyzFileSize);

            params.put("shipBase64Str", shipBase64Str);
            params.put("shipFileName", "1.jpg");
            params.put("shipFileSize", shipFileSize);

            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }

    /**
     * 绑定银行卡
     * @param payeeId payeeId
     * @param shipownerId 船主id
     * @param payeeContact 收款联系人
     * @param payeeBankName 开户行
     * @param payeeBankNo 卡号
     * @param payeePhone 预留电话
     * @param payeeIdCard 证件号
     * @param sfzZBase64Str 身份证正面
     * @param sfzZFileSize 身份证正面文件大小
     * @param sfzFBase64Str 身份证反面
     * @param sfzFFileSize 身份证反面文件大小
     */
    public static void savePayee(String payeeId,
                                 String shipownerId,
                                 String payeeContact,
                                 String payeeBankName,
                                 String payeeBankNo,
                                 String payeePhone,
                                 String payeeIdCard,
                                 String sfzZBase64Str,
                                 String sfzZFileSize,
                                 String sfzFBase64Str,
                                 String sfzFFileSize, SessionListener listener) {
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "savePayee");
            JSONObject params = new JSONObject();
            // Every payee field is a string passed through unchanged, and a null one is left out
            // of params.
            params.put("payeeId", payeeId);
            params.put("shipownerId", shipownerId);
            params.put("payeeContact", payeeContact);
            params.put("payeeBankName", payeeBankName);
            params.put("payeeBankNo", payeeBankNo);
            params.put("payeePhone", payeePhone);
            params.put("payeeIdCard", payeeIdCard);

            params.put("sfzZBase64Str", sfzZBase64Str);
            // Both ID card images in this command are sent with the name "1.jpg".
            params.put("sfzZFileName", "1.jpg");
            params.put("sfzZFileSize", sfzZFileSize);

            params.put("sfzFBase64Str", sfzFBase64Str);
            params.put("sfzFFileName", "1.jpg");
            params.put("sfzFFileSize", sfzFFileSize);

            request.put("token", Prefs.getToken());
            request.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.request(request, listener);
    }


}
