package com.velreren.cloud.common.response;

import android.text.TextUtils;

/** Episodes of a search answer. */
public class EpisodeList {

    /** One episode (or album) found, as the search answer gives it. */
    public static class Episode {
        public String name;
        public String poster;
        public String site;
        public String siteName;
        public boolean isAlbum;
        public boolean isStar;
        public String id;
        public String itemLink;
        public String subId;
        public int epi;
        public int payMark;
        public boolean exclusive;
        public int size;
        public boolean finished;
        public int channel;
        public String docId;
        public boolean is3D;
        public boolean isVRStandalone;
        public int panoType;
        public String epg;

        /** The same episode: same id, sub id, episode number and site. */
        public boolean isSameEpisode(Episode other) {
            return other != null && TextUtils.equals(id, other.id) && TextUtils.equals(subId, other.subId)
                    && epi == other.epi && TextUtils.equals(site, other.site);
        }
    }
}
