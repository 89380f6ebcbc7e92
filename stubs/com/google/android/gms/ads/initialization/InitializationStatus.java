// Stand-in for AdMob's InitializationStatus (com.google.android.gms:play-services-ads), written
// for this project because that library is not available here. The app only receives it; the
// stand-in has no adapters to report on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
