/*
 * Subclasses FileProvider without adding or overriding any behavior.
 */
package com.velreren.youxi.common.utils;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
