package com.prilatec.nvocc.session;

/**
 * Result of one Session.request; called on the network thread.
 */
public interface SessionListener {

    /**
     * @param data the reply's data as JSON text ("" when it has none)
     */
    void onSuccess(int code, String message, String data);

    /**
     * Gets CODE_NETWORK (-1) for transport or parse errors, otherwise the server's own code.
     */
    void onFailure(int code, String message);
}
