package com.velreren.cloud.common.response;

/** Episodes of a search answer. */
public class EpisodeList {

    /** One episode (or album) found, as the search answer gives it: the same as a search result's episode. */
    public static class Episode extends SearchResult.Episode {
    }
}
