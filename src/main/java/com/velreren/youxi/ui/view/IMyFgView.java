/*
 * View contract exposing a header image and two text views.
 */
package com.velreren.youxi.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

public interface IMyFgView {
    ImageView getIvHeader();
    TextView getmTvName();
    TextView getmTvAccount();
}
