/*
 * Callbacks the add-user screen gives its presenter: the real-name input field and a way to go
 * back to the user list.
 */
package com.velreren.youxi.business.projectuser;

import android.widget.EditText;

public interface IProjectAddUserView {
    EditText getRealNameEt();

    void backToProjectUserActivity();
}
