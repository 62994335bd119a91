package com.velreren.net.adapter;

import java.util.HashMap;
import java.util.List;

/**
 * Receives the performance records of a request when it ends.
 */
public interface IPerformaceDataCallback {

	void onRequestEnd(List<HashMap<String, Object>> records);
}
