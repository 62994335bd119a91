package com.velreren.baselib.net;

/** The network type helpers under the name the delivery code uses; see {@link NetWorkTypeUtils}. */
public class NetworkUtils extends NetWorkTypeUtils {
}
