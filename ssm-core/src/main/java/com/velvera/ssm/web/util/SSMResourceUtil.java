package com.velvera.ssm.web.util;

import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.HeaderItem;

import com.velvera.ssm.server.SSMVersion;

/**
 * Header items for the web resources of the product. The product version is appended to the URL
 * as a query parameter, so browsers load the files anew after an upgrade instead of using a stale
 * cached copy. Written with API common to Wicket 8 and Wicket 10, since both web modules use it.
 */
public final class SSMResourceUtil {

    private static volatile String version;

    private SSMResourceUtil() {
    }

    /** The version read once from version.properties. */
    public static String getVersion() {
        String v = version;
        if (v == null) {
            v = SSMVersion.getVersion();
            if (v == null) {
                v = "NA";
            }
            version = v;
        }
        return v;
    }

    /** Appends "v=&lt;version&gt;" to the given (relative) URL. */
    public static String appendVersion(String aUrl) {
        return aUrl + (aUrl.contains("?") ? "&" : "?") + "v=" + getVersion();
    }

    /** A CSS header item for the style sheet at the given URL, with the version appended. */
    public static HeaderItem getHeaderItemWithVersion(String aCssUrl) {
        return CssHeaderItem.forUrl(appendVersion(aCssUrl));
    }
}
