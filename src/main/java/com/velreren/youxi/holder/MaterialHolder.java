/*
 * Holds a SelectableItem via inherited accessors; without a constructor, value starts null.
 */
package com.velreren.youxi.holder;

import com.velreren.youxi.common.selection.SelectableItem;

public class MaterialHolder extends ValueHolder<SelectableItem> {
}
