package org.velreren.video.dlanmodule;

/**
 * Told the answer of the cast (Dlan) module to the DlanExBean that carries it.
 */
public interface IDlanCallBack {
}
