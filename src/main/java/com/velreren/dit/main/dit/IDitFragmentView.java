/*
 * Callback through which loaded card data reaches the view; refreshFlag chooses replace or append.
 */
package com.velreren.dit.main.dit;

import com.velreren.dit.main.dit.bean.CardListDataBean;

public interface IDitFragmentView {
    void displayData(CardListDataBean dataBean,
                     final boolean refreshFlag);
}
