/*
 * Sends a JSON command to the configured server on a new thread and turns the {code, message,
 * data} reply into one listener call. That call, onSuccess or onFailure, is made on the worker
 * thread, not the main thread, so listeners must switch threads before touching views.
 */
package com.prilatec.nvocc.session;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.storage.Prefs;
import com.prilatec.nvocc.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one {cmd, token, params} request to the server (address: string server_url) off the main
 * thread. The server replies {code, message, data}; code 0 is success.
 */
public class Session {

    public static final int CODE_OK = 0;
    /**
     * Passed for an empty reply and for a reply that fails to parse.
     */
    public static final int CODE_NETWORK = -1;

    public static void request(final JSONObject request, final SessionListener listener) {
        // Read on the calling thread before the thread starts, so Prefs.init must have run first
        // or getContext returns null.
        final String url = Prefs.getContext().getString(R.string.server_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = NetUtils.doJson(url, request.toString());
                // An empty reply text is reported as a network failure without parsing.
                if (res.isEmpty()) {
                    listener.onFailure(CODE_NETWORK, "网络连接失败");
                    return;
                }
                int code;
                String message;
                Object data;
                try {
                    JSONObject reply = new JSONObject(res);
                    code = reply.getInt("code");
                    message = reply.optString("message");
                    // opt gives null when data is absent, which becomes ""; a JSON null gives
                    // JSONObject.NULL, whose text is "null".
                    data = reply.opt("data");
                } catch (JSONException e) {
                    listener.onFailure(CODE_NETWORK, "数据解析失败");
                    return;
                }
                // Only code 0 is success; any other code from the server goes to onFailure with
                // the server's message.
                if (code == CODE_OK) {
                    listener.onSuccess(code, message, data == null ? "" : data.toString());
                } else {
                    listener.onFailure(code, message);
                }
            }
        }).start();
    }
}
