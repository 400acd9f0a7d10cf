/*
 * Builds a QueryRequest for one host from the REST prefix, the keys excluded from like-search, the
 * servlet request and the display-name map.
 */
package com.velvera.ssm.server.web.rest.util;

import com.velvera.ssm.server.web.rest.QueryRequest;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class QueryRequestUtil {

    public static QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request,
            Map<String, String> restDisplayMap) {
        QueryRequest queryReq = new QueryRequest();
        // The host id must be a decimal integer; Integer.parseInt throws NumberFormatException
        // otherwise.
        queryReq.setObjectId("hostObjectId", Integer.valueOf(Integer.parseInt(hostObjId)));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

}
