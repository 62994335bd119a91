package com.iqiyi.valrovia.core.player;

/**
 * One match of an image recognition, handed to the screen with the preview image.
 */
public class ImageRecognitionResult {
}
