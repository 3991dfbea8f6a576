package com.bravonor.adsdk.api.Interface;

/** The answer to one HTTP request; type tells which kind of request it was. */
public interface ReqCallBack<T> {
    void onReqSuccess(int type, T value);

    void onReqFailed(int type, String value);
}
