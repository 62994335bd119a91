/*
 * Contract that takes a key and a BaseSkin and returns a boolean.
 */
package org.velreren.video.qyskin.base;

public interface ISkinRenovator {

    boolean update(String key, BaseSkin skin);

}
