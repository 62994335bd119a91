/*
 * Marker view type for the rename screen's presenter, with no methods.
 */
package com.velreren.youxi.business.chat.loginfo.modify.name;

public interface IModifyGroupNameView {
}
