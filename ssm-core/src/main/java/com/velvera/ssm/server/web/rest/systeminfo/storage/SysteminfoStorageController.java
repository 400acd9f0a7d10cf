/*
 * Serves read-only paged and single-item views of a host's storage inventory by turning persisted
 * system-info entities into REST beans. Every endpoint checks the host id, and the adapter-scoped
 * endpoints also confirm that the adapter exists before any data query runs. Every query starts in
 * setupQueryRequest, which binds the host id, a rest prefix and the request parameters into a
 * QueryRequest. RestRequestParamHandler then processes that request, and RestSpecifications or
 * StorageRestSpecifications turns it into a JPA Specification for the matching repository. Results
 * are converted bean by bean and rewrapped in a PageImpl that keeps the repository total, and
 * failures are rethrown as RestControllerException with a status that each helper chooses.
 */
package com.velvera.ssm.server.web.rest.systeminfo.storage;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.persistent.po.SysteminfoAdapter;
import com.velvera.ssm.dao.persistent.po.SysteminfoCdrom;
import com.velvera.ssm.dao.persistent.po.SysteminfoLogicaldisk;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicaldrive;
import com.velvera.ssm.dao.persistent.po.SysteminfoVirtualdrive;
import com.velvera.ssm.repository.sysinfo.SysinfoStorageAdapterRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoStoragePdRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoStorageVdRepository;
import com.velvera.ssm.repository.sysinfo.SysteminfoStorageLogicalDrivesRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoStorageCDRomsRepository;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.specification.StorageRestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.web.util.LoggerUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Read-only REST endpoints for a host's storage inventory: adapters, physical drives, virtual
 * drives, logical drives and CD-ROMs. Every endpoint requires one of the listed authorities.
 */
@RestController
@RequestMapping(value = "/api")
public class SysteminfoStorageController extends AbstractController {
    /**
     * Used as a sort property, as a search id key and as a query key, so it must match the entity
     * property name.
     */
    private static final String SLOT_NUMBER = "slotNumber";

    /**
     * Used as a sort property, as a search id key and as a query key, so it must match the entity
     * property name.
     */
    private static final String ENCLOSURE_DEVICE_ID = "enclosureDeviceId";

    /**
     * The logger is static and shared by all requests. Every user-supplied id is passed through
     * LoggerUtil.convertForLogging before it is logged.
     */
    private static Logger logger = LoggerFactory.getLogger(SysteminfoStorageController.class);

    /**
     * Used as the 404 message both by validateId and by the two not-found branches in
     * validateAdapterId.
     */
    public static final String ADAPTER_NOT_FOUND = "Resource not found (Unknown AdapterId)";

    /**
     * Used only when the single physical drive lookup by enclosure and slot matches nothing.
     */
    public static final String DRIVE_NAME_NOT_FOUND = "Resource not found (Unknown Physical Drive Name)";

    /**
     * All five repositories are field-injected by Spring, so they are null if the controller is
     * built outside the container.
     */
    @Autowired
    private SysinfoStorageAdapterRepository sysinfoStorageAdapterRepository;

    @Autowired
    private SysinfoStoragePdRepository sysinfoStoragePdRepository;

    @Autowired
    private SysinfoStorageVdRepository sysinfoStorageVdRepository;
    
    @Autowired
    private SysteminfoStorageLogicalDrivesRepository systeminfoStorageLogicalDrivesRepository;
    
    @Autowired
    private SysinfoStorageCDRomsRepository sysinfoStorageCDRomsRepository;

    /**
     * Lists the host's adapters one page at a time, sorted by adapterId unless the request gives
     * its own sort. Stored state and health indexes are replaced by their display values before
     * the beans are returned.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/storageAdapters", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<StorageAdapterRestBean> getSysinfoStorageAdapters(@PathVariable("oid") String aHostObjId,
            HttpServletRequest aRequest, @PageableDefault(sort = "adapterId") Pageable pageable) {

        // Only the host id from the path is converted for logging. The remote address is logged as
        // returned by the request.
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/storageAdapters from {}", hidForLog,
                aRequest.getRemoteAddr());

        // This runs outside any try block here, so its exception reaches the client with whatever
        // status validateHostOid sets.
        validateHostOid(aHostObjId);

        // Bad filter input arrives here already mapped to 400 by getAdapterBeans, and other query
        // failures arrive as 500.
        Page<SysteminfoAdapter> systeminfoAdapterBeans = getAdapterBeans(aHostObjId, aRequest, pageable);

        logger.debug("storage adataper total elements = {}", systeminfoAdapterBeans.getTotalElements());

        // Beans are appended in repository order, so the page keeps the sort the repository
        // applied.
        List<StorageAdapterRestBean> storageAdapterBeans = new LinkedList<>();
        try {
            for (SysteminfoAdapter adapter : systeminfoAdapterBeans) {
                StorageAdapterRestBean bean = RestBeanConvert.convertToRestBean(new StorageAdapterRestBean(), adapter);
                // Conversion happens after the bean copy because the copied fields still hold the
                // stored indexes.
                String stateValue = RestBeanConvert.convertStateIndexToValue(bean.getCompState());
                bean.setCompState(stateValue);
                String healthValue = RestBeanConvert.convertHealthIndexToValue(bean.getHealth());
                bean.setHealth(healthValue);
                
                storageAdapterBeans.add(bean);
            }
        } catch (Exception e) {
            // Any conversion failure, including one from the state or health translation, becomes
            // 500 carrying the original message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // The total comes from the repository page, so paging metadata covers the whole filtered
        // set and not just this page.
        return new PageImpl<>(storageAdapterBeans, pageable, systeminfoAdapterBeans.getTotalElements());
    }

    /**
     * Returns one adapter wrapped in OutputData. The adapterId pattern rejects the literal segment
     * "search", so .../storageAdapters/search is not routed to this method.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/storageAdapters/{adapterId:^(?!search$).*$}", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<StorageAdapterRestBean> getSysinfoStorageAdapter(@PathVariable("oid") String aHostObjId,
            @PathVariable("adapterId") String aAdapterId, HttpServletRequest aRequest) {

        // The host id and adapter id are both path input, so both are converted before they are
        // logged.
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        String adapterIdForLog = LoggerUtil.convertForLogging(aAdapterId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/storageAdapter/{} from {}", hidForLog, adapterIdForLog,
                aRequest.getRemoteAddr());

        validateHostOid(aHostObjId);
        // The adapter is checked before the lookup, so an unknown adapter yields 404. Otherwise
        // findOne would return null and the conversion below would fail.
        validateAdapterId(aHostObjId, aAdapterId, aRequest);

        // getAdapterBean turns a runtime failure into 400, so a failure here after a successful
        // validation is reported as a bad request, not as 404.
        SysteminfoAdapter systeminfoAdapterBean = getAdapterBean(aHostObjId, aAdapterId, aRequest);

        StorageAdapterRestBean bean;
        try {
            // The same copy-then-translate sequence as in the listing endpoint, so one adapter and
            // the listing show compState and health in the same form.
            bean = RestBeanConvert.convertToRestBean(new StorageAdapterRestBean(), systeminfoAdapterBean);
            String stateValue = RestBeanConvert.convertStateIndexToValue(bean.getCompState());
            bean.setCompState(stateValue);
            String healthValue = RestBeanConvert.convertHealthIndexToValue(bean.getHealth());
            bean.setHealth(healthValue);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // Single-item endpoints wrap the bean with status 200 and "success", while the listing
        // endpoints return the Page directly.
        return new OutputData<>(HttpStatus.OK.value(), "success", bean);
    }

    /**
     * Returns one physical drive identified by a combined enclosure and slot path segment. Only
     * that last segment excludes "search"; the adapterId segment here accepts any value.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/storageAdapters/{adapterId}/pds/{enId_slotId:^(?!search$).+}", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<StoragePdRestBean> getSysinfoStoragePD(@PathVariable("oid") String hostObjId,
            @PathVariable("adapterId") String adapterId, @PathVariable("enId_slotId") String enclosureSlotId,
            HttpServletRequest request) {

        String hidForLog = LoggerUtil.convertForLogging(hostObjId);
        String adapterIdForLog = LoggerUtil.convertForLogging(adapterId);
        String enclosureSlotIdForLog = LoggerUtil.convertForLogging(enclosureSlotId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/storageAdapters/{}/pds/{} from {}", hidForLog,
                adapterIdForLog, enclosureSlotIdForLog, request.getRemoteAddr());

        validateHostOid(hostObjId);
        // The adapter is validated first, so an unknown adapter gives the adapter message rather
        // than the drive message.
        validateAdapterId(hostObjId, adapterId, request);

        // The first element is used as the enclosure id and the second as the slot id. Both are
        // non-null when they reach getPdBean, so setIds adds both as search constraints.
        Pair<String, String> id = getEnIdSlotId(enclosureSlotId);

        String enId = id.getFirst();
        String slotId = id.getSecond();

        // getPdBean catches nothing, so a host id that fails to parse or a query failure
        // propagates from here without being mapped to a status.
        SysteminfoPhysicaldrive bean = getPdBean(hostObjId, adapterId, enId, slotId, request);

        // Reached when findOne matches nothing.
        if (bean == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, DRIVE_NAME_NOT_FOUND, null);
        }

        StoragePdRestBean restBean;
        try {
            // Physical drives are copied as stored, with no state or health translation, unlike
            // adapters.
            restBean = RestBeanConvert.convertToRestBean(new StoragePdRestBean(), bean);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return new OutputData<>(HttpStatus.OK.value(), "success", restBean);
    }

    /**
     * Lists the physical drives on one adapter. The default sort "name" is not used as given:
     * getPdPageable rewrites it into an enclosure then slot ordering.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/storageAdapters/{adapterId}/pds", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<StoragePdRestBean> getSysinfoStoragePDs(@PathVariable("oid") String aHostObjId,
            @PathVariable("adapterId") String aAdapterId, HttpServletRequest aRequest,
            @PageableDefault(sort = "name") Pageable pageable) {

        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        String adapterIdForLog = LoggerUtil.convertForLogging(aAdapterId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/storageAdapters/{}/pds from {}", hidForLog,
                adapterIdForLog, aRequest.getRemoteAddr());

        validateHostOid(aHostObjId);
        validateAdapterId(aHostObjId, aAdapterId, aRequest);

        // A request parameter whose key contains "name" also filters the page, as set up in
        // getPdBeans.
        Page<SysteminfoPhysicaldrive> systeminfoPdBeans = getPdPageable(aHostObjId, aAdapterId, aRequest, pageable);

        logger.debug("storage PD total elements = {}", systeminfoPdBeans.getTotalElements());

        List<StoragePdRestBean> storagePdBeans = new LinkedList<>();
        try {
            for (SysteminfoPhysicaldrive systeminfoPd : systeminfoPdBeans) {
                StoragePdRestBean bean = RestBeanConvert.convertToRestBean(new StoragePdRestBean(), systeminfoPd);
                storagePdBeans.add(bean);
            }
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // The page is rebuilt with the pageable the client sent, not with the rewritten sort used
        // for the query, so the returned sort metadata shows the client's order.
        return new PageImpl<>(storagePdBeans, pageable, systeminfoPdBeans.getTotalElements());
    }

    /**
     * Lists the virtual drives on one adapter, sorted by vdId unless the request overrides it. The
     * flow matches the physical drive listing but has no sort rewrite and no name filter.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/storageAdapters/{adapterId}/vds", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<StorageVdRestBean> getSysinfoStorageVDs(@PathVariable("oid") String aHostObjId,
            @PathVariable("adapterId") String aAdapterId, HttpServletRequest aRequest,
            @PageableDefault(sort = "vdId") Pageable pageable) {

        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        String adapterIdForLog = LoggerUtil.convertForLogging(aAdapterId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/storageAdapters/{}/vds from {}", hidForLog,
                adapterIdForLog, aRequest.getRemoteAddr());

        validateHostOid(aHostObjId);
        validateAdapterId(aHostObjId, aAdapterId, aRequest);

        // getVdBeans maps every runtime failure, including a bad filter, to 400.
        Page<SysteminfoVirtualdrive> systeminfoVdBeans = getVdBeans(aHostObjId, aAdapterId, aRequest, pageable);

        logger.debug("storage VD total elements = {}", systeminfoVdBeans.getTotalElements());

        List<StorageVdRestBean> storageVdBeans = new LinkedList<>();
        try {
            for (SysteminfoVirtualdrive systeminfoVd : systeminfoVdBeans) {
                StorageVdRestBean bean = RestBeanConvert.convertToRestBean(new StorageVdRestBean(), systeminfoVd);
                storageVdBeans.add(bean);
            }
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return new PageImpl<>(storageVdBeans, pageable, systeminfoVdBeans.getTotalElements());
    }

    /**
     * Unlike the adapter endpoints, this one does not log the call. Its result is a PageOutputData
     * with navigation links rather than a bare Page.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/logicalDrives", 
                produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<LogicalDriveRestBean> getLogicalDrives(HttpServletRequest request,
                                                                 HttpServletResponse response,
                                                                 @PathVariable("oid") String aHostObjId,
                                                                 @PageableDefault(sort = "name") Pageable pageable) {
        validateHostOid(aHostObjId);

        try {
            // Every failure inside this try, including a host id that fails to parse and a bad
            // filter, ends as 500 in the catch below.
            Page<LogicalDriveRestBean> page = queryLogicalDrives(aHostObjId, request, pageable);
            
            // The link builder takes the converted page, leaves out the "search" link and resolves
            // the other links against the inherited resolver and the current request.
            return new OffsetPageOutputDataLinkBuilder<LogicalDriveRestBean>()
                .setOutput(page)
                .excludeLinks("search")
                .setResolver(resolver)
                .setRequest(request)
                .build();
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }
    
    /**
     * Builds and runs the logical drive query for one host. It uses plain RestSpecifications with
     * no search ids, so the host restriction reaches the query only through the object id that
     * setupQueryRequest sets.
     */
    private Page<LogicalDriveRestBean> queryLogicalDrives(String hostOid, HttpServletRequest request, Pageable pageable) {
        String restPrefix = "getSysteminfoLogicaldisks";
        // An empty array means no key is passed to addDisableLikeSearchKey for logical drives.
        String[] ignoreKeys = {};
        QueryRequest queryReq = setupQueryRequest(restPrefix, hostOid, ignoreKeys, request);

        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.handleRequestParam(queryReq);
        RestSpecifications<SysteminfoLogicaldisk> spec = new RestSpecifications<>();
        Page<SysteminfoLogicaldisk> logicalDrives =
            systeminfoStorageLogicalDrivesRepository.findAll(spec.createSpec(queryReq), pageable);
        
        // Conversion is delegated to LogicalDrivePresenter, so any per-field formatting for
        // logical drives lives there and not in this controller.
        List<LogicalDriveRestBean> logicalDrivesRestBeans = 
            LogicalDrivePresenter.convertLogicalDrivesToRestBeans(logicalDrives);
        
        // The total comes from the repository page, so the page count and links cover every
        // matching drive and not just this slice.
        return new PageImpl<>(logicalDrivesRestBeans, pageable, logicalDrives.getTotalElements());
    }

    /**
     * Throws 404 unless the host has an adapter with this id. Other query failures give 500.
     */
    private void validateAdapterId(String aHostObjectId, String aAdapterId, HttpServletRequest aRequest) {
        // validation for adapter Id
        validateId(aAdapterId, ADAPTER_NOT_FOUND);
        // This stays null only when the try block throws, and every catch rethrows, so the
        // emptiness check below never sees null.
        List<SysteminfoAdapter> adapter = null;
        try {
            String[] ignoreKey = {};
            // The "searchCase" prefix is used only for this existence check, separate from the
            // prefixes of the data queries.
            String prefix = "searchCase";

            QueryRequest queryReq = setupQueryRequest(prefix, aHostObjectId, ignoreKey, aRequest);
            // Null enclosure and slot ids keep the match to host and adapter only.
            Specification<SysteminfoAdapter> spec = createStorageSpec(aHostObjectId, aAdapterId, null, null, queryReq);
            // findAll without a pageable loads every match. The check only needs to know whether
            // the list is empty.
            adapter = sysinfoStorageAdapterRepository.findAll(spec);
        } catch (NumberFormatException e) {
            // This clause comes before the general one, so a number that fails to parse during
            // validation is reported as an unknown adapter, not as 500.
            throw new RestControllerException(HttpStatus.NOT_FOUND, ADAPTER_NOT_FOUND, null);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // Reached only when findAll returned, so adapter is non-null here. An empty match means
        // the host has no such adapter.
        if (adapter.isEmpty()) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, ADAPTER_NOT_FOUND, null);
        }
    }
    
    /**
     * Lists the host's CD-ROM drives, sorted by drive unless the request overrides it. The
     * response is wrapped with links the same way as the logical drive listing.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/cdRoms", produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<CDRomRestBean> getCDRoms(HttpServletRequest request, HttpServletResponse response,
            @PathVariable("oid") String aHostObjId, @PageableDefault(sort = "drive") Pageable pageable) {
        validateHostOid(aHostObjId);

        try {
            // As with logical drives, any failure in the query or the conversion ends as 500 in
            // the catch below.
            Page<CDRomRestBean> page = queryCDRoms(aHostObjId, request, pageable);

            return new OffsetPageOutputDataLinkBuilder<CDRomRestBean>()
                .setOutput(page)
                .excludeLinks("search")
                .setResolver(resolver)
                .setRequest(request)
                .build();
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Builds and runs the CD-ROM query for one host with no like-search exclusions and no adapter
     * constraint, then converts each entity by hand instead of through RestBeanConvert.
     */
    private Page<CDRomRestBean> queryCDRoms(String hostOid, HttpServletRequest request, Pageable pageable) {
        String restPrefix = "getSysteminfoCdrom";
        String[] ignoreKeys = {};
        QueryRequest queryReq = setupQueryRequest(restPrefix, hostOid, ignoreKeys, request);

        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.handleRequestParam(queryReq);
        RestSpecifications<SysteminfoCdrom> spec = new RestSpecifications<>();
         Page<SysteminfoCdrom> cdRoms =
             sysinfoStorageCDRomsRepository.findAll(spec.createSpec(queryReq), pageable);
        
         List<CDRomRestBean> cdRomRestBeans = new LinkedList<>();
         // forEach visits the page content in repository order, so the list keeps the requested
         // sort.
         cdRoms.forEach(cdRom -> {
            CDRomRestBean bean = convertSysteminfoCdromToCDRomRestBean(cdRom);
            cdRomRestBeans.add(bean);
        });

         // Paging metadata uses the repository total, as in the other listings.
         return new PageImpl<>(cdRomRestBeans, pageable, cdRoms.getTotalElements());
    }

    /**
     * Copies fields by hand because size and transfer rate are turned into display strings rather
     * than copied as numbers.
     */
    private static CDRomRestBean convertSysteminfoCdromToCDRomRestBean(SysteminfoCdrom cdRom) {
        CDRomRestBean bean = new CDRomRestBean();
        bean.setDrive(cdRom.getDrive());
        bean.setManufacturer(cdRom.getManufacturer());
        bean.setName(cdRom.getName());
        bean.setVolumeName(cdRom.getVolumeName());
        bean.setVolumeSerialNumber(cdRom.getVolumeSerialNumber());
        bean.setMediaType(cdRom.getMediaType());
        bean.setLastCheck(cdRom.getLastCheck());
        // A size that is null or 0 is shown as the NA short name rather than a converted byte
        // size.
        bean.setSize((cdRom.getCnSize() == null || cdRom.getCnSize().longValue() == 0L)
                      ? UnitEnum.NA.getShortName()
                      : UnitConverter.convertByteSize(cdRom.getCnSize().longValue()));
        if (cdRom.getTransferRate() != null) {
            // The transfer rate is rounded half-up to three decimals and trailing zeros are
            // dropped. Example: 1.23456 gives "1.235" and 2.5 gives "2.5". When the rate is null,
            // the field is left unset.
            BigDecimal transferRate = BigDecimal.valueOf(cdRom.getTransferRate().doubleValue()).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
            // toPlainString keeps a whole-number rate out of exponent form. Example: 100.0 rounds
            // to 100.000, stripTrailingZeros gives 1E+2, and toPlainString yields "100".
            bean.setTransferRate(transferRate.toPlainString());
        }
        return bean;
    }

    /**
     * Runs the filtered, paged adapter query for one host. Host scoping comes only from the
     * QueryRequest object id, since no search ids are set here.
     */
    private Page<SysteminfoAdapter> getAdapterBeans(String aHostObjId, HttpServletRequest aRequest, Pageable pageable) {
        Page<SysteminfoAdapter> systeminfoAdapterBeans = null;

        try {
            // The "AdapterId" key is passed to addDisableLikeSearchKey, and State and Health
            // filter values are translated before the spec is built.
            QueryRequest queryReq = setupQueryRequest("getSysinfoStorageAdapters", aHostObjId, new String[] { "AdapterId" }, aRequest);
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            // The translate function must be set before handleRequestParam, which is the call that
            // applies it.
            paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunctionForAdapter());
            paramHandler.handleRequestParam(queryReq);

            RestSpecifications<SysteminfoAdapter> spec = new RestSpecifications<>();
            // Plain RestSpecifications is used here, so unlike the single-adapter lookup there is
            // no adapterId search id. Every adapter of the host can match.
            systeminfoAdapterBeans = sysinfoStorageAdapterRepository.findAll(spec.createSpec(queryReq), pageable);

        } catch (IllegalArgumentException e) {
            // NumberFormatException extends IllegalArgumentException, so a host id that fails to
            // parse also lands here as 400, as do rejected State or Health filter values if the
            // translators throw IllegalArgumentException.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return systeminfoAdapterBeans;
    }

    /**
     * Loads the single adapter matching host and adapter id. Request parameters are applied too,
     * so extra query filters can narrow the match.
     */
    private SysteminfoAdapter getAdapterBean(String aHostObjId, String aAdapterId, HttpServletRequest aRequest) {
        SysteminfoAdapter systeminfoAdapterBean = null;

        try {
            String prefix = "getSysinfoStorageAdapter";
            String[] ignoreKey = {};

            QueryRequest queryReq = setupQueryRequest(prefix, aHostObjId, ignoreKey, aRequest);
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.handleRequestParam(queryReq);
            Specification<SysteminfoAdapter> spec = createStorageSpec(aHostObjId, aAdapterId, null, null, queryReq);
            // Spring Data JPA's findOne with a Specification expects at most one row. More than
            // one match raises a runtime exception, which the clause below turns into 400.
            systeminfoAdapterBean = sysinfoStorageAdapterRepository.findOne(spec);
        } catch(RuntimeException e) {
        	// The RuntimeException clause comes first, so every unchecked failure, including a
        	// parse error, becomes 400 with a fixed "Bad request" message. Only checked exceptions
        	// reach the 500 clause.
        	throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return systeminfoAdapterBean;
    }

    /**
     * Finds one physical drive by host, adapter, enclosure and slot, with the request parameters
     * still applied through createStorageSpec.
     */
    private SysteminfoPhysicaldrive getPdBean(String hostOid, String adapterId, String enclosureId, String slotId,
            HttpServletRequest request) {
        // This list must stay the same as the one in getPdBeans. Both use the
        // "getSysinfoStoragePDs" prefix, so a single drive and the drive listing are then filtered
        // the same way.
        String[] ignoreKey = { "SlotId", "EnclosureId", "LinkSpeed", "DeviceSpeed", "MediaErrorCount",
                "OtherErrorCount", "DrivesWriteCache", "port0slinkspeed", "PredictiveFailureCount ",
                "LastPredictiveFailureEventSequenceNumber", "rawSize" };
        // The listing prefix is reused deliberately, so display-name mapping and parameter
        // handling match the drive listing.
        QueryRequest queryReq = setupQueryRequest("getSysinfoStoragePDs", hostOid, ignoreKey, request);
        Specification<SysteminfoPhysicaldrive> spec = createStorageSpec(hostOid, adapterId, enclosureId, slotId,
                queryReq);
        // With Spring Data JPA, findOne returns null when nothing matches, and the caller turns
        // that into 404. Exceptions here are not caught, so they propagate to the caller.
        return sysinfoStoragePdRepository.findOne(spec);
    }

    /**
     * Runs the physical drive listing, replacing a name-based sort with a two-key sort on
     * enclosure and slot, because the drive name is built from those two ids.
     */
    private Page<SysteminfoPhysicaldrive> getPdPageable(String aHostObjId, String aAdapterId,
            HttpServletRequest aRequest, Pageable pageable) {
        // Any sort property whose name contains "name" in any case takes this path, and the
        // default sort is "name", so an unsorted request always does. Example: sort=name,desc
        // becomes enclosureDeviceId DESC, slotNumber DESC, and any other sort orders in the
        // request are dropped.
        boolean isContainName = null == pageable.getSort() ? false : pageable.getSort().toString().toLowerCase().contains("name");

        if( isContainName) {
            Sort.Direction direction = getOrderDirection(pageable.getSort());
            // Both orders share the direction found by getOrderDirection, so the enclosure and
            // slot order cannot be mixed.
            Sort sortByCombin = new Sort(Arrays.asList(new Sort.Order(direction, ENCLOSURE_DEVICE_ID), new Sort.Order(direction, SLOT_NUMBER)));
            // Page number and size are copied unchanged, so only the sort differs from the
            // client's request.
            PageRequest pageRequest = new PageRequest(pageable.getPageNumber(), pageable.getPageSize(), sortByCombin);
            return getPdBeans(aHostObjId, aAdapterId, aRequest, pageRequest);
        }

        // Sorts that mention no name property go to the repository unchanged.
        return getPdBeans(aHostObjId, aAdapterId, aRequest, pageable);
    }

    /**
     * Runs the paged physical drive query for one adapter, with an optional filter on the drive
     * name split into enclosure and slot.
     */
    private Page<SysteminfoPhysicaldrive> getPdBeans(String aHostObjId, String aAdapterId, HttpServletRequest aRequest,
            Pageable pageable) {
        Page<SysteminfoPhysicaldrive> systeminfoPhysicaldrive = null;

        String prefix = "getSysinfoStoragePDs";
        String[] ignoreKey = { "SlotId", "EnclosureId", "LinkSpeed", "DeviceSpeed", "MediaErrorCount",
                "OtherErrorCount", "DrivesWriteCache", "port0slinkspeed", "PredictiveFailureCount ",
                "LastPredictiveFailureEventSequenceNumber", "rawSize" };

        // Query keys in this ignore list are passed to addDisableLikeSearchKey before any
        // parameter handling happens.
        QueryRequest queryReq = setupQueryRequest(prefix, aHostObjId, ignoreKey, aRequest);

        // A request parameter whose key contains "name" is split into enclosure and slot equality
        // filters. They are added to queryReq before createStorageSpec runs handleRequestParam, so
        // adding them after the spec is built would have no effect.
        String nameValue = getValueFromNameAttr(aRequest);
        if (!StringUtil.isEmpty(nameValue)) {
            // The same splitter as the single-drive path is used, so a name filter and a drive
            // path segment are read the same way.
            Pair<String, String> pair = getEnIdSlotId(nameValue);

            queryReq.addQuery(ENCLOSURE_DEVICE_ID, pair.getFirst());
            queryReq.addQuery(SLOT_NUMBER, pair.getSecond());
        }

        try {
            Specification<SysteminfoPhysicaldrive> spec = createStorageSpec(aHostObjId, aAdapterId, null, null,
                    queryReq);
            // No enclosure or slot search ids are set, so without a name filter every drive on the
            // adapter can match.
            systeminfoPhysicaldrive = sysinfoStoragePdRepository.findAll(spec, pageable);
        } catch(RuntimeException e) {
        	// As in getAdapterBean, every runtime failure becomes 400 "Bad request", and 500 is
        	// left for checked exceptions.
        	throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        return systeminfoPhysicaldrive;
    }

    /**
     * Runs the paged virtual drive query for one adapter. The four keys in the ignore list are
     * passed to addDisableLikeSearchKey.
     */
    private Page<SysteminfoVirtualdrive> getVdBeans(String aHostObjId, String aAdapterId, HttpServletRequest aRequest,
            Pageable pageable) {
        Page<SysteminfoVirtualdrive> systeminfoVirtualdrive = null;
        try {
            String prefix = "getSysinfoStorageVDs";
            String[] ignoreKey = { "VirtualDriveId", "NumberOfDrives", "StripSize", "vdSize" };

            QueryRequest queryReq = setupQueryRequest(prefix, aHostObjId, ignoreKey, aRequest);

            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            // The request is processed here and then again inside createStorageSpec, so the same
            // QueryRequest goes through handleRequestParam twice.
            paramHandler.handleRequestParam(queryReq);
            Specification<SysteminfoVirtualdrive> spec = createStorageSpec(aHostObjId, aAdapterId, null, null,
                    queryReq);
            systeminfoVirtualdrive = sysinfoStorageVdRepository.findAll(spec, pageable);
        } catch(RuntimeException e) {
        	throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return systeminfoVirtualdrive;
    }

    /**
     * Returns the direction of the first order whose property contains "name" in any case. Falls
     * back to ascending when none does.
     */
    private Sort.Direction getOrderDirection(Sort sort) {
        // Orders are checked in their sort sequence, so with sort=nameX,desc&sort=name,asc the
        // first, descending, wins.
        for (Sort.Order order : sort) {
            if (order.getProperty().toLowerCase().contains("name")) {
                return order.getDirection();
            }
        }
        return Sort.Direction.ASC;
    }

    /**
     * Builds a specification that scopes the query to the ids from setIds on top of the filters
     * held in queryReq. The type T is inferred from the variable the result is assigned to.
     */
    private <T> Specification<T> createStorageSpec(String aHostObjId, String aAdapterId, String enId, String slotId,
            QueryRequest queryReq) {

        // handleRequestParam is run on queryReq here, so every spec built through this method sees
        // the request parameters and any queries already added to queryReq.
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.handleRequestParam(queryReq);

        StorageRestSpecifications<T> spec = new StorageRestSpecifications<>();
        List<Pair<String, String>> ids = setIds(aHostObjId, aAdapterId, enId, slotId);
        // Search ids must be set before createSpec, which is the call that builds the predicates
        // from them.
        spec.setSearchIds(ids);

        return spec.createSpec(queryReq);
    }

    /**
     * Builds the shared QueryRequest that every query in this controller starts from.
     */
    private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys,
            HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        // The route only limits the host id to letters and digits, so this throws
        // NumberFormatException for ids like "a1" or for digits past 2147483647. Each caller maps
        // that differently: 404 in validateAdapterId, 400 in getAdapterBeans and getAdapterBean,
        // 500 from the logical drive and CD-ROM endpoints, and uncaught from getPdBean.
        queryReq.setObjectId("hostObjectId", Integer.parseInt(hostObjId));
        queryReq.setRestPrefix(prefix);
        // With an empty array, no key is marked for addDisableLikeSearchKey.
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        // The inherited restDisplayMap is attached so the query request can map REST keys to
        // entity properties.
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * The host and adapter ids are always included, even when aAdapterId is null, as it is for
     * adapter listing by id lookup.
     */
    private List<Pair<String, String>> setIds(String aHostObjId, String aAdapterId, String enId, String slotId) {
        List<Pair<String, String>> ids = new ArrayList<>();
        // The host id is added here as the raw path string, while setupQueryRequest stores it as a
        // parsed int object id.
        ids.add(new Pair<>("hostObjectId", aHostObjId));
        ids.add(new Pair<>("adapterId", aAdapterId));

        // The enclosure and slot ids are only constrained when non-null. Only the single-drive
        // lookup passes them, while listings leave them null and match every drive on the adapter.
        if (enId != null)
            ids.add(new Pair<>(ENCLOSURE_DEVICE_ID, enId));
        if (slotId != null)
            ids.add(new Pair<>(SLOT_NUMBER, slotId));

        return ids;
    }

    
    /**
     * Returns the first value of the first parameter whose key contains "name" in any case, or ""
     * when there is none. The caller then skips the name filter.
     */
    private String getValueFromNameAttr(HttpServletRequest aRequest) {
        // Entries are visited in whatever order the container's parameter map gives, so if several
        // keys contain "name" the one chosen depends on that order. Any key that merely contains
        // "name", such as "drivename", also matches.
        Map<String, String[]> paramMap = aRequest.getParameterMap();

        for (Map.Entry<String, String[]> entry : paramMap.entrySet()) {
            String key = entry.getKey();
            if (key.toLowerCase().contains("name")) {
                // Only the first value is used, and any further values for the same key are
                // ignored.
                return entry.getValue()[0];
            }
        }

        return "";
    }
    
    /**
     * Only "State" and "Health" keys, in any case, are converted through QueryStringUtil. Every
     * other value is passed through as a one-element array.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunctionForAdapter() {
        // The handler calls this function for each query key and value it translates. Keys are
        // compared with equalsIgnoreCase, so "state", "STATE" and "State" all take the same
        // branch.
        return (key, value) -> {
            if (key.equalsIgnoreCase("State")) {
                // The returned array replaces the raw value, so the filter compares against what
                // covertState produces rather than the text the client sent.
                return QueryStringUtil.covertState(key, value);
            }
            
            if (key.equalsIgnoreCase("Health")) {
                return QueryStringUtil.covertHealth(key, value);
            }
            
            // Any other key keeps its value unchanged, wrapped in a one-element array to fit the
            // function's return type.
            return new Object[] { value };
        };
    }
}
