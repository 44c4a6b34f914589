// Stand-in for the AppsFlyer attribution service's listener: only what the SDK implements.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
