// Stand-in for AdMob's OnInitializationCompleteListener (com.google.android.gms:play-services-ads),
// written for this project because that library is not available here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
