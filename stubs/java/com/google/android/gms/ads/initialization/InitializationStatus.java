// Stand-in for Google Mobile Ads' InitializationStatus (not the real library): a status with no adapters.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
