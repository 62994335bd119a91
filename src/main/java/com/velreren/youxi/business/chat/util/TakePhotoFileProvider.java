/*
 * Adds nothing to FileProvider; as a separate subclass it can be declared as its own provider in
 * the manifest.
 */
package com.velreren.youxi.business.chat.util;

import androidx.core.content.FileProvider;

public class TakePhotoFileProvider extends FileProvider {
}
