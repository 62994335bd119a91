/*
 * Extends the AndroidX FileProvider only to wrap attachInfo, so that runtime exceptions thrown
 * during setup are caught there.
 */
package org.velreren.basecore;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import org.velreren.basecore.utils.ExceptionUtils;

public class QiyiFileProvider extends FileProvider{
    // Setup failures are logged instead of propagated.
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        try {
            super.attachInfo(context, info);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException(e);
        } catch (RuntimeException e) {
            ExceptionUtils.logException(e);
        }
    }
}
