/*
 * Menu handler that does nothing, for entries that have no action.
 */
package com.velreren.youxi.business.log.menu;

import android.view.MenuItem;

public class NoopMenuHandler implements MenuHandler{;
    @Override
    public void menuClick(MenuItem menuItem) {

    }
}
