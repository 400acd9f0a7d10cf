/*
 * Serves read-only REST endpoints under /api/hosts/{oid} that return one host's hardware and
 * operating-system inventory as JSON or XML. Single-record handlers look up one entity by host
 * object id, convert it to a rest bean and wrap it in OutputData, answering with empty output when
 * no row exists. List handlers build a host-scoped QueryRequest, pass it through
 * RestRequestParamHandler and RestSpecifications with a per-endpoint key/value translation
 * function, run a paged findAll and convert each entity, then rebuild the page with the database
 * total. Two handlers instead delegate to use-case interactors that fill a presenter or output
 * object. Failures become RestControllerException: 400 for bad query input on list handlers and
 * 500 for the rest, except an unknown host on availableElements, which gives 404.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.persistent.po.SysteminfoBaseboard;
import com.velvera.ssm.dao.persistent.po.SysteminfoBios;
import com.velvera.ssm.dao.persistent.po.SysteminfoChassis;
import com.velvera.ssm.dao.persistent.po.SysteminfoComputer;
import com.velvera.ssm.dao.persistent.po.SysteminfoDiskdrive;
import com.velvera.ssm.dao.persistent.po.SysteminfoIpmi;
import com.velvera.ssm.dao.persistent.po.SysteminfoNetwork;
import com.velvera.ssm.dao.persistent.po.SysteminfoOs;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicalmemory;
import com.velvera.ssm.dao.persistent.po.SysteminfoPowersupply;
import com.velvera.ssm.dao.persistent.po.SysteminfoProcessor;
import com.velvera.ssm.dao.systemInfo.mapper.bios.CapsuleInfo;
import com.velvera.ssm.dao.systemInfo.mapper.bios.CapsuleInfoMapper;
import com.velvera.ssm.dao.systemInfo.vo.ComputerDetailBean;
import com.velvera.ssm.dao.util.NumberUnit;
import com.velvera.ssm.repository.SysinfoIPMIRepository;
import com.velvera.ssm.repository.SysinfoProcessorRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoDiskDrivesRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoBIOSRepository;
import com.velvera.ssm.server.web.rest.repository.SysinfoBaseboardsRepository;
import com.velvera.ssm.server.web.rest.repository.SysinfoChassisRepository;
import com.velvera.ssm.server.web.rest.repository.SysinfoComputerRepository;
import com.velvera.ssm.server.web.rest.repository.SysinfoMemoryRepository;
import com.velvera.ssm.server.web.rest.repository.SysinfoNetworkRepository;
import com.velvera.ssm.server.web.rest.repository.SysinfoOsRepository;
import com.velvera.ssm.server.web.rest.repository.SysinfoPowerSuppliesRepository;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.sysinfo.availableelements.GetSysInfoAvailableElementsInput;
import com.velvera.ssm.usecase.sysinfo.availableelements.GetSysInfoAvailableElementsInteractor;
import com.velvera.ssm.usecase.sysinfo.availableelements.GetSysInfoAvailableElementsPresenter;
import com.velvera.ssm.usecase.sysinfo.availableelements.HostNotFoundException;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractor;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractorInput;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractorOutput;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler has the same PreAuthorize rule, so a caller needs at least one of the User,
 * Administrator, Operator or OAUTH2_USER authorities; the oid path pattern accepts letters as well
 * as digits, while most handlers later parse it as an int.
 */
@RestController
@RequestMapping("/api")
public class SysteminfoController extends AbstractController{

	private static Logger logger = LoggerFactory.getLogger(SysteminfoController.class);
	
	/**
	 * Use case behind the systemsummary endpoint; it writes its result into the output object
	 * passed to execute instead of returning it.
	 */
	@Autowired
	private GetComputerDetailInteractor getComputerDetailInteractor;
	
	/**
	 * Use case behind availableElements; the handler maps HostNotFoundException from it to 404 and
	 * otherwise reads its result from the presenter.
	 */
	@Autowired
	private GetSysInfoAvailableElementsInteractor getSysInfoAvailableElementsInteractor;

	/**
	 * The OS, computer, BIOS, IPMI, baseboard and chassis repositories are used through
	 * findByHostObjectId for one record per host, while the memory, processor, disk, network and
	 * power-supply repositories are queried with a Specification and a Pageable.
	 */
	@Autowired
	private SysinfoOsRepository systeminfoOsRepository;

	@Autowired
	private SysinfoComputerRepository systeminfoComputerRepository;
	
	@Autowired
	private SysinfoMemoryRepository sysinfoMemoryRepository;

	@Autowired
	private SysinfoProcessorRepository sysinfoProcessorRepository;

	@Autowired
	private SysinfoBIOSRepository systeminfoBIOSRepository;

	@Autowired
	private SysinfoIPMIRepository systeminfoIPMIRepository;

	@Autowired
	private SysinfoDiskDrivesRepository sysinfoDiskDrivesRepository;

	@Autowired
	private SysinfoBaseboardsRepository sysinfoBaseboardsRepository;

	@Autowired
	private SysinfoNetworkRepository sysinfoNetworkRepository;

	@Autowired
	private SysinfoPowerSuppliesRepository sysinfoPowerSuppliesRepository;

	@Autowired
	private SysinfoChassisRepository systeminfoChassisRepository;

	/**
	 * Get /hosts/{oid}/systemInfo/availableElements
	 *
	 */
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/availableElements", produces = {"application/json", "application/xml"})
	public ResponseEntity<OutputData<List<AvailableElementRestBean>>> getSysteminfoAvailable(
			@PathVariable("oid") String aHostObjId, HttpServletRequest request, HttpServletResponse response) {
		// Each handler logs only the value returned by LoggerUtil.convertForLogging, never the raw
		// path id.
		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/availableElements", hidForLog);

		GetSysInfoAvailableElementsInput input = new GetSysInfoAvailableElementsInput();
		// The id is passed on as the raw string; this handler never parses it itself.
		input.setHostObjId(aHostObjId);
		GetSysInfoAvailableElementsPresenter presenter = new GetSysInfoAvailableElementsPresenter();

		try {
			getSysInfoAvailableElementsInteractor.execute(input, presenter);
		} catch (HostNotFoundException e) {
			// HostNotFoundException is caught ahead of the catch-all so an unknown host gives 404
			// with no cause attached; any other failure becomes 500 carrying the original message.
			throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown HostOID)", null);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		// Reached only after execute succeeds, since both catch branches throw, so the presenter
		// already holds its beans.
		OutputData<List<AvailableElementRestBean>> outputData = new OutputData<List<AvailableElementRestBean>>(HttpStatus.OK.value(), "success", presenter.getAvailableElementRestBeans());
		// Unlike the other handlers, which return their body directly, this one builds a
		// ResponseEntity through the inherited createResponseEntity with the request, no extra
		// argument, an empty map and status OK.
		return createResponseEntity(request, outputData, null, new HashMap(), HttpStatus.OK);
	}
	
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/os", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public OutputData<OsRestBean> getSysteminfoOs(@PathVariable("oid") String aHostObjId, HttpServletResponse aResponse) {
		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/os", hidForLog);

		validateHostOid(aHostObjId);
		OsRestBean bean = null;
		SysteminfoOs os = null;
		try {
			// parseInt sits inside the try, so a non-numeric id that gets this far and any
			// repository failure both surface as 500, not 400.
			os = systeminfoOsRepository.findByHostObjectId(Integer.parseInt(aHostObjId));
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		// A host with no stored row gets OutputData.emptyOutputData() rather than a 404 or an
		// error; the same rule holds for the other single-record handlers.
		if (null == os)
			return OutputData.emptyOutputData();
		logger.debug("os = {}", os);
		try {
			bean = RestBeanConvert.convertToRestBean(new OsRestBean(), os);

		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		return new OutputData<OsRestBean>(HttpStatus.OK.value(), "success", bean);
	}

	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/computerSystems", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public OutputData<ComputerSystemRestBean> getSysteminfoComputer(@PathVariable("oid") String aHostObjId, HttpServletResponse aResponse) {
		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/computerSystems", hidForLog);

		validateHostOid(aHostObjId);
		ComputerSystemRestBean bean = null;
		SysteminfoComputer computer = null;
		try {
			computer = systeminfoComputerRepository.findByHostObjectId(Integer.parseInt(aHostObjId));
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		if (null == computer)
			return OutputData.emptyOutputData();
		logger.debug("computer = {}", computer);
		try {
			bean = RestBeanConvert.convertToRestBean(new ComputerSystemRestBean(), computer);

			// Only a non-null value is reformatted, because Long.parseLong(null) would throw; a
			// numeric string such as "17179869184" is parsed to a long and replaced by
			// NumberUnit's result string, and a non-numeric value ends as 500.
			if (bean.getTotalPhysicalMemory() != null) {
				bean.setTotalPhysicalMemory(new NumberUnit(Long.parseLong(bean.getTotalPhysicalMemory())).getResultString());
			}
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		return new OutputData<ComputerSystemRestBean>(HttpStatus.OK.value(), "success", bean);
	}

	/**
	 * Returns one page of the host's memory modules, sorted by tag unless the request names
	 * another sort; query parameters are checked and turned into filters through the memory
	 * translator, then each entity is reformatted for display.
	 */
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/memory", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public Page<MemoryRestBean> getSysteminfoMemory(@PathVariable("oid") String aHostObjId,
			HttpServletRequest aRequest, @org.springframework.data.web.PageableDefault(sort = "tag") Pageable pageable) {

		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/memory from {}", hidForLog, aRequest.getRemoteAddr());

		validateHostOid(aHostObjId);

		MemoryRestBean bean = null;
		List<MemoryRestBean> memoryBeans = new LinkedList<>();
		Page<SysteminfoPhysicalmemory> physicalmemorybeans = null;

		// This call is outside the try, so a NumberFormatException from parsing the id is not
		// mapped by the catches below; "Speed" is the key handed to addDisableLikeSearchKey.
		QueryRequest queryReq = setupQueryRequest("getSysteminfoMemory", aHostObjId, new String[]{"Speed"}, aRequest);
		
		try {
			// The same function instance goes to both the param handler and the specification, so
			// request checking and the generated filter translate every key the same way.
			BiFunction<String, String, Object[]> function = createTranslateQueryStringFunctionForMemory();

			RestRequestParamHandler paramHandler = new RestRequestParamHandler();
			paramHandler.setTranslateQueryStringBiFunction(function);
			// handleRequestParam runs on the QueryRequest before createSpec reads it, so a
			// rejected parameter stops the request before any query runs.
			paramHandler.handleRequestParam(queryReq);
			
			RestSpecifications<SysteminfoPhysicalmemory> spec = new RestSpecifications<SysteminfoPhysicalmemory>();
			spec.setTranslateQueryStringBiFunction(function);
			physicalmemorybeans = sysinfoMemoryRepository.findAll(spec.createSpec(queryReq), pageable);
		} catch (IllegalArgumentException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		// Every catch above rethrows, so this point is reached only after findAll has returned a
		// page.
		logger.debug("memory total elements = {} ", physicalmemorybeans.getTotalElements());

		try {
			for (SysteminfoPhysicalmemory systeminfoPhysicalmemory : physicalmemorybeans) {
				bean = RestBeanConvert.convertToRestBean(new MemoryRestBean(), systeminfoPhysicalmemory);

				// convert state/health from index to value string
				String stateValue = RestBeanConvert.convertStateIndexToValue(bean.getCompState());

				bean.setCompState(stateValue);

				String healthValue = RestBeanConvert.convertHealthIndexToValue(bean.getHealth());

				bean.setHealth(healthValue);

				// Capacity is parsed with no null check, so a null or non-numeric capacity makes
				// parseLong throw NumberFormatException, which the catch below reports as 500 for
				// the whole page.
				bean.setCapacity(new NumberUnit(Long.parseLong(bean.getCapacity())).getResultString());
				// Widths get a " Bits" suffix only when present, so "64" becomes "64 Bits" and a
				// null width stays null.
				if (bean.getDataWidth() != null) {
					bean.setDataWidth(bean.getDataWidth() + " Bits");
				}
				if (bean.getTotalWidth() != null) {
					bean.setTotalWidth(bean.getTotalWidth() + " Bits");
				}
				memoryBeans.add(bean);

			}
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		// The converted list keeps the entity page's order, and the new page reuses the request's
		// pageable and the entity page's total, so page counts reflect the database total rather
		// than the list size.
		return new PageImpl<MemoryRestBean>(memoryBeans, pageable, physicalmemorybeans.getTotalElements());
	}

	/**
	 * Keys match case-insensitively, so "capacity" and "CAPACITY" take the same branch. Capacity
	 * is converted by getCapacityByte and returns before checkMemorySpeedFormat, so that check
	 * runs on every other key, including keys later passed through unchanged. Width, State and
	 * Health keys then go to their converters, and any other key yields a one-element array
	 * holding the raw value.
	 */
	private BiFunction<String, String, Object[]> createTranslateQueryStringFunctionForMemory() {
		BiFunction<String, String, Object[]> function = (key, value) -> {

			if (key.equalsIgnoreCase("Capacity"))
				return RestBeanConvert.getCapacityByte(value);
			QueryStringUtil.checkMemorySpeedFormat(key, value);
			if (key.equalsIgnoreCase("DataWidth") || key.equalsIgnoreCase("TotalWidth"))
				return QueryStringUtil.convertMemoryWidth(key, value);
			if (key.equalsIgnoreCase("State")) {
				return QueryStringUtil.covertState(key, value);
			}
			if (key.equalsIgnoreCase("Health")) {
				return QueryStringUtil.covertHealth(key, value);
			}

			return new Object[] { value };
		};

		return function;
	}

	/**
	 * Used by the network and power-supply handlers: only State and Health are converted, and
	 * every other key passes through as its raw value.
	 */
	private BiFunction<String, String, Object[]> createTranslateQueryStringFunctionForComponentHealth() {
		BiFunction<String, String, Object[]> function = (key, value) -> {

			if (key.equalsIgnoreCase("State")) {
				return QueryStringUtil.covertState(key, value);
			}
			if (key.equalsIgnoreCase("Health")) {
				return QueryStringUtil.covertHealth(key, value);
			}
			return new Object[] { value };
		};

		return function;
	}

	/**
	 * Used by the disk-drive handler: only LastCheck is converted, by translateLastCheck, and
	 * every other key passes through unchanged.
	 */
	private BiFunction<String, String, Object[]> createTranslateQueryStringFunctionForDiskDrives() {
		BiFunction<String, String, Object[]> function = (key, value) -> {

			if (key.equalsIgnoreCase("LastCheck")) {
				return QueryStringUtil.translateLastCheck(value);
			}
			return new Object[] { value };
		};

		return function;
	}

	/**
	 * Returns one page of the host's processors, sorted by socketDesignation unless the request
	 * names another sort; CoreCount and CoreEnabled are the keys handed to
	 * addDisableLikeSearchKey.
	 */
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/processors", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public Page<ProcessorRestBean> getSysteminfoProcessors(@PathVariable("oid") String aHostObjId,
			HttpServletRequest aRequest, @org.springframework.data.web.PageableDefault(sort = "socketDesignation") Pageable pageable) {

		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/processors from {}", hidForLog, aRequest.getRemoteAddr());

		validateHostOid(aHostObjId);
		Page<SysteminfoProcessor> sysCpuBeans = null;
		try {
			// Here setupQueryRequest is inside the try, so a NumberFormatException from parsing a
			// non-numeric id is caught as an IllegalArgumentException and answered with 400 and
			// its message.
			QueryRequest queryReq = setupQueryRequest("getSysteminfoProcessors", aHostObjId, new String[]{"CoreCount", "CoreEnabled"}, aRequest);
			BiFunction<String, String, Object[]> function = createTranslateQueryStringFunctionForProcessor();

			RestRequestParamHandler paramHandler = new RestRequestParamHandler();
			paramHandler.setTranslateQueryStringBiFunction(function);
			paramHandler.handleRequestParam(queryReq);
			
			RestSpecifications<SysteminfoProcessor> spec = new RestSpecifications<SysteminfoProcessor>();
			spec.setTranslateQueryStringBiFunction(function);
			sysCpuBeans = sysinfoProcessorRepository.findAll(spec.createSpec(queryReq), pageable);
		} catch (IllegalArgumentException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		logger.debug("processor total elements = {}", sysCpuBeans.getTotalElements());

		try {
			// Conversion is delegated to SysteminfoProcessorPresenter on the page content; any
			// failure there becomes 500 for the whole page.
			List<ProcessorRestBean> cpuBeans = SysteminfoProcessorPresenter.convertProcessorsToRestBeans(sysCpuBeans.getContent());

			return new PageImpl<ProcessorRestBean>(cpuBeans, pageable, sysCpuBeans.getTotalElements());
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

	}

	/**
	 * IntelOnDemandSupported is passed to convertToBoolean under its canonical spelling rather
	 * than the caller's, so a query key "intelondemandsupported" reaches the converter as
	 * "IntelOnDemandSupported". CurrentSpeed goes to its own translator, State and Health are
	 * converted as in the other translators, and any other key passes through unchanged.
	 */
	private BiFunction<String, String, Object[]> createTranslateQueryStringFunctionForProcessor() {
		BiFunction<String, String, Object[]> function = (key, value) -> {
			if (key.equalsIgnoreCase("CurrentSpeed"))
				return QueryStringUtil.translateProcessorCurrentSpeed(value);
			if (key.equalsIgnoreCase("State")) {
				return QueryStringUtil.covertState(key, value);
			}
			if (key.equalsIgnoreCase("Health")) {
				return QueryStringUtil.covertHealth(key, value);
			}
			if (key.equalsIgnoreCase("IntelOnDemandSupported")) {
				return QueryStringUtil.convertToBoolean("IntelOnDemandSupported", value);
			}
			return new Object[] { value };
		};

		return function;
	}

	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/bios", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public OutputData<BIOSRestBean> getSysteminfoBIOS(@PathVariable("oid") String aHostObjId, HttpServletResponse aResponse) {
		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/bios", hidForLog);

		validateHostOid(aHostObjId);
		BIOSRestBean bean = null;
		SysteminfoBios bios = null;
		try {
			bios = systeminfoBIOSRepository.findByHostObjectId(Integer.parseInt(aHostObjId));
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		if (null == bios)
			return OutputData.emptyOutputData();
		// Only the BIOS version is logged, not the whole entity.
		logger.debug("BIOS version = {}", bios.getVer());

		// getBIOSRestBean runs outside any try, so an exception from it, for example from the
		// capsule parsing, leaves the handler as is instead of as a RestControllerException.
		bean = getBIOSRestBean(bios);
		return new OutputData<BIOSRestBean>(HttpStatus.OK.value(), "success", bean);
	}

	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/ipmi", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public OutputData<IPMIRestBean> getSysteminfoIPMI(@PathVariable("oid") String aHostObjId, HttpServletResponse aResponse) {
		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/ipmi", hidForLog);

		validateHostOid(aHostObjId);
		IPMIRestBean bean = null;
		SysteminfoIpmi ipmi = null;
		try {
			// The lookup, null check, logging and mapping share one try, so a failure while
			// mapping is reported as 500 just like a repository failure; an absent row still
			// returns empty output from inside the try.
			ipmi = systeminfoIPMIRepository.findByHostObjectId(Integer.parseInt(aHostObjId));
			if (null == ipmi)
				return OutputData.emptyOutputData();
			logger.debug("IPMI ipAddress ={} ", ipmi.getIpmiIp());
			bean = getIPMIRestBean(ipmi);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		return new OutputData<IPMIRestBean>(HttpStatus.OK.value(), "success", bean);
	}

	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/diskDrives", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public Page<DiskDrivesRestBean> getSysteminfoDiskDrives(@PathVariable("oid") String aHostObjId,
			HttpServletRequest aRequest, @org.springframework.data.web.PageableDefault(sort = "name") Pageable pageable) {

		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/diskDrives from {}", hidForLog, aRequest.getRemoteAddr());

		// validateDiskSize runs before the query is built, so a DiskSize parameter is rejected
		// with 400 before any database access.
		validateHostOid(aHostObjId);
		validateDiskSize(aRequest);

		DiskDrivesRestBean bean = null;
		List<DiskDrivesRestBean> diskBeans = new LinkedList<>();
		Page<SysteminfoDiskdrive> sysDiskBeans = null;
		try {
			// No keys are handed to addDisableLikeSearchKey for disk drives.
			QueryRequest queryReq = setupQueryRequest("getSysteminfoDiskDrives", aHostObjId, new String[0], aRequest);
			
			RestRequestParamHandler paramHandler = new RestRequestParamHandler();
			// Only the param handler receives the LastCheck translator; the specification below is
			// created without a call to setTranslateQueryStringBiFunction. The network and
			// power-supply handlers build their specifications the same way.
			paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunctionForDiskDrives());
			paramHandler.handleRequestParam(queryReq);
			
			RestSpecifications<SysteminfoDiskdrive> spec = new RestSpecifications<SysteminfoDiskdrive>();
			sysDiskBeans = sysinfoDiskDrivesRepository.findAll(spec.createSpec(queryReq), pageable);
		} catch (IllegalArgumentException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		logger.debug("disk drives total elements = {}", sysDiskBeans.getTotalElements());

		try {
			for (SysteminfoDiskdrive systeminfoDiskDrives : sysDiskBeans) {
				bean = RestBeanConvert.convertToRestBean(new DiskDrivesRestBean(), systeminfoDiskDrives);
				// A null size or one that trims to "0", such as " 0 ", is shown as the NA short
				// name; any other value is parsed to a long and formatted by
				// UnitConverter.convertByteSize, and a non-numeric value makes the whole page fail
				// with 500.
				bean.setCnSize(bean.getCnSize() == null || "0".equals(bean.getCnSize().trim()) ? UnitEnum.NA.getShortName() : UnitConverter.convertByteSize(Long.parseLong(bean.getCnSize())));
				diskBeans.add(bean);
			}
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		return new PageImpl<DiskDrivesRestBean>(diskBeans, pageable, sysDiskBeans.getTotalElements());
	}

	/**
	 * Rejects any request carrying a parameter named DiskSize in any letter case, such as
	 * "disksize"; the loop stops at the first match. For a name taken from getParameterNames,
	 * getParameter returns a non-null string, possibly empty, so even "?DiskSize=" gives 400
	 * whatever the value.
	 */
	private void validateDiskSize(HttpServletRequest aRequest) {
		String diskSize = null;
		Enumeration<String> enume = aRequest.getParameterNames();
		while (enume.hasMoreElements()) {
			String p = enume.nextElement();
			if (p.equalsIgnoreCase("DiskSize")) {
				diskSize = aRequest.getParameter(p);
				break;
			}
		}
		if (diskSize != null) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request");
		}
	}

	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/baseboards", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public OutputData<BaseboardsRestBean> getSysteminfoBaseboards(@PathVariable("oid") String aHostObjId, HttpServletResponse aResponse) {
		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/baseboards", hidForLog);

		validateHostOid(aHostObjId);
		BaseboardsRestBean bean = null;
		SysteminfoBaseboard baseboard = null;
		try {
			baseboard = sysinfoBaseboardsRepository.findByHostObjectId(Integer.parseInt(aHostObjId));
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		if (null == baseboard)
			return OutputData.emptyOutputData();
		// Logs only the baseboard product and version.
		logger.debug("Baseboards={}, version={}", baseboard.getProduct(), baseboard.getVer());
		try {
			bean = RestBeanConvert.convertToRestBean(new BaseboardsRestBean(), baseboard);

		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		return new OutputData<BaseboardsRestBean>(HttpStatus.OK.value(), "success", bean);
	}

	/**
	 * Returns one page of the host's network entries, sorted by ipAddress unless the request names
	 * another sort, with only State and Health translated in query parameters.
	 */
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/networks", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public Page<NetworkRestBean> getSysteminfoNetworks(@PathVariable("oid") String aHostObjId,
			HttpServletRequest aRequest, @PageableDefault(sort = "ipAddress") Pageable pageable) {

		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/networks from {}", hidForLog, aRequest.getRemoteAddr());

		validateHostOid(aHostObjId);
		NetworkRestBean bean = null;
		List<NetworkRestBean> networkBeans = new LinkedList<>();
		Page<SysteminfoNetwork> sysNetworkBeans = null;
		try {
			QueryRequest queryReq = setupQueryRequest("getSysteminfoNetworks", aHostObjId, new String[0], aRequest);
			BiFunction<String, String, Object[]> function = createTranslateQueryStringFunctionForComponentHealth();

			RestRequestParamHandler paramHandler = new RestRequestParamHandler();
			paramHandler.setTranslateQueryStringBiFunction(function);
			paramHandler.handleRequestParam(queryReq);
			
			RestSpecifications<SysteminfoNetwork> spec = new RestSpecifications<SysteminfoNetwork>();
			sysNetworkBeans = sysinfoNetworkRepository.findAll(spec.createSpec(queryReq), pageable);
		} catch (IllegalArgumentException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		logger.debug("network total elements = {}", sysNetworkBeans.getTotalElements());

		try {
			for (SysteminfoNetwork systeminfoNetworks : sysNetworkBeans) {
				// Each entity is converted by the dedicated convertToNetworkRestBean, not by the
				// generic convertToRestBean followed by a state and health lookup as in the memory
				// and power-supply handlers.
				bean = RestBeanConvert.convertToNetworkRestBean(systeminfoNetworks);
				networkBeans.add(bean);
			}
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		return new PageImpl<NetworkRestBean>(networkBeans, pageable, sysNetworkBeans.getTotalElements());
	}

	/**
	 * Builds the query for one host: the filter key "hostObjectId" gets the id as an int, the
	 * prefix is the calling handler's name, and the ignore keys go to addDisableLikeSearchKey. The
	 * servlet request and the inherited restDisplayMap are attached as well. parseInt throws
	 * NumberFormatException for an id such as "abc"; inside a caller's try that is answered with
	 * 400, while in the memory handler it is not caught there.
	 */
	private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request) {
		QueryRequest queryReq = new QueryRequest();
		queryReq.setObjectId("hostObjectId", Integer.parseInt(hostObjId));
		queryReq.setRestPrefix(prefix);
		queryReq.addDisableLikeSearchKey(ignoreKeys);
		queryReq.setRequest(request);

		queryReq.setRestDisplayMap(restDisplayMap);

		return queryReq;
	}

	/**
	 * Returns one page of the host's power supplies, sorted by unitGroup unless the request names
	 * another sort; UnitGroup, MaxPowerCapacity and RevisionLevel are the keys handed to
	 * addDisableLikeSearchKey.
	 */
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/powerSupplies", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public Page<PowerSupplyRestBean> getSysteminfoPowerSupplies(@PathVariable("oid") String aHostObjId,
			HttpServletRequest aRequest, @org.springframework.data.web.PageableDefault(sort = "unitGroup") Pageable pageable) {

		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/powerSupplies", hidForLog);

		validateHostOid(aHostObjId);
		PowerSupplyRestBean restBean = null;
		List<PowerSupplyRestBean> powerSupplyRestBeans = new LinkedList<>();
		Page<SysteminfoPowersupply> sysPowerSupplyBeans = null;
		try {
			QueryRequest queryReq = setupQueryRequest("getSysteminfoPowerSupplies", aHostObjId, new String[]{"UnitGroup", "MaxPowerCapacity", "RevisionLevel"},
					aRequest);
			
			RestRequestParamHandler paramHandler = new RestRequestParamHandler();
			paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunctionForComponentHealth());
			paramHandler.handleRequestParam(queryReq);
			
			RestSpecifications<SysteminfoPowersupply> spec = new RestSpecifications<SysteminfoPowersupply>();
			sysPowerSupplyBeans = sysinfoPowerSuppliesRepository.findAll(spec.createSpec(queryReq), pageable);
		} catch (IllegalArgumentException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		logger.debug("power supply total elements = {}", sysPowerSupplyBeans.getTotalElements());

		try {
			for (SysteminfoPowersupply systeminfoPowerSupply : sysPowerSupplyBeans) {
				restBean = RestBeanConvert.convertToRestBean(new PowerSupplyRestBean(), systeminfoPowerSupply);
				// convert state/health from index to value string
				String stateValue = RestBeanConvert.convertStateIndexToValue(restBean.getCompState());
				restBean.setCompState(stateValue);
				String healthValue = RestBeanConvert.convertHealthIndexToValue(restBean.getHealth());
				restBean.setHealth(healthValue);

				powerSupplyRestBeans.add(restBean);
			}
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		// The page keeps the request's pageable and the database total, as in the other list
		// handlers.
		return new PageImpl<PowerSupplyRestBean>(powerSupplyRestBeans, pageable, sysPowerSupplyBeans.getTotalElements());
	}

	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/chassis", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public OutputData<ChassisRestBean> getSysteminfoChassis(@PathVariable("oid") String aHostObjId, HttpServletResponse aResponse) {
		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/chassis", hidForLog);

		validateHostOid(aHostObjId);
		ChassisRestBean bean = null;
		SysteminfoChassis chassis = null;
		try {
			chassis = systeminfoChassisRepository.findByHostObjectId(Integer.parseInt(aHostObjId));
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		if (null == chassis)
			return OutputData.emptyOutputData();
		logger.debug("chassis = {}", chassis);
		try {
			bean = RestBeanConvert.convertToRestBean(new ChassisRestBean(), chassis);

		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		return new OutputData<ChassisRestBean>(HttpStatus.OK.value(), "success", bean);
	}

	/**
	 * Integer.valueOf is evaluated inside the try, so a non-numeric id that gets this far becomes
	 * 500; the interactor fills the output object, and an empty Optional there gives empty output.
	 */
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemsummary", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
	public OutputData<SystemSummaryRestBean> getSystemSummary(@PathVariable("oid") String aHostObjId, HttpServletResponse aResponse) {
		String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
		logger.info("Get SysInfo APIs - /hosts/{}/systemsummary", hidForLog);

		validateHostOid(aHostObjId);

		// Passed to execute as the sink for the result and read only after execute returns
		// normally.
		GetComputerDetailInteractorOutput GetComputerDetailInteractorOutput = new GetComputerDetailInteractorOutput();

		try {

			getComputerDetailInteractor.execute(new GetComputerDetailInteractorInput(Integer.valueOf(aHostObjId)), GetComputerDetailInteractorOutput);

		} catch (Exception ex) {

			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);

		}

		Optional<ComputerDetailBean> opt = GetComputerDetailInteractorOutput.getComputerDetailBean();

		// No computer detail for the host gives empty output, not 404.
		if (!opt.isPresent()) {

			return OutputData.emptyOutputData();
		}

		ComputerDetailBean computerDetailBean = opt.get();

		SystemSummaryRestBean bean = null;
		try {

			bean = RestBeanConvert.convertToRestBean(new SystemSummaryRestBean(), computerDetailBean);

		} catch (Exception e) {

			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		return new OutputData<SystemSummaryRestBean>(HttpStatus.OK.value(), "success", bean);
	}

	/**
	 * Copies the IPMI fields one by one. Some names differ between entity and bean: getMeFWVersion
	 * feeds setNmFWVersion and getBaseAddress feeds setKcsBaseAddress.
	 */
	private IPMIRestBean getIPMIRestBean(SysteminfoIpmi ipmi) {
		IPMIRestBean restBean = new IPMIRestBean();
		restBean.setIpmiIp(ipmi.getIpmiIp());
		restBean.setIpmiMacAddress(ipmi.getIpmiMacAddress());
		restBean.setIpmiRevision(ipmi.getIpmiRevision());
		restBean.setFirmwareType(ipmi.getFirmwareType());
		restBean.setFirmwareRevision(ipmi.getFirmwareRevision());
		restBean.setFirmwareBackupRevision(ipmi.getFirmwareBackupRevision());
		restBean.setFirmwareGoldenRevision(ipmi.getFirmwareGoldenRevision());
		restBean.setFirmwareStagingRevision(ipmi.getFirmwareStagingRevision());
		restBean.setNmRevision(ipmi.getNmRevision());
		restBean.setNmFWVersion(ipmi.getMeFWVersion());
		restBean.setRedfishVersion(ipmi.getRedfishVersion());
		restBean.setCpldVersion(ipmi.getCpldVersion());
		restBean.setUffn(ipmi.getUffn());
		restBean.setLastCheck(ipmi.getLastCheck());

		restBean.setIntelPsysEnabled(ipmi.getIntelPsysEnabled());

		restBean.setKcsBaseAddress(ipmi.getBaseAddress());

		// Ipv6 process: keep only entries with an address
		List<Ipv6RestBean> ipv6List = new ArrayList<>();
		ipv6List.add(new Ipv6RestBean(ipmi.getIpv6Address1(), ipmi.getIpv6Prefix1()));
		ipv6List.add(new Ipv6RestBean(ipmi.getIpv6Address2(), ipmi.getIpv6Prefix2()));
		ipv6List.add(new Ipv6RestBean(ipmi.getIpv6Address3(), ipmi.getIpv6Prefix3()));
		ipv6List.add(new Ipv6RestBean(ipmi.getIpv6Address4(), ipmi.getIpv6Prefix4()));
		ipv6List.add(new Ipv6RestBean(ipmi.getIpv6Address5(), ipmi.getIpv6Prefix5()));
		// Slots are added in order 1 to 5 and the stream keeps that order, so if only slots 2 and
		// 4 hold addresses the result has two entries with slot 2 first; a prefix whose address is
		// empty is dropped along with it.
		List<Ipv6RestBean> resultIpv6List = ipv6List.stream().filter(ip -> !StringUtil.isEmpty(ip.getAddress())).collect(Collectors.toList());
		restBean.setIpv6Addresses(resultIpv6List);

		return restBean;
	}

	/**
	 * Copies the BIOS fields one by one, then derives the two MCU versions from the stored capsule
	 * string.
	 */
	private BIOSRestBean getBIOSRestBean(SysteminfoBios bios) {
		BIOSRestBean restBean = new BIOSRestBean();
		restBean.setManufacturer(bios.getManufacturer());
		restBean.setVer(bios.getVer());
		restBean.setReleaseDate(bios.getReleaseDate());
		restBean.setBackupVer(bios.getBackupVer());
		restBean.setGoldenVer(bios.getGoldenVer());
		restBean.setStagingVer(bios.getStagingVer());
		restBean.setSmbiosmajorVersion(bios.getSmbiosmajorVersion());
		restBean.setSmbiosminorVersion(bios.getSmbiosminorVersion());
		restBean.setSmbiospresent(bios.getSmbiospresent());

		restBean.setUffn(bios.getUffn());
		restBean.setLastCheck(bios.getLastCheck());

		String capsuleInfoString = bios.getCapsuleInfo();
		// The capsule string is parsed once, and both the activate and the staging MCU versions
		// are read from the same parsed CapsuleInfo.
		CapsuleInfo capsuleInfo = CapsuleInfoMapper.convertFromString(capsuleInfoString);
		restBean.setCapsuleMCUVersion(CapsuleInfoMapper.getMCUVersion(capsuleInfo.getActivateMCU()));
		restBean.setStagingCapsuleMCUVersion(CapsuleInfoMapper.getMCUVersion(capsuleInfo.getStagingMCU()));

		return restBean;
	}
}
