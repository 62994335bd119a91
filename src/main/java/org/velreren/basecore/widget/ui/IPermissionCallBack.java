package org.velreren.basecore.widget.ui;

/**
 * Result of a request for one runtime permission.
 */
public interface IPermissionCallBack {
    /**
     * @param fromRequest false when the permission was already granted and nothing was asked
     */
    void onRequestPermissionsResult(String permission, boolean granted, boolean fromRequest);

    /**
     * The user denied and checked "don't ask again".
     *
     * @param showRationaleBefore whether a rationale would have been shown before asking
     */
    void onNeverAskAgainChecked(boolean showRationaleBefore, boolean showRationaleAfter);
}
