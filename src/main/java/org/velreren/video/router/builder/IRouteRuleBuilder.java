package org.velreren.video.router.builder;

/**
 * Builds a route url part by part.
 */
public interface IRouteRuleBuilder {
    IRouteRuleBuilder addPathSegment(String pathSegment);

    IRouteRuleBuilder addQueryParameter(String key, String value);

    IRouteRuleBuilder setHost(String host);

    IRouteRuleBuilder setPath(String path);

    IRouteRuleBuilder setScheme(String scheme);
}
