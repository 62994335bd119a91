/*
 * Wraps an Android Uri.Builder so route rules can be assembled by chained setters that each return
 * this builder, and toUriString renders the current URI. Every call mutates the single uriBuilder,
 * so the order of path and query calls is the order they appear in the result.
 */
package org.velreren.video.router.builder;

import android.net.Uri;

public class BaseRouteRuleBuilder implements IRouteRuleBuilder {
    Uri.Builder uriBuilder = new Uri.Builder();

    public String toUriString() {
        return uriBuilder.build().toString();
    }

    @Override
    public IRouteRuleBuilder addPathSegment(String pathSegment) {
        uriBuilder.appendPath(pathSegment);
        return this;
    }

    @Override
    public IRouteRuleBuilder addQueryParameter(String key, String value) {
        uriBuilder.appendQueryParameter(key, value);
        return this;
    }

    @Override
    public IRouteRuleBuilder setHost(String host) {
        uriBuilder.authority(host);
        return this;
    }

    @Override
    public IRouteRuleBuilder setPath(String path) {
        // Uri.Builder.path replaces the whole path, dropping any segments added earlier through
        // addPathSegment.
        uriBuilder.path(path);
        return this;
    }

    @Override
    public IRouteRuleBuilder setScheme(String scheme) {
        uriBuilder.scheme(scheme);
        return this;
    }
}
