/*
 * Holds the fixed string keys used to store and read a post's fields, such as image, title, rank,
 * channel and description, so writer and reader agree on the same names.
 */
package org.velreren.android.corejar.deliver.share;

public class PostKeys {


    /**
     * Private so the class only serves as a holder of constants and is never instantiated.
     */
    private PostKeys() {
    }

    public static final String POST_IMG = "post_img";
    public static final String POST_TITLE = "post_title";
    public static final String POST_RANK = "post_rank";
    public static final String POST_CHANNEL = "post_channel";
    public static final String POST_TYPE = "post_type";
    public static final String POST_EPISODES = "post_episodes";
    public static final String POST_ACTORS = "post_actors";
    public static final String POST_DESCRIBE = "post_describe";
    public static final String POST_TIPS = "post_tips";
    public static final String POST_CODE = "post_code";
    public static final String POST_TUNE = "post_tune";
}
