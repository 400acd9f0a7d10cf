/*
 * Serves a paged, filterable list of pointing device records for one host over a GET endpoint.
 * After the host id is validated, queryPointDevice builds a host-scoped QueryRequest and runs it
 * through the param handler set up by processRestParam. It then turns the request into a
 * specification and pages the repository with it. Each row is copied into a
 * PointingDeviceRestBean, and the page is wrapped with navigation links, leaving out search. An
 * IllegalArgumentException during this work becomes 400 and any other exception 500. Unlike the
 * keyboard endpoint, it logs nothing, and only LastCheck gets special query-string treatment.
 */
package com.velvera.ssm.server.web.rest.systeminfo.pointingdevice;

import com.velvera.ssm.dao.persistent.po.SysteminfoPointingdevice;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoPointingDeviceRepository;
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

/**
 * Get host PointingDevice System Information records by REST APIs
 */
@RestController
@RequestMapping("/api")
public class PointingDeviceSystemInfoController extends AbstractController {
    
    /**
     * Queried only through findAll with a specification and a pageable.
     */
    @Autowired
    private SysinfoPointingDeviceRepository sysinfoPointingDeviceRepository;
    
    
    /**
     * Get host PointingDevice System Information records 
     * @param aHostObjId host id
     * @param request http request
     * @param response http response
     * @param pageable paging and sorting settings
     * @return PageOutputData<PointingDeviceRestBean>, list of PointingDeviceRestBean
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/pointingDevices", produces = { 
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<PointingDeviceRestBean> getSysteminfoPointingDevice(
            @PathVariable("oid") String aHostObjId,
            HttpServletRequest request, 
            HttpServletResponse response, 
            @PageableDefault(sort = "name") Pageable pageable) {
        
        // Called outside the try, so whatever it throws reaches the caller without being remapped
        // to 400 or 500 below.
        validateHostOid(aHostObjId);
        
        try {
            // With no sort parameter, @PageableDefault orders by name and uses Spring's default
            // page size of 10.
            final Page<PointingDeviceRestBean> page = this.queryPointDevice(aHostObjId, request, pageable);
             
            // Page links are derived from the current request, and the search link is left out.
            return new OffsetPageOutputDataLinkBuilder<PointingDeviceRestBean>()
                    .setOutput(page)
                    .excludeLinks("search")
                    .setResolver(resolver)
                    .setRequest(request)
                    .build();
            
        } catch(final IllegalArgumentException e) {
            // NumberFormatException from Integer.parseInt is an IllegalArgumentException, so a
            // non-numeric host id such as 'x9' ends up here as 400.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            // Every other failure becomes 500, keeping the original message and cause.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Query host PointingDevice System Information records 
     * @param hostOid host id
     * @param request http request
     * @param pageable paging and sorting settings
     * @return Page<PointingDeviceRestBean>
     */
    private Page<PointingDeviceRestBean> queryPointDevice(final String hostOid,
            final HttpServletRequest request,
            final Pageable pageable) {
        // The rest prefix is the literal 'getSysteminfoPointingDevice', and an empty ignore-key
        // array is passed.
        final QueryRequest queryReq = this.setupQueryRequest("getSysteminfoPointingDevice", hostOid, new String[0], request);
        // The param handler runs over queryReq before the specification is built from it, so
        // createSpec sees the handled request.
        this.processRestParam(queryReq);
        final RestSpecifications<SysteminfoPointingdevice> spec = new RestSpecifications<SysteminfoPointingdevice>();
        
        // pageable supplies offset, size and sort to the repository query.
        final Page<SysteminfoPointingdevice> devices = sysinfoPointingDeviceRepository.findAll(spec.createSpec(queryReq), pageable);
        final List<PointingDeviceRestBean> pointingDeviceRestBeans = new LinkedList<PointingDeviceRestBean>();
        // Beans are appended in the repository page's order, so the requested sort carries over to
        // the response.
        devices.forEach(pointingdevice -> {
            final PointingDeviceRestBean bean = convertSysteminfoPointingDeviceToPointingDeviceRestBean(pointingdevice);
            pointingDeviceRestBeans.add(bean);
        });
        // The total comes from the repository page, not from the list size. A page of 10 beans
        // drawn from 42 matching rows still reports 42 elements.
        return new PageImpl<PointingDeviceRestBean>(pointingDeviceRestBeans, pageable, devices.getTotalElements());
    }
    
    /**
     * Create QueryRequest object
     * @param prefix
     * @param hostObjId
     * @param ignoreKeys
     * @param request
     * @return QueryRequest
     */
    private QueryRequest setupQueryRequest(final String prefix, 
            final String hostObjId, 
            final String[] ignoreKeys, 
            final HttpServletRequest request) {
        final QueryRequest queryReq = new QueryRequest();
        // The key 'hostObjectId' is written as a literal here. Integer.parseInt throws
        // NumberFormatException on non-numeric or out-of-range ids, which the handler maps to 400.
        queryReq.setObjectId("hostObjectId", Integer.valueOf(Integer.parseInt(hostObjId)));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        // restDisplayMap is inherited from AbstractController.
        queryReq.setRestDisplayMap(restDisplayMap);
        
        return queryReq;
    }
    
    /**
     * Convert to PointingDeviceRestBean object
     * @param pointingdevice
     * @return PointingDeviceRestBean
     */
    private static PointingDeviceRestBean convertSysteminfoPointingDeviceToPointingDeviceRestBean(final SysteminfoPointingdevice pointingdevice) {
        // Copies seven fields: name, manufacturer, last check, INF section, INF file name,
        // hardware type and description.
        final PointingDeviceRestBean bean = new PointingDeviceRestBean();
        bean.setName(pointingdevice.getName());
        bean.setManufacturer(pointingdevice.getManufacturer());
        bean.setLastCheck(pointingdevice.getLastCheck());
        bean.setInfSection(pointingdevice.getInfSection());
        bean.setInfFileName(pointingdevice.getInfFileName());
        bean.setHardwareType(pointingdevice.getHardwareType());
        bean.setDescription(pointingdevice.getDescription());
        return bean;
    }
    
    /**
     * Process rest param handler
     * @param qRequest
     */
    private void processRestParam(final QueryRequest qRequest) {
        // A new handler is created on each call, so no handler state is shared between requests.
        final RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        // The translator is set before handleRequestParam is called on qRequest.
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        paramHandler.handleRequestParam(qRequest);
    }
    
    /**
     * Create query string translate function
     * @return BiFunction<String, String, Object[]>
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        // Keys are matched case-insensitively, so 'lastcheck' also takes the date path.
        return (key, value) -> {
            
            if(key.equalsIgnoreCase("LastCheck")) {
                // The array from translateLastCheck is returned as it is, without the
                // single-element wrap.
                return QueryStringUtil.translateLastCheck(value);
            }
            
            // Every other key passes through unchanged as a one-element array; for example,
            // hardwareType=USB gives ['USB']. Numeric fields get no integer check here.
            return new Object[] { value };
        };
    }
}
