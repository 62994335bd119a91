/*
 * Stand-in for the forked OkHttp's request tag (see QYDns): the library's id of a request, carried
 * on the OkHttp request so call statistics can be matched to it.
 */
package qiyi.extension;

public class RequestTag {
    private final String tag;

    public RequestTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
