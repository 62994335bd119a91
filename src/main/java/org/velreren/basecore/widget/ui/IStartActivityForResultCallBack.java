package org.velreren.basecore.widget.ui;

import android.content.Intent;

public interface IStartActivityForResultCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
