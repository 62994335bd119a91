/*
 * Holds one static, mutable map from string keys to arbitrary objects; the class has no instances.
 */
package org.velreren.basecore.widget;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache
{
	public static Map<String, Object> cache = new HashMap<String, Object>();

	private ObjectCache()
	{
	}
}
