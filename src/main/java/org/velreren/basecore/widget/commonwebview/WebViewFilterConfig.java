/*
 * Public-field holder for a title, URL, host set, path list, and URL black and white lists.
 */
package org.velreren.basecore.widget.commonwebview;

import java.util.List;
import java.util.Set;

public class WebViewFilterConfig {
    public String title;
    public String url;
    public Set hostSet;
    public List<String> pathList;
    public Set blackListUrls;
    public Set whiteListUrls;
    public String sampleHost;
}
