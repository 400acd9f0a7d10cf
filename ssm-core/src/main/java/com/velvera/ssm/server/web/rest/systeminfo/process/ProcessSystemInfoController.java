/*
 * Serves a paged list of the processes recorded for one host, as JSON or XML. The GET handler
 * validates the host id, then queryProcess builds a QueryRequest bound to that host and hands it
 * to a RestRequestParamHandler. That handler checks or translates the request's query parameters
 * through the lambda from createTranslateQueryStringFunction. The request then becomes a
 * specification for the repository, and each stored row is mapped to a ProcessRestBean.
 * OffsetPageOutputDataLinkBuilder wraps the page with links, and failures surface as
 * RestControllerException with status 400 or 500.
 */
package com.velvera.ssm.server.web.rest.systeminfo.process;

import com.velvera.ssm.dao.persistent.po.SysteminfoProcess;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoProcessRepository;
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
@RequestMapping("/api")
public class ProcessSystemInfoController extends AbstractController {

    /**
     * Injected by Spring; findAll takes a specification plus a Pageable, so filtering, sorting and
     * slicing are all done by the repository.
     */
    @Autowired
    private SysinfoProcessRepository sysinfoProcessRepository;

    /**
     * Only callers holding one of the four listed authorities get in. With no paging parameters,
     * PageableDefault gives page 0 of 10 rows sorted by seq. The response argument is not used.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/processes", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<ProcessRestBean> getSysteminfoProcess(@PathVariable("oid") String aHostObjId,
            HttpServletRequest request, HttpServletResponse response, @PageableDefault(sort = "seq") Pageable pageable) {

        // Called outside the try, so whatever it throws is not rewrapped by the handlers below.
        validateHostOid(aHostObjId);

        try {
            Page<ProcessRestBean> page = queryProcess(aHostObjId, request, pageable);

            return new OffsetPageOutputDataLinkBuilder<ProcessRestBean>()
                         .setOutput(page)
                         .excludeLinks("search")
                         .setResolver(resolver)
                         .setRequest(request)
                         .build();
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException, so an id such as "12a", which
            // the path pattern accepts but parseInt rejects, ends here as 400 rather than 500, as
            // does any IllegalArgumentException from the parameter checks.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            // Anything else, such as a repository failure, becomes 500, with the original
            // exception kept as the cause.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * The order of steps matters: the query request must carry the host id and the handled
     * parameters before createSpec reads it.
     */
    private Page<ProcessRestBean> queryProcess(String hostOid, HttpServletRequest request, Pageable pageable) {

        QueryRequest queryReq = setupQueryRequest("getSysteminfoProcess", hostOid, new String[] {}, request);
        processRestParam(queryReq);

        RestSpecifications<SysteminfoProcess> spec = new RestSpecifications<>();
        Page<SysteminfoProcess> processes = sysinfoProcessRepository.findAll(spec.createSpec(queryReq), pageable);

        List<ProcessRestBean> processRestBeans = new LinkedList<>();
        // Beans are added in the repository's order, so the sort from pageable carries through to
        // the output.
        processes.forEach(process -> {
            ProcessRestBean bean = convertSysteminfoProcessToProcessRestBean(process);
            processRestBeans.add(bean);
        });

        // The total comes from the repository page, not the list size. With 10 rows per page and
        // 35 matches, page index 3 holds 5 beans yet still reports 35 in total.
        return new PageImpl<>(processRestBeans, pageable, processes.getTotalElements());
    }

    /**
     * ignoreKeys is passed straight to addDisableLikeSearchKey; for processes it is an empty
     * array.
     */
    private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        // parseInt accepts only decimal digits with an optional sign, so letters that the path
        // pattern allows throw here.
        queryReq.setObjectId("hostObjectId", Integer.valueOf(Integer.parseInt(hostObjId)));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * Numeric fields become text through String.valueOf, and the entity's owner is exposed as the
     * bean's user.
     */
    private static ProcessRestBean convertSysteminfoProcessToProcessRestBean(SysteminfoProcess process) {
        ProcessRestBean bean = new ProcessRestBean();
        bean.setCaption(process.getCaption());
        bean.setExecutablePath(process.getExecutablePath());
        bean.setHandle(process.getHandle());
        bean.setKernelModeTime(String.valueOf(process.getKernelModeTime()));
        bean.setLastCheck(process.getLastCheck());
        bean.setUser(process.getOwner());
        bean.setPriority(String.valueOf(process.getPriority()));
        bean.setUserModeTime(String.valueOf(process.getUserModeTime()));
        bean.setSeq(process.getSeq());

        return bean;
    }

    /**
     * A new handler is built for each request, so no handler state or translate function is shared
     * between calls.
     */
    private void processRestParam(QueryRequest qRequest) {
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        paramHandler.handleRequestParam(qRequest);
    }

    /**
     * Keys match without regard to case. LastCheck is the only key whose value is replaced, by the
     * result of translateLastCheck. Priority, KernelModeTime and UserModeTime go through a numeric
     * check and then fall through, so their raw value goes on unchanged, as does the value of any
     * other key, in a one-element array.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            }

            if (key.equalsIgnoreCase("Priority")) {
                QueryStringUtil.checkInteger(key, value);
            }

            if (key.equalsIgnoreCase("KernelModeTime")) {
                QueryStringUtil.checkLong(key, value);
            }

            if (key.equalsIgnoreCase("UserModeTime")) {
                QueryStringUtil.checkLong(key, value);
            }

            return new Object[] { value };
        };
    }

}
