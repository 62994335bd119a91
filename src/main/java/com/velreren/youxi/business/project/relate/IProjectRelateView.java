/*
 * What the relate presenter calls back on: closing the screen, and reaching the tip that shows the
 * id check result.
 */
package com.velreren.youxi.business.project.relate;

import android.widget.TextView;

public interface IProjectRelateView {

    void goBack();



    TextView getRelatedProgramIdTip();

}
