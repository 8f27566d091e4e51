// Stand-in for the WeChat SDK: a billing stand-in with no WeChat behind it. Registering and sending
// both answer false, so no payment is ever made and the order stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.w("WXAPIFactory", "WeChat pay is not available; prepayId " + req.prepayId + " stays unpaid");
                return false;
            }
        };
    }
}
