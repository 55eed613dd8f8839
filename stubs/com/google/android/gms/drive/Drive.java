/*
 * Stand-in for play-services-drive's Drive (not served): CU is the key of the Drive client.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.drive.internal.q;

public final class Drive {
    public static final Api.zzc<q> CU = new Api.zzc<q>();
}
