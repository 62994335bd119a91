package org.velreren.context.utils;

/** The URL helpers under another name; see {@link UrlParamUtils}. */
public class UrlParamsUtils extends UrlParamUtils {
}
