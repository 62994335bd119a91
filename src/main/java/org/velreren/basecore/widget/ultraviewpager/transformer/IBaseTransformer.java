package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

/**
 * Moves or scales a page of the pager by its position: 0 is the current page, -1 and 1 the pages
 * beside it.
 */
public interface IBaseTransformer {
    void transformPage(View view, float position);
}
