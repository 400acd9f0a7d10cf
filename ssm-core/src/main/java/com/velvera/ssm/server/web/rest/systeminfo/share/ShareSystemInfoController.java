/*
 * Serves a paged, filterable list of the shares recorded for one host on GET
 * /api/hosts/{oid}/systemInfo/shares, as JSON or XML. getSysteminfoShare validates the id and
 * calls queryShare. queryShare builds a host-bound QueryRequest, passes it to processRestParam to
 * apply the query string, and asks the repository for one page that matches the resulting
 * specification. Each row is copied into a ShareRestBean. Exceptions become
 * RestControllerException: 400 for IllegalArgumentException and 500 otherwise.
 */
package com.velvera.ssm.server.web.rest.systeminfo.share;

import com.velvera.ssm.dao.persistent.po.SysteminfoShare;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoShareRepository;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api")
public class ShareSystemInfoController extends AbstractController {
    @Autowired
    private SysinfoShareRepository sysinfoShareRepository;

    /**
     * Access is limited to the four listed authorities, and results sort by name unless the client
     * says otherwise.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/shares", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public PageOutputData<ShareRestBean> getSysteminfoShare(@PathVariable(value = "oid") String aHostObjId, HttpServletRequest request,
                                                                HttpServletResponse response, @PageableDefault(sort = "name") Pageable pageable) {
        validateHostOid(aHostObjId);
        // The try covers id parsing, parameter handling, the query and link building, so every
        // failure there is mapped to an HTTP status.
        try {
            Page<ShareRestBean> page = queryShare(aHostObjId, request, pageable);
            return new OffsetPageOutputDataLinkBuilder<ShareRestBean>()
                    .setOutput(page)
                    .excludeLinks("search")
                    .setResolver(resolver)
                    .setRequest(request)
                    .build();
        } catch (IllegalArgumentException e) {
            // Integer.parseInt throws NumberFormatException, a subclass of
            // IllegalArgumentException, so an oid with letters or one beyond int range gives 400
            // here. Keep this catch ahead of the catch for Exception.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    private Page<ShareRestBean> queryShare(String hostOid, HttpServletRequest request, Pageable pageable) {
        QueryRequest queryReq = setupQueryRequest("getSysteminfoShare", hostOid, new String[]{}, request);
        // processRestParam has to run before createSpec, because the specification is built from
        // the handled request.
        processRestParam(queryReq);

        RestSpecifications<SysteminfoShare> spec = new RestSpecifications<>();
        Page<SysteminfoShare> shares = sysinfoShareRepository.findAll(spec.createSpec(queryReq), pageable);

        List<ShareRestBean> shareRestBeans = new LinkedList<>();
        shares.forEach(share -> {
            ShareRestBean bean = convertSysteminfoShareToShareRestBean(share);
            shareRestBeans.add(bean);
        });
        // The database total is kept so the page reports every matching share, not just the rows
        // in this page.
        return new PageImpl<>(shareRestBeans, pageable, shares.getTotalElements());
    }

    private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        // Every query is tied to the host whose id is in the path.
        queryReq.setObjectId("hostObjectId", Integer.parseInt(hostObjId));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    private static ShareRestBean convertSysteminfoShareToShareRestBean(SysteminfoShare share) {
        ShareRestBean bean = new ShareRestBean();
        bean.setName(share.getName());
        bean.setCaption(share.getCaption());
        bean.setPath(share.getPath());
        bean.setLastCheck(share.getLastCheck());
        return bean;
    }

    private void processRestParam(QueryRequest qRequest) {
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        paramHandler.handleRequestParam(qRequest);
    }

    /**
     * Only the key LastCheck, in any case, is rewritten, by QueryStringUtil.translateLastCheck.
     * Other values are wrapped unchanged, so caption=docs gives {"docs"}.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            }
            return new Object[]{value};
        };
    }
}
