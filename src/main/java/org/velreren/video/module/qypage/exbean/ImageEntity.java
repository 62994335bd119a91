package org.velreren.video.module.qypage.exbean;

import java.io.Serializable;

/**
 * One image of a feed being published.
 */
public class ImageEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
