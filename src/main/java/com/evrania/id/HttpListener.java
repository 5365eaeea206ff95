/*
 * Callback pair HttpUtils uses to report either a response body or a failure message.
 */
package com.evrania.id;

public interface HttpListener {
    void onSuccess(String result);
    void onFail(String errMessage);
}
