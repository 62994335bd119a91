/*
 * Holds a SelectableItem through inherited accessors; value starts null without a constructor.
 */
package com.velreren.youxi.holder;

import com.velreren.youxi.common.selection.SelectableItem;

public class SecondaryItemHolder extends ValueHolder<SelectableItem> {
}
