/*
 * Sends blocking HTTP requests through one shared OkHttp client and reports whether a network is
 * connected. Each request method builds a request and runs it with execute() on the calling
 * thread. It returns the whole response body as a string, or "" when the status is not 2xx or an
 * IOException is thrown, so callers cannot tell a failure from an empty body. The map overloads
 * turn their entries into a query string or a form body, then follow the same path.
 */
package com.prilatec.nvocc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具类
 */
public class NetUtils {

    /**
     * OkHttpClient初始化，连接、读、写超时均为30秒
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Used only by doPost(String, String).
     */
    static final MediaType MEDIA_TYPE_TEXT
              = MediaType.parse("text/plain;charset=utf-8");


    /**
     * 判断网络是否可用
     * @param context 上下文
     * @return 可用为true,否则为false
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager=
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when there is no default network, so the null check
        // must come first; with no network the result is false rather than an exception.
        NetworkInfo info=connectivityManager.getActiveNetworkInfo();
        return info!=null&&info.isConnected();
    }


    /**
     * 同步执行GET请求，请勿在主线程调用
     * @param url 网址
     * @return 返回字符串结果，失败时为空字符串
     */
    public static String doGet(String url){
        // Request.Builder.url throws IllegalArgumentException for a string that is not an http or
        // https URL. That happens before the try, so it reaches the caller instead of becoming "".
        Request request= new Request.Builder().url(url).build();
        String res="";
        // Only IOException is caught, and a timeout arrives as one, so a call that exceeds the
        // 30-second limits yields "".
        try (Response response= httpClient.newCall(request).execute()) {
            if(response.isSuccessful()){
                // string() reads the whole body into memory. A non-successful response is never
                // read, but is closed all the same.
                res= response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 带参数的GET请求
     * @param url 网址
     * @param map 参数词典映射
     * @return 返回字符串结果
     */
    public static String doGet(String url,Map<String,String> map){
        // Example: {"q":"a b","n":"1"} gives url + "?q=a%20b&n=1", in the map's iteration order.
        // An empty map gives url + "?" with nothing after it.
        return doGet(url+"?"+getParamString(map));
    }

    /**
     * 参数编码处理方法
     * @param map 参数词典映射表
     * @return 转编码为字符串作为参数
     */
    private static String getParamString(Map<String,String> map){
        StringBuilder stringBuilder= new StringBuilder();
        for(Map.Entry<String,String> entry: map.entrySet()){
            // Uri.encode escapes everything except letters, digits and a few unreserved marks, so
            // "&", "=" or spaces inside a key or value cannot split the pairs.
            stringBuilder.append(Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&");
        }
        // With no entries the string is empty and is returned unchanged; otherwise exactly one
        // trailing "&" is cut.
        String res= stringBuilder.toString();
        // 去掉末尾多余的"&"
        return res.isEmpty()?res:res.substring(0,res.length()-1);
    }

    /**
     * 传递字符串参数实行Post请求
     * @param url 网址
     * @param content 内容
     * @return 返回字符串结果
     */
    public static String doPost(String url,String content){
        RequestBody requestBody= RequestBody.create(MEDIA_TYPE_TEXT,content);
        Request request= new Request.Builder().url(url).post(requestBody).build();
        String res="";
        try (Response response= httpClient.newCall(request).execute()) {
            if(response.isSuccessful()){
                res= response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 传递带参数的Post请求
     * @param url 网址
     * @param map 参数词典映射表
     * @return 返回字符串结果
     */
    public static String doPost(String url,Map<String,String> map){
        // FormBody sends application/x-www-form-urlencoded and does its own encoding, so keys and
        // values are added raw.
        FormBody.Builder builder= new FormBody.Builder();
        for(Map.Entry<String,String> entry:map.entrySet()){
            String key=entry.getKey();
            String value=entry.getValue();
            builder.add(key,value);
        }
        FormBody body=builder.build();
        Request request= new Request.Builder().url(url).post(body).build();
        String res="";
        try (Response response= httpClient.newCall(request).execute()) {
            if(response.isSuccessful()){
                res= response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 实行Json方式通信
     * @param url 网址
     * @param json 字符串封装的Json
     * @return 返回结果封装字符串
     */
    public static String doJson(String url,String json){
        // FormBody.create is the static RequestBody.create reached through the subclass. The body
        // is therefore the JSON text exactly as given, labelled as JSON, and is not form-encoded.
        RequestBody body= FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        Request request= new Request.Builder().url(url).post(body).build();
        String res="";
        try (Response response= httpClient.newCall(request).execute()) {
            if(response.isSuccessful()){
                res= response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }



}
