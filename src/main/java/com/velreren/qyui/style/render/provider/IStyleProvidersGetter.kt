/*
 * Exposes a list of style providers and whether they form a page theme.
 */
package com.velreren.qyui.style.render.provider

import com.velreren.qyui.style.provider.IStyleProvider

interface IStyleProvidersGetter {
	val styleProviders: List<IStyleProvider?>?
	val isPageTheme: Boolean
}
