/*
 * Empty view contract that types the tag-adding activity and its presenter.
 */
package com.velreren.youxi.business.tag.scene.add;

public interface IFuntionTagAddAtView {
}
