package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * A video of an album to download, as the download module lists them.
 */
public class _SSD implements Serializable {
    private static final long serialVersionUID = 1L;
}
