package com.norvabex.cupid.model;

/**
 * The parameters of a video episode (vv) that CupidSdk.initCupidEpisode opens to the cupid engine; no caller sets any yet.
 */
public class CupidEpisodeParam {
}
