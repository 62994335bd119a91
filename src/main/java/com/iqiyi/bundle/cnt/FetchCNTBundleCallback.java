/*
 * Receives a bundle group's result: its ready bundles, or an error reason.
 */
package com.iqiyi.bundle.cnt;

import com.iqiyi.bundle.patch.PatchInfo;

import java.util.ArrayList;

public interface FetchCNTBundleCallback {

    void onSuccess(ArrayList<PatchInfo> bundles);

    void onError(String reason);
}
