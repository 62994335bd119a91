/*
 * View contract for the invite-code screen, exposing its invite-code input field.
 */
package com.velreren.youxi.business.project.add.invite;

import android.widget.EditText;

public interface IInviteCodeAddView {

    EditText getProjectInviteCode();
}
