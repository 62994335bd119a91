package com.velreren.mixui.transform.data;

/**
 * How data laid out for a phone is turned for a wider window; one per ScreenType.
 */
public interface IDataTransform {
}
