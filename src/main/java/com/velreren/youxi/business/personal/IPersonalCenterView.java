/*
 * Gives access to two views of the personal-center screen: a text view and the avatar image.
 */
package com.velreren.youxi.business.personal;

import android.widget.ImageView;
import android.widget.TextView;

public interface IPersonalCenterView {
    TextView getProfessionValue();
    ImageView getUserImageView();
}
