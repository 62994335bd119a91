/*
 * Empty view contract for the big-image screen; implementing it requires no methods.
 */
package com.velreren.youxi.business.photo.view;

public interface IShowBigImageView {
}
