/*
 * Serves a paged, sortable list of GPU records for one host over REST. The handler checks the host
 * id, then builds a QueryRequest bound to that host and to the incoming request's parameters. It
 * turns that request into a specification for the GPU repository and converts each returned entity
 * into a GpuRestBean. Failures while building the query or running the lookup become 400 responses
 * and conversion failures become 500. The result keeps the repository's total count, so paging
 * metadata reflects all matches rather than just the current page.
 */
package com.velvera.ssm.server.web.rest.systeminfo.gpu;

import com.velvera.ssm.dao.persistent.po.SysteminfoGpu;
import com.velvera.ssm.repository.SysinfoGpuRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The system information controller.
 *
 */
@RestController
@RequestMapping("/api")
public class GpuSystemInfoController extends AbstractController {

    /** ssm logger */
    private static Logger logger = LoggerFactory.getLogger(GpuSystemInfoController.class);

    /**
     * This repository is the only data source for the list; it is queried with a specification and
     * the client's paging.
     */
    @Autowired
    private SysinfoGpuRepository sysinfoGpuRepository;

    // ==============================================================================
    // System Information
    // ==============================================================================
        
    /**
     * Get Gpu system information.
     *
     * @param hostObjId    the host object id
     * @param request      the request
     * @param pageable     the pageable
     * @return the Gpu collection
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(
            value = { "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/gpus" },
            method = { RequestMethod.GET },
            produces = { "application/json", "application/xml" })
    public Page<GpuRestBean> getSysteminfoGpus(
            @PathVariable("oid") String hostObjId,
            HttpServletRequest request,
            @PageableDefault(sort = { "name" }) Pageable pageable) {
        
        String hidForLog = LoggerUtil.convertForLogging(hostObjId); //avoid Log Forging
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/gpus", hidForLog);
        // Validation runs before the try block, so a rejected host id is not rewrapped as the
        // generic 400 below.
        validateHostOid(hostObjId);
        
        GpuRestBean restBean = null;
        List<GpuRestBean> gpuRestBeans = new LinkedList<GpuRestBean>();
        Page<SysteminfoGpu> sysGpuBeans = null;
        
        try{
            //Ignore some key value for matching
            String[] ignoreKeys = {};
            // Called inside the try because setupQueryRequest parses the id with Integer.parseInt,
            // and a NumberFormatException there, being a RuntimeException, becomes a 400 Bad
            // request.
            QueryRequest queryReq = this.setupQueryRequest("getSysteminfoGpus", hostObjId, ignoreKeys, request);
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            // The request parameters are processed into the QueryRequest before the specification
            // is built from it, so the specification sees those processed parameters.
            paramHandler.handleRequestParam(queryReq);

            RestSpecifications<SysteminfoGpu> spec = new RestSpecifications<>();
            // When the client sends no sort, PageableDefault makes the results sort by name.
            sysGpuBeans = sysinfoGpuRepository.findAll(spec.createSpec(queryReq), pageable);
        } catch (RuntimeException e) {
            // Any runtime failure in query setup or lookup is reported as 400, treating it as a
            // malformed request.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        }        

        // sysGpuBeans is non-null here, since every failure in the block above is rethrown.
        logger.debug("gpu total elements = {}", sysGpuBeans.getTotalElements());
        
        try {
            for (SysteminfoGpu systeminfoGpu : sysGpuBeans) {
                // A fresh bean is created for each entity, so no converted values are shared
                // between list entries.
                restBean = RestBeanConvert.convertToRestBean(new GpuRestBean(),systeminfoGpu);                
                gpuRestBeans.add(restBean);
            }
        } catch (Exception e) {
			// A conversion failure aborts the whole page with 500 and the exception's message,
			// rather than skipping the row that failed.
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(),e);
		}  
        
        // The page is rebuilt around the converted beans but keeps the original total count, so
        // the page count and total the client sees stay correct.
        return new PageImpl<GpuRestBean>(gpuRestBeans, pageable, sysGpuBeans.getTotalElements());

    }
        
    /**
     * Setup query request.
     *
     * @param prefix     the prefix
     * @param objectId   the object id
     * @param ignoreKeys the ignore keys
     * @param request    the request
     * @return the query request
     */
    private QueryRequest setupQueryRequest(String prefix, String objectId, String[] ignoreKeys,
            HttpServletRequest request) {
        // The query is scoped to one host by binding its parsed id to the hostObjectId key.
        QueryRequest queryReq = new QueryRequest();
        queryReq.setObjectId("hostObjectId", Integer.valueOf(Integer.parseInt(objectId)));
        queryReq.setRestPrefix(prefix);
        // The caller passes an empty array, so no key is named here for exclusion.
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        // The display map comes from the inherited controller state, and it is attached so the
        // query shares that controller-wide map.
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }
}
