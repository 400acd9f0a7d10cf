package com.velvera.ssm.dao.util;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

/**
 * Resolves dotted attribute paths for JPA criteria queries.
 */
public final class QueryInfoUtil {

    private QueryInfoUtil() {
    }

    /**
     * Resolves the dotted attribute path one segment at a time, starting from root when path is
     * null. For example, "a.b.c" becomes root.get("a").get("b").get("c"). The caller names the
     * type of the last attribute.
     */
    public static <T, Y> Path<Y> getQueryPath(Root<T> root, Path<?> path, String paths) {
        int dot = paths.indexOf('.');
        String name = dot > -1 ? paths.substring(0, dot) : paths;
        Path<Y> nextPath = null == path ? root.get(name) : path.get(name);
        if (dot > -1) {
            return getQueryPath(root, nextPath, paths.substring(dot + 1));
        }
        return nextPath;
    }
}
