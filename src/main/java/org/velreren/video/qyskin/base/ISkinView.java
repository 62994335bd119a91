/*
 * Callback through which an object receives the current BaseSkin to apply.
 */
package org.velreren.video.qyskin.base;

public interface ISkinView {

    void apply(BaseSkin curSkin);

}
