/*
 * Serves the host REST endpoints under /api: filtered and paged host listings, single-host and
 * property lookups, host deletion, system-info summaries (overall or for one host group) and a
 * search by host id list and type. The listing and summary endpoints share one pipeline.
 * setupQueryRequest builds a QueryRequest from the servlet request,
 * createTranslateQueryStringFunction supplies the value converter, and RestRequestParamHandler
 * parses the parameters. The result then feeds either a RestSpecifications query on the
 * hostsRepository or the search interactor. Entities are turned into REST beans by
 * RestBeanConvert, and failures are rethrown as RestControllerException carrying the HTTP status
 * to report.
 */
package com.velvera.ssm.server.web.rest.host;

import com.google.common.primitives.Ints;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.persistent.po.HostSysinfoExDetail;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.repository.SsmHostsRepository;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.host.gethost.InvalidSearchHostsInputException;
import com.velvera.ssm.usecase.host.gethost.SearchHostSysinfoExDetailOutput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInteractor;
import com.velvera.ssm.usecase.host.gethost.SearchHostsOutput;
import com.velvera.ssm.usecase.host.gethostssearch.GetHostsSearchInput;
import com.velvera.ssm.usecase.host.gethostssearch.GetHostsSearchInteractor;
import com.velvera.ssm.usecase.host.gethostssearch.GetHostsSearchOutput;
import com.velvera.ssm.usecase.host.gethostssearch.InvalidHostOidException;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class HostController extends AbstractController {
    
    private static Logger logger = LoggerFactory.getLogger(HostController.class);
    /**
     * Query key under which host object ids are filtered; intersectQueryReq and the group summary
     * endpoint find and replace the pair stored under this key.
     */
    private static final String HOST_OID = "id";
    
    @Autowired
    protected SsmHostsRepository ssmHostsRepository;
    
    /**
     * The qualifier picks the sys-info detail variant of the search interactor; the field is
     * wildcard-typed, so callers cast their output to a raw SearchHostsOutput before calling
     * execute.
     */
    @Qualifier("searchHostSysinfoExDetailInteractor")
    @Autowired
    private SearchHostsInteractor<?> searchHostInteractor;
    
    @Autowired
    private GetHostsSearchInteractor getHostsSearchInteractor;
    
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<HostRestBean> getHosts(HttpServletRequest aRequest, HttpServletResponse aResponse, 
        @PageableDefault(sort = "hostName") Pageable pageable) {
        
        logger.info("Get Hosts APIs - /hosts/ from {}", aRequest.getRemoteAddr());
        
        try{
            
            QueryRequest queryReq = setupQueryRequest("getHosts", aRequest);
            
            // translation for query string is function is shared for input filter and output result filter
            BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();
            
            // The request parameters are parsed into queryReq here, before createSpec reads
            // queryReq to build the filter.
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);
            paramHandler.handleRequestParam(queryReq);
            
            RestSpecifications<SsmViewHostdetail> spec = new RestSpecifications<>();
            spec.setTranslateQueryStringBiFunction(function);
            
            // Filtering comes from the specification, while paging and sorting come from pageable,
            // which defaults to sorting by hostName.
            Page<SsmViewHostdetail> pageHosts = hostsRepository.findAll(spec.createSpec(queryReq), pageable);
            
            return RestBeanConvert.convertToHostRestBeans(pageHosts, pageable);

        }catch(RuntimeException e){
            // Any unchecked exception, including the one the translator throws for a
            // StatusInformation filter and Joda's IllegalArgumentException for a malformed date,
            // is reported as 400; only checked exceptions reach the 500 branch.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        }catch(Exception e){
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        
    }
    
    /**
     * Builds the base query request for the listing and summary endpoints: it binds the servlet
     * request and the display map, and registers statusValue as a key with like search disabled.
     */
    private QueryRequest setupQueryRequest(final String prefix, final HttpServletRequest request)
    {
        QueryRequest queryReq = new QueryRequest();
        queryReq.setRestPrefix(prefix);
        queryReq.setRequest(request);
        queryReq.addDisableLikeSearchKey("statusValue");
        queryReq.setRestDisplayMap(restDisplayMap);
        
        return queryReq;
    }
    
    /**
     * Returns the key/value translator applied to query-string parameters; each branch yields the
     * Object array of values to filter on.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction()
    {
        BiFunction<String, String, Object[]> function = (key, value) -> {
            // Filtering on StatusInformation is refused outright, matched case-insensitively; the
            // unchecked exception surfaces as 400 in getHosts.
            if(key.equalsIgnoreCase("StatusInformation")){
                throw new RuntimeException("Bad request");
            }
            else if(key.equalsIgnoreCase("LastCheck") || key.equalsIgnoreCase("LastStateChange")){
                
                // Both date keys must be full ISO-8601 date-times; the value is parsed in UTC and
                // passed on as a java.util.Date.
                return new Object[]{ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).parseDateTime(value).toDate()};
            }else if(key.equalsIgnoreCase("Type")){
                
                // Type takes a comma-separated list, so "A,B" becomes the two values {"A", "B"}.
                return value.split(",");
            }else if(key.equals("ServiceAllInOneStatus")){
                
                // Unlike the other keys this one is compared case-sensitively; when parseString
                // returns null the filter value becomes -1 instead of an error.
                ServiceStatusEnum service = ServiceStatusEnum.parseString(value);
                
                return new Object[]{service == null ? -1: service.getIndex()};
            }else{
                // Any other key passes through as one string value.
                return new Object[]{value};
            }
        };
        
        return function;
    }
    
    /**
     * The path pattern excludes the literal segment "search", so /hosts/search is never taken as a
     * host id by this endpoint.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:^(?!search$).*$}", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<HostRestBean> getHost(HttpServletRequest request, @PathVariable("oid")String aHostObjId, HttpServletResponse aResponse) {
        
        final String hoidForLog = LoggerUtil.convertForLogging(aHostObjId);
        
        logger.info("Get Host APIs - /hosts/{}" , hoidForLog);
        
        SsmViewHostdetail host = null;

        try {
            
            // A non-numeric id such as "abc" fails parsing and is reported as 404, not 400,
            // because it cannot name any host.
            int hostObjId = Integer.parseInt(aHostObjId);
            host = hostsRepository.findByHostObjectId(hostObjId);
            
        } catch (NumberFormatException e) {
            
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown HostOID)", null);
        
        } catch(Exception e){
            
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        
        // A numeric id with no matching row gives the same 404 as an unparsable id.
        if (null == host) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown HostOID)", null);
        }
        
        HostRestBean bean;
        
        try {
        
            // Conversion runs in its own try so that its failures become 500 rather than 404.
            bean = RestBeanConvert.convertToHostRestBean(host);
            
        } catch (Exception e) {
            
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        
        return new OutputData<>(HttpStatus.OK.value(), "success", bean);
    }
    
	/**
	 * Deletion reports success whether or not anything was removed: a non-numeric id or an id with
	 * no host row returns the same success response.
	 */
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}", method = RequestMethod.DELETE, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public OutputData<String> deleteHost(@PathVariable("oid") String aHostObjId, HttpServletResponse aResponse) {

		String hoidForLog = LoggerUtil.convertForLogging(aHostObjId);

		logger.info("Delete Host APIs - /hosts/{}", hoidForLog);
		
		// Built before the lookup because both the not-found path and the delete path return this
		// response.
		OutputData<String> okResponse = new OutputData<>(HttpStatus.OK.value(), "success",
				"Delete host with oid '" + aHostObjId + "' successfully");
		
		try {
			// Guava's tryParse returns null instead of throwing, for example for "x1" or a value
			// too large for an int, which leaves isHostNotFound true.
			Integer hostOId = Ints.tryParse(aHostObjId);
			
			boolean isHostNotFound = true;
			
			if (null != hostOId) {
				if (hostsRepository.findByHostObjectId(hostOId) == null) {
					isHostNotFound = true;
				} else {
					isHostNotFound = false;
				}
			}

			if (isHostNotFound) {
				return okResponse;
			}

			// Reached only with a non-null id whose host exists; the config DAO does the removal,
			// and any failure becomes 500.
			IHostConfigDao dao = mSsmModel.getDaoObject(IHostConfigDao.class);
			dao.delete(hostOId);
			
		} catch (Exception e) {

			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		return okResponse;
	}
    
	/**
	 * Deletes each host the host DAO lists for this instance, but only if the hostsRepository also
	 * has a detail row for it; the others are skipped without error.
	 */
	@RequestMapping(value = "/hosts", method = RequestMethod.DELETE, produces = {
	        MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<String> deleteAllHosts(HttpServletRequest aRequest, HttpServletResponse aResponse)
    {
	    logger.info("Delete All Hosts APIs");

	    try
	    {
	        IHostDao hostDao = mSsmModel.getDaoObject(IHostDao.class);

	        List<HostBean> list = hostDao.getHosts(getInstanceId());
	        for (HostBean hostBean: list)
	        {
	           SsmViewHostdetail host = hostsRepository.findByHostObjectId(hostBean.getHostObjectId());
	           if (null != host)
	           {
	               // The config DAO is fetched anew for each host that is deleted.
	               IHostConfigDao dao = mSsmModel.getDaoObject(IHostConfigDao.class);
	               dao.delete(hostBean.getHostObjectId());
	           }
	        }
        }
	    catch (Exception e)
	    {
	        // A failure part-way stops the loop and reports 500; this method does not undo
	        // deletions already made.
	        throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

	    return new OutputData<>(HttpStatus.OK.value(), "success","Delete all hosts successfully");
	}
    
    
    /**
     * Needs the host in both repositories: the detail view supplies the type that picks the bean
     * class, and SsmHosts supplies the properties copied into it; if either is missing, the
     * response is 404.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/properties", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<HostProptiesRestBean> getHostPropties(@PathVariable("oid")String aHostObjId, HttpServletResponse aResponse, 
        @PageableDefault(sort = "hostName") Pageable pageable) {
        
        final String hoidForLog = LoggerUtil.convertForLogging(aHostObjId);
        
        logger.info("Get Host propties APIs - /hosts/{}" , hoidForLog);
        
        try{
            
            int hostObjId = Integer.parseInt(aHostObjId);
            SsmViewHostdetail ssmViewHostdetail = hostsRepository.findByHostObjectId(hostObjId);
            
            SsmHosts host = ssmHostsRepository.findByHostObjectId(hostObjId);
            
            if(host == null || ssmViewHostdetail == null){
                throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown HostOID)", null);
            }
            // The type is trimmed first, so a padded "CDU " value still selects the CDU bean.
            String hostType = ssmViewHostdetail.getHostType().trim();
            
            HostProptiesRestBean bean = createHostProptiesRestBean(hostType);
            // Copies the SsmHosts fields onto the type-specific bean.
            RestBeanConvert.convertToRestBean(bean, host);
            
            return new OutputData<>(HttpStatus.OK.value(), "success", bean);
            
        }catch (NumberFormatException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown HostOID)", null);
        } catch (RestControllerException ex){
            // Rethrown unchanged so that the 404 raised above is not rewrapped as 500 by the
            // generic handler below.
            throw ex;
        } catch(Exception e){
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Picks the bean subclass by exact, case-sensitive type: only "CDU" gets
     * CduHostProptiesRestBean, and any other type gets the general bean; the type string is stored
     * on whichever is built.
     */
    private static HostProptiesRestBean createHostProptiesRestBean(String hostType) {
        HostProptiesRestBean bean;
        
        if("CDU".equals(hostType)){
            bean = new CduHostProptiesRestBean();
        }else{
            bean = new GeneralHostProptiesRestBean();
        }
        
        bean.setHostType(hostType);
        return bean;
    }
    
    /**
     * Lists system-info summaries for all hosts that match the query filters, going through the
     * search interactor instead of a repository specification.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hostSummaries", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<HostSysinfoExDetailRestBean> getHostsSysinfoSummary(HttpServletRequest aRequest, HttpServletResponse aResponse, 
            @PageableDefault(sort = "hostDetail.hostName") Pageable pageable) {

        try {
            QueryRequest restQueryReq = setupQueryRequest("getHostsSysinfoSummary", aRequest);
            
            BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();
            
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);
            paramHandler.handleRequestParam(restQueryReq);
            
            com.velvera.ssm.interactor.host.QueryRequest searchQuery = new com.velvera.ssm.interactor.host.QueryRequest();
            
            // The page size becomes Integer.MAX_VALUE while the page number and sort are kept, so
            // a request for size 20 still gets every match in one page.
            pageable = new PageRequest(pageable.getPageNumber(), Integer.MAX_VALUE, pageable.getSort());
            searchQuery.setPageable(pageable);
            // Only the parsed filters are copied from the REST query request into the interactor's
            // query.
            searchQuery.addQueries(restQueryReq.getQueries());
            
            SearchHostsInput input = new SearchHostsInput(searchQuery);
            // The raw cast is needed because the interactor field is wildcard-typed; the output
            // object collects the result list and the total count.
            SearchHostsOutput<HostSysinfoExDetail> output = (SearchHostsOutput) new SearchHostSysinfoExDetailOutput();
            
            // execute fills output, so it must run before getResult and getTotalElements are read.
            searchHostInteractor.execute(input, output);
            
            // The page is rebuilt from the interactor's results and total, using the widened
            // pageable.
            Page<HostSysinfoExDetail> hostSysSummaryPage = new PageImpl<> (output.getResult(), searchQuery.getPageable(), output.getTotalElements());
            
            Page<HostSysinfoExDetailRestBean> resultPage = RestBeanConvert.convertHostSysSummariesToHostSysinfoSummaryRestBeans(hostSysSummaryPage, searchQuery.getPageable());
            return resultPage;
            
        } catch (InvalidSearchHostsInputException e) {
            
            // Only invalid search input maps to 400 here; every other exception maps to 500.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch(Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }
    
    /**
     * Runs the same summary pipeline but confined to one host group: the group's host ids are
     * merged into the id filter before the search.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hostGroups/{hostGroupOid}/hostSummaries", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<HostSysinfoExDetailRestBean> getHostsSysinfoSummary(HttpServletRequest aRequest, @PathVariable("hostGroupOid") String aHostGrouppOId,
            HttpServletResponse aResponse, @PageableDefault(sort = "hostDetail.hostName") Pageable pageable) {
        
        // Resolved outside the try block, so exceptions from getHostOids bypass the handlers
        // below.
        List<String> hostOidList  = getHostOids(aHostGrouppOId);
        
        try {
            
            QueryRequest restQueryReq = setupQueryRequest("getHostsSysinfoSummary", aRequest);
            
            BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();
            
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);
            paramHandler.handleRequestParam(restQueryReq);
            
            com.velvera.ssm.interactor.host.QueryRequest searchQuery = new com.velvera.ssm.interactor.host.QueryRequest();
            
            // request all hosts of the group in a single page
            pageable = new PageRequest(pageable.getPageNumber(), Integer.MAX_VALUE, pageable.getSort());
            searchQuery.setPageable(pageable);
            
            // Runs after the parameters have been parsed into restQueryReq and before addQueries
            // copies them, so the narrowed id pair is what reaches the interactor.
            intersectQueryReq(restQueryReq, hostOidList);
            
            searchQuery.addQueries(restQueryReq.getQueries());
            
            // intersectQueryReq always leaves an id entry, so this lookup finds one; if it holds
            // no ids, for example for an empty group with no id filter, an empty page is returned
            // without calling the interactor.
            if(((List) searchQuery.getQueries().get(HOST_OID)).isEmpty()){
                Page emptyPage = new PageImpl(Collections.emptyList(), pageable, 0L);
                return generateDataOutputWithoutSearchLink(aRequest, emptyPage);
            }
            
            SearchHostsInput input = new SearchHostsInput(searchQuery);
            SearchHostsOutput<HostSysinfoExDetail> output = (SearchHostsOutput) new SearchHostSysinfoExDetailOutput();
            
            searchHostInteractor.execute(input, output);
            
            Page<HostSysinfoExDetail> hostSysSummaryPage = new PageImpl<> (output.getResult(), searchQuery.getPageable(), output.getTotalElements());
            
            Page<HostSysinfoExDetailRestBean> resultPages = RestBeanConvert.convertHostSysSummariesToHostSysinfoSummaryRestBeans(hostSysSummaryPage, searchQuery.getPageable());
            // Unlike the ungrouped endpoint, the result passes through
            // generateDataOutputWithoutSearchLink before it is returned.
            return generateDataOutputWithoutSearchLink(aRequest, resultPages);
        } catch (InvalidSearchHostsInputException e) {
            
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch(Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Looks up hosts by a comma-separated id list and a host type through the search interactor
     * and returns every match in a single page.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/search", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Page<HostRestBean> getHostsByHostOidAndHostType (@RequestParam("hosts") String hosts, @RequestParam("hostType") String hostType,
            @PageableDefault(sort = "hostName") Pageable pageable) {
        
        List<String> hostLists = StringUtil.splitWithToken(hosts, ",");
        
        // Request values go through LoggerUtil before logging, as the path ids do in the other
        // endpoints.
        final String hostListsForLog = LoggerUtil.convertForLogging(hostLists);
        final String hostTypeForLog = LoggerUtil.convertForLogging(hostType);
        logger.info("Post Hosts Search APIs - hosts: {}, hostType: {}", hostListsForLog, hostTypeForLog);
        
        try {
            
            GetHostsSearchInput input = new GetHostsSearchInput(hostLists, hostType);
            GetHostsSearchOutput output = new GetHostsSearchOutput();
            
            getHostsSearchInteractor.execute(input, output);
            
            // The page size is widened so the single page holds every result, and the total is set
            // to the list size.
            pageable = new PageRequest(pageable.getPageNumber(), Integer.MAX_VALUE, pageable.getSort());
            
            List<HostRestBean> hostRestBean = new ArrayList<>();
            
            for (SsmViewHostdetail hostDetail : output.getHostLists()) {
                
                hostRestBean.add(RestBeanConvert.convertToHostRestBean(hostDetail));
            }
            
            return new PageImpl<HostRestBean>(hostRestBean, pageable, hostRestBean.size());
            
        } catch (InvalidHostOidException e) {
            
            // An id that the interactor rejects gives 400 with a generic message.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch(Exception e) {
            
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        
    }
    
    /**
     * Confines the id filter to hostOidList: the first id pair, if any, is replaced by the
     * SetUtil.intersection of its ids with hostOidList; otherwise a new id pair holding
     * hostOidList is added.
     */
    private void intersectQueryReq(QueryRequest restQueryReq, List<String> hostOidList) {

        Optional<Pair<String, Object>> idsOpt = restQueryReq.getQueries().stream().filter(pair -> pair.getFirst().equals(HOST_OID)).findFirst();
        
        if(idsOpt.isPresent()){
            
            // The stored id value is read as a list of strings.
            List<String> ids = (List<String>) idsOpt.get().getSecond();
            
            Collection<String> finalIds  = SetUtil.intersection(ids, hostOidList);
            
            restQueryReq.getQueries().remove(idsOpt.get()); // remove origin Pair<String, Object> for replacing the query id object that do intersection
            // The replacement pair is added under the same key, so later lookups by HOST_OID find
            // the narrowed ids.
            restQueryReq.addQuery(new Pair<String, Object>(HOST_OID, finalIds));
        }else{
            // With no id filter in the request, the group's own ids become the filter, which
            // confines the search to that group's hosts.
            restQueryReq.addQuery(new Pair<String, Object>(HOST_OID, hostOidList));
        }
    }
}
