/*
 * Serves the firmware compliance REST endpoints under /api. They list a plan's host compliances
 * and their package descriptions, start BMC, BIOS or MCU capsule check tasks, stream firmware
 * files and release notes, and read or update the stored sync and notification settings. Each
 * handler builds a usecase input, runs an interactor with a fresh presenter or output object, and
 * maps the usecase exceptions to a RestControllerException carrying an HTTP status. Successful
 * results are wrapped by link builders using the inherited resolver. The three check endpoints all
 * flow through checkFwCompliance, then generateResponseEntity, then createTaskOutputData, which
 * yields a 202 answer. The injected collaborators are the only fields shared between requests, and
 * every per-request object is created inside the handler.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.google.common.collect.ImmutableMap;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwNotificationSettingRepository;
import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.server.web.rest.util.ValidationUtil;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.CommandIsRunningException;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.CreateCheckFwComplianceTaskInput;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.CreateCheckFwComplianceTaskInteractor;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.CreateCheckFwComplianceTaskOutput;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.PlanIdFormatException;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.ServerNotAliveException;
import com.velvera.ssm.usecase.fwmgt.compliance.ComplianceIdFormatException;
import com.velvera.ssm.usecase.fwmgt.compliance.FwComplianceNotFoundException;
import com.velvera.ssm.usecase.fwmgt.compliance.GetFwComplianceException;
import com.velvera.ssm.usecase.fwmgt.compliance.GetFwComplianceInput;
import com.velvera.ssm.usecase.fwmgt.compliance.GetFwComplianceInteractor;
import com.velvera.ssm.usecase.fwmgt.compliance.GetReleaseNoteInput;
import com.velvera.ssm.usecase.fwmgt.compliance.GetReleaseNoteInteractor;
import com.velvera.ssm.usecase.fwmgt.compliance.ReleaseNoteNotFoundException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.ChecksumFailedException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DigestNotFoundException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileFailedException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileInput;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileInteractor;
import com.velvera.ssm.usecase.fwmgt.downloadfw.HTTPConnectionFailedException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.ImageURLNotFoundException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.PackageDescriptionNotFoundException;
import com.velvera.ssm.usecase.fwmgt.getcompliance.FwCompliancePlanNotFoundException;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanException;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractor;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractorInput;
import com.velvera.ssm.usecase.fwmgt.getcompliance.InvalidPlanIdException;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationSettingException;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationSettingInput;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationSettingOutput;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationSyncSetting;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationToggleSetting;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.InvalidFwNotificationSettingInputException;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.UpdateFwNotificationSettingInteractor;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler below sits under /api and carries the same PreAuthorize rule, so only callers with
 * the Administrator or OAUTH2_USER authority reach any of them.
 */
@RestController
@RequestMapping(value = "/api")
public class FwComplianceController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(FwComplianceController.class);

    /**
     * Used both as the sort property and as the query key for the compliance filter, so the two
     * must stay the same name.
     */
    private static final String COMPLIANCEID = "complianceId";

    /**
     * Runs the compliance lookup behind the package-descriptions endpoint. This is the
     * compliance-package interactor, not the download one.
     */
    @Autowired
    private GetFwComplianceInteractor getComplianceInteractor;

    /**
     * Runs the release-note lookup. Its presenter is built per request with the servlet response
     * and releaseNoteFinder.
     */
    @Autowired
    private GetReleaseNoteInteractor getReleaseNotesInteractor;

    /**
     * Queried with a QueryRequest that names a plan id and, optionally, a compliance id.
     */
    @Autowired
    private GetHostCompliancesByPlanInteractor getHostCompliancesByPlanInteractor;

    /**
     * Shared by both settings PUT endpoints. Each one fills only its own half of the input.
     */
    @Autowired
    private UpdateFwNotificationSettingInteractor updateFwNotificationSettingInteractor;

    /**
     * Read directly by the two settings GET endpoints, with no interactor in between. Both convert
     * the same stored setting.
     */
    @Autowired
    private FwNotificationSettingRepository fwNotificationSettingRepository;

    /**
     * Creates the check tasks for all three check endpoints through checkFwCompliance.
     */
    @Autowired
    private  CreateCheckFwComplianceTaskInteractor createCheckFwComplianceTaskInteractor;

    @Autowired
    private DownloadFwFileInteractor downloadFwFileInteractor;

    /**
     * Not used by this controller directly. It is only handed to each GetReleaseNotePresenter.
     */
    @Autowired
    private ReleaseNoteFinder releaseNoteFinder;
    
    /**
     * Resolves localised error messages in the two exception helpers, keyed by exception class
     * name.
     */
    @Autowired
    private RestResourceBundle restResourceBundle;


    /**
     * Builds the plan query for getHostFwCompliances. The client's page size never reaches the
     * query, because the page request is always replaced by one maximal page.
     */
    private QueryRequest createGethostFwCompliancesQueryRequest(Pageable pageable, HttpServletRequest request,
            String planID) {
        QueryRequest queryRequest = new QueryRequest();

        int page = pageable.getPageNumber();

        // All rows are queried as page 0, always sorted by complianceId. The presenter slices them
        // to the client's page and size.
        PageRequest maxSizePageRequest = new PageRequest(0,
                Integer.MAX_VALUE,
                new Sort(COMPLIANCEID));

        queryRequest.setPageable(maxSizePageRequest);

        // Holds at most two filters: "planId" always, and "complianceId" only when the request
        // supplies it.
        Map<String, Object> map = new HashMap<>();
        // The raw path text is stored unchecked. A malformed id is left to the interactor, which
        // then throws InvalidPlanIdException and produces a 404.
        map.put("planId",planID);
        // The request parameter is spelled "ComplianceID" but is stored under the "complianceId"
        // key. When the parameter is absent, no compliance filter is added and the plan's
        // compliances are not narrowed.
        if (request.getParameter("ComplianceID") != null) {
            map.put(COMPLIANCEID,request.getParameter("ComplianceID"));
        }
        // The filters are added only after the pageable is set, so the query carries both the plan
        // filter and the maximal page.
        queryRequest.addQueries(map);

        return queryRequest;
    }

    /**
     * Answers a paged list of host compliances for one plan. Any GetHostCompliancesByPlanException
     * other than the two not-found cases becomes 500 with the interactor's own message.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @GetMapping(value = "/fwCompliancePlans/{planID}/hostFwCompliances", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public PageOutputData<HostFwComplianceRestBean> getHostFwCompliances(HttpServletRequest request, HttpServletResponse response, Pageable pageable,
                                                                         @PathVariable("planID") String planID) {
        logger.debug("Get hostFwCompliances with planID");
        // The request is passed along only so the optional ComplianceID query parameter can be
        // read.
        QueryRequest queryRequest = createGethostFwCompliancesQueryRequest(pageable, request, planID);

        GetHostCompliancesByPlanInteractorInput input = new GetHostCompliancesByPlanInteractorInput();
        input.setQueryRequest(queryRequest);
        // The presenter gets the client's pageable, and slices the queried rows to it.
        GetHostFwCompliancesByPlanPresenter output = new GetHostFwCompliancesByPlanPresenter(pageable);
        try {
            // The results come back through the presenter, not as a return value, so they are read
            // from it only after execute returns.
            getHostCompliancesByPlanInteractor.execute(input, output);
        } catch (FwCompliancePlanNotFoundException | InvalidPlanIdException e) {
            // An unknown plan and a malformed plan id both answer 404.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown PlanID)", e);
        } catch (GetHostCompliancesByPlanException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // Reached only when execute did not throw. Each catch above rethrows.
        Page<HostFwComplianceRestBean> page = output.getHostFwComplianceRestBeans();

        // The "search" link is dropped. The package-descriptions link is added as a template for
        // each compliance.
        return new OffsetPageOutputDataLinkBuilder<HostFwComplianceRestBean>()
                .setOutput(page)
                .excludeLinks("search")
                .createLinks(createPackageDescriptionsLink())
                .setResolver(resolver)
                .setRequest(request)
                .build();
    }

    /**
     * Answers the package descriptions of one compliance wrapped in an OutputData envelope. An
     * unknown or malformed compliance id gives 404, and any other GetFwComplianceException gives
     * 500.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @GetMapping(value = "/hostFwCompliances/{complianceID}/packageDescriptions", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public OutputData<List<PackageDescriptionRestBean>> getPackageDescriptions(HttpServletRequest request, HttpServletResponse response,
                                                                               @PathVariable("complianceID") String complianceID) {
        logger.info("Get hostFwCompliances with complianceID");

        GetFwComplianceInput input = new GetFwComplianceInput();
        input.setComplianceId(complianceID);
        // Collects the package descriptions that execute pushes into it.
        GetPackageDescriptionsPresenter output = new GetPackageDescriptionsPresenter();
        try {
            getComplianceInteractor.execute(input, output);
        } catch (FwComplianceNotFoundException | ComplianceIdFormatException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown FwComplianceID)", e);
        } catch (GetFwComplianceException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        List<PackageDescriptionRestBean> restBeans= output.getPackageDescriptionRestBean(); 
        // Status code 200 and the status text "success" are fixed. Only the data list varies.
        OutputData<List<PackageDescriptionRestBean>> outputData =  
                new OutputData<>(HttpStatus.OK.value(), "success", restBeans);
        return new GetResourceOutputDataLinkBuilder<List<PackageDescriptionRestBean>>()
                .setOutput(outputData)
                .setResolver(resolver)
                .setRequest(request)
                .excludeLinks("search")
                .build();
    }

    /**
     * The BMC check endpoint. It passes the type "BMC", which also selects the "Check for BMC"
     * command name in checkFwCompliance.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = "/fwCompliancePlans/{planID}/commands/checkBmcCompliance", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> checkBMCFwComplianceByPlanID(HttpServletRequest request, HttpServletResponse response,
                                                                                         @PathVariable("planID") String planID) {
        logger.info("Post check BMC FW compliance by plan ID");
        return checkFwCompliance("BMC",planID,request);
    }

    /**
     * The BIOS check endpoint. "BIOS" selects the "Check for BIOS" command name.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = "/fwCompliancePlans/{planID}/commands/checkBiosCompliance", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> checkBIOSFwComplianceByPlanID(HttpServletRequest request, HttpServletResponse response,
                                                                                          @PathVariable("planID") String planID) {
        logger.info("Post check BIOS FW compliance by plan ID");
        return checkFwCompliance("BIOS", planID,request);
    }
    
    /**
     * The MCU capsule check endpoint. "MCU_CAPSULE" reaches the final else branch of
     * checkFwCompliance, which gives "Check for MCU Capsule".
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = "/fwCompliancePlans/{planID}/commands/checkMcuCapsuleCompliance", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<AcceptedTaskRestBean>> checkMCUCapsuleFwComplianceByPlanID(HttpServletRequest request, HttpServletResponse response,
            @PathVariable("planID") String planID) {
        logger.info("Post check MCU Capsule FW compliance by plan ID");
        return checkFwCompliance("MCU_CAPSULE", planID,request);
    }    

    /**
     * Streams a firmware package file into the servlet response, so it returns void. The listed
     * exception types are all passed to handleDownloadFwException, which takes a
     * DownloadFwFileException, so each is a subtype of it.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @GetMapping(value = "/hostFwCompliances/{complianceID}/packageDescriptions/packageFiles/{filename}", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public void downloadFwFile(HttpServletRequest request, HttpServletResponse response,
                               @PathVariable("complianceID") String complianceID,
                               @PathVariable("filename") String filename) {
        // The path variables are passed through LoggerUtil.convertForLogging before logging. The
        // raw values are still what goes to the interactor.
        String complianceIdLog = LoggerUtil.convertForLogging(complianceID);
        String filenameLog = LoggerUtil.convertForLogging(filename);
        logger.info("Download fw file with complianceID : {} and filename : {}", complianceIdLog, filenameLog);

        // Built fresh per request, holding the temp path, compliance id and file name.
        DownloadFwFileInput input = new DownloadFwFileInput();
        // The interactor receives the temp resource path as its working location for the file.
        input.setTempFilePath(getTempResourcePath());
        input.setComplianceId(complianceID);
        input.setFilename(filename);
        DownloadFwFilePresenter output = new DownloadFwFilePresenter();
        try {
            // The presenter gathers the file and any digests during execute, and writes the
            // response only afterwards.
            downloadFwFileInteractor.execute(input, output);
            // This runs only after execute returned without throwing.
            output.fillToResponse(response);
        } catch (com.velvera.ssm.usecase.fwmgt.downloadfw.FwComplianceNotFoundException
                | com.velvera.ssm.usecase.fwmgt.downloadfw.ComplianceIdFormatException
                | PackageDescriptionNotFoundException ex) {
            // The handleDownloadFwException overloads always throw, so a failed download never
            // leaves this method normally. The response is written only by fillToResponse after
            // execute succeeds.
            handleDownloadFwException(request, HttpStatus.NOT_FOUND, ex);
        } catch (DigestNotFoundException e) {
            // A missing digest answers 409 rather than 404 or 500.
            handleDownloadFwException(request, HttpStatus.CONFLICT, e);
        } catch (ChecksumFailedException ex) {
            // The stack trace is logged with an empty message before the localised error is built.
            logger.error("", ex);
            // Only the checksum failure localises its message from the digests gathered by the
            // presenter instead of the exception's own arguments. The exception's arguments still
            // go into RestControllerException.
            handleDownloadFwException(request, HttpStatus.INTERNAL_SERVER_ERROR, ex, output.getDigests());
        } catch (HTTPConnectionFailedException
                | DownloadFwFileFailedException
                | ImageURLNotFoundException e) {
            // These three failures are logged with a stack trace and answer 500 with a localised
            // message.
            logger.error("", e);
            handleDownloadFwException(request, HttpStatus.INTERNAL_SERVER_ERROR, e);
        } catch (DownloadFwFileException ex) {
            // Catches any other DownloadFwFileException. Java requires it to come after its
            // subtypes. This branch uses the exception's raw message rather than a localised one
            // and attaches no arguments.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(),ex);
        }
    }

    /**
     * Sends the release note of one firmware entry of one compliance directly into the response.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @GetMapping(value = "/hostFwCompliances/{complianceID}/packageDescriptions/{fwID}/releaseNote", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public void getReleaseNote(HttpServletRequest request, HttpServletResponse response,
                               @PathVariable("complianceID") String complianceID,
                               @PathVariable("fwID") String fwID) {
        logger.info("Get ReleaseNote with complianceID : {} and fwID : {}",
                LoggerUtil.convertForLogging(complianceID),
                LoggerUtil.convertForLogging(fwID));
        try {
            // The input is built inside the try, so a failure while building it also ends in the
            // final catch.
            GetReleaseNoteInput input = new GetReleaseNoteInput();
            input.setComplianceId(complianceID);
            input.setFwId(fwID);
            // The presenter writes straight to the servlet response, so this method returns void
            // and sends no OutputData envelope.
            GetReleaseNotePresenter output = new GetReleaseNotePresenter(response, releaseNoteFinder, fwID);
            // Execute only feeds the presenter. The note is written to the response by download()
            // afterwards.
            getReleaseNotesInteractor.execute(input, output);
            output.download();
        } catch (FwComplianceNotFoundException | ComplianceIdFormatException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown FwComplianceID)", e);
        } catch (ReleaseNoteNotFoundException | InvalidReleaseNoteUrlException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown ReleaseNoteURL)", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(),e);
        }
    }

    /**
     * Reads the single stored notification setting and returns only its synchronisation fields,
     * with the search link excluded.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @GetMapping(value = "/fwCompliancePlans/settings/synchronizationProps", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public OutputData<FwSynchronizationPropsRestBean> getDefaultFwSynchronizationProps(HttpServletRequest request, HttpServletResponse response) {
        logger.info("Get fw default synchronizationProps");
        try {
            FwNotificationSetting fwNotificationSetting = fwNotificationSettingRepository.getFwNotificationSetting();
            // Any failure while reading or converting the single stored setting becomes 500.
            FwSynchronizationPropsRestBean fwSynchronizationPropsRestBean = FwSynchronizationPropsPresenter.convert(fwNotificationSetting);

            // The status code 200 and status text "success" are fixed.
            OutputData<FwSynchronizationPropsRestBean> outputData =
                    new OutputData<>(HttpStatus.OK.value(), "success", fwSynchronizationPropsRestBean);
            return new GetResourceOutputDataLinkBuilder<FwSynchronizationPropsRestBean>()
                    .setOutput(outputData)
                    .setResolver(resolver)
                    .setRequest(request)
                    .excludeLinks("search")
                    .build();
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(),e);
        }
    }

    /**
     * Reads the same stored setting as the synchronisation GET but exposes only the notification
     * fields.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @GetMapping(value = "/fwCompliancePlans/settings/notificationProps", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public OutputData<FwNotificationPropsRestBean> getDefaultFwNotificationProps(HttpServletRequest request, HttpServletResponse response) {
        logger.info("Get fw default notificationProps");
        try {
            FwNotificationSetting fwNotificationSetting = fwNotificationSettingRepository.getFwNotificationSetting();
            // Same stored setting as the synchronisation view, converted to the notification
            // fields only.
            FwNotificationPropsRestBean fwSynchronizationPropsRestBean = FwNotificationPropsPresenter.convert(fwNotificationSetting);

            // The local variable is named for synchronisation but holds the notification bean.
            OutputData<FwNotificationPropsRestBean> outputData =
                    new OutputData<>(HttpStatus.OK.value(), "success", fwSynchronizationPropsRestBean);
            return new GetResourceOutputDataLinkBuilder<FwNotificationPropsRestBean>()
                    .setOutput(outputData)
                    .setResolver(resolver)
                    .setRequest(request)
                    .excludeLinks("search")
                    .build();
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(),e);
        }
    }

    /**
     * Replaces the auto-sync settings. An input the interactor rejects answers 400, and any other
     * FwNotificationSettingException answers 500.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PutMapping(value = "/fwCompliancePlans/settings/synchronizationProps", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateDefaultFwSynchronizationProps(HttpServletRequest request, HttpServletResponse response,
                                                                                                 @RequestBody FwSynchronizationPropsRestBean fwSynchronizationPropsRestBean) {

        logger.info("Update fw synchronizationProps");
        // Either value is null when the request body omits that field, which is why both are
        // checked together below.
        Integer autoSyncInterval = fwSynchronizationPropsRestBean.getAutoSyncInterval();
        Boolean autoSyncEnabled = fwSynchronizationPropsRestBean.getAutoSyncEnabled();
        // A PUT must carry the full representation. Both fields are required, and a null in either
        // is rejected before the interactor runs. Arrays.asList accepts the nulls so the validator
        // can see them.
        List<Object> attributes = Arrays.asList(autoSyncEnabled, autoSyncInterval);
        ValidationUtil.verifyAttributesAreNonNullForHttpPut(attributes);

        FwNotificationSyncSetting syncSetting = new FwNotificationSyncSetting();
        // The boxed values are handed over unchanged. Range checks are left to the interactor,
        // whose rejection becomes the 400 below.
        syncSetting.setAutoSyncEnabled(autoSyncEnabled);
        syncSetting.setAutoSyncInterval(autoSyncInterval);

        FwNotificationSettingInput input = new FwNotificationSettingInput();
        // Only the sync part is filled in. The toggle part of this input stays unset.
        input.setSyncSetting(syncSetting);

        try {
            // NO_OUTPUT is passed because this method builds the response itself and needs nothing
            // back from the interactor.
            updateFwNotificationSettingInteractor.execute(input, FwNotificationSettingOutput.NO_OUTPUT);
            // Builds a 200 answer with a fixed message and an empty links map.
            return createOkResponseEntity(request, 
                    createOutputData(HttpStatus.OK.value(), "Updated FW Notification Settings successfully."), 
                    new HashMap<>());
        } catch (InvalidFwNotificationSettingInputException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(),e);
        } catch (FwNotificationSettingException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(),e);
        }
    }

    /**
     * Replaces the email notification toggle. Unlike the synchronisation PUT, it has no separate
     * 400 branch, so every FwNotificationSettingException answers 500.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PutMapping(value = "/fwCompliancePlans/settings/notificationProps", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateDefaultFwNotificationProps(HttpServletRequest request, HttpServletResponse response,
                                                                                              @RequestBody FwNotificationPropsRestBean fwNotificationPropsRestBean) {

        logger.info("Update fw notificationProps");
        Boolean emailNotificationEnabled = fwNotificationPropsRestBean.getEmailNotificationEnabled();
        // A one-element list, so a missing emailNotificationEnabled is the only case the validator
        // can reject.
        List<Object> attributes = Arrays.asList(emailNotificationEnabled);
        ValidationUtil.verifyAttributesAreNonNullForHttpPut(attributes);

        FwNotificationToggleSetting toggleSetting = new FwNotificationToggleSetting();
        toggleSetting.setEmailNotificationEnabled(emailNotificationEnabled);

        FwNotificationSettingInput input = new FwNotificationSettingInput();
        // Only the toggle part is set. The sync part of this input stays unset.
        input.setToggleSetting(toggleSetting);

        try {
            updateFwNotificationSettingInteractor.execute(input, FwNotificationSettingOutput.NO_OUTPUT);
            return createOkResponseEntity(request, 
                    createOutputData(HttpStatus.OK.value(), "Updated FW Notification Settings successfully."),
                    new HashMap<>());
        } catch (FwNotificationSettingException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(),e);
        }
    }

    /**
     * The map has one entry, keyed "package descriptions", which getHostFwCompliances adds through
     * createLinks.
     */
    private Map<String, String> createPackageDescriptionsLink() {
        // "<ComplianceID>" is literal template text and is never substituted here.
        return ImmutableMap.of("package descriptions", "hostFwCompliances/<ComplianceID>/packageDescriptions");
    }

    /**
     * The caller's message goes into the bean, while the status text is always "success" whatever
     * statusCode is passed.
     */
    private OutputData<ExecuteResultRestBean> createOutputData(int statusCode, String message) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(message);
        return new OutputData<>(statusCode, "success", resultBean);
    }

    /**
     * Always answers HTTP 200, and adds the given links through the post-resource link builder.
     */
    private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData, 
            Map<String, String> links) {
        // The builder is used raw, so the response body is not type-checked against T.
        return new ResponseEntity(new PostResourceOutputDataLinkBuilder()
                .setOutput(outputData)
                .setResolver(resolver)
                .createLinks(links)
                .setRequest(request)
                .build(), HttpStatus.OK);
    }

    /**
     * All three check endpoints share this path. Only the check type and the command name differ.
     */
    private ResponseEntity<OutputData<AcceptedTaskRestBean>> checkFwCompliance(String type, String planId, HttpServletRequest request) {    
        // The output object is filled by execute and afterwards supplies the task id for the 202
        // answer.
        CreateCheckFwComplianceTaskInput input = new CreateCheckFwComplianceTaskInput();
        CreateCheckFwComplianceTaskOutput output = new CreateCheckFwComplianceTaskOutput();

        input.setPlanId(planId);
        input.setCheckType(type);
        // The task resource path from the base controller goes in as the task's base path.
        input.setBasePath(getTaskResourcePath());
        // Marks the task as started through the REST interface.
        input.setSource(SourceEnum.REST.toString());
        // 9000 seconds is 2.5 hours for the check task.
        input.setTimeoutSec(9000);

        // Any type other than "BMC" or "BIOS" gets the MCU Capsule command name. The three
        // endpoints pass only "BMC", "BIOS" and "MCU_CAPSULE".
        if("BMC".equals(type)) {
            input.setCmdName("Check for BMC");
        } else if("BIOS".equals(type)) {
            input.setCmdName("Check for BIOS");
        } else {
            input.setCmdName("Check for MCU Capsule");
        }

        try {
            // Creates the check task. It throws instead of returning when the plan is missing or
            // malformed, the server is not alive, a command is already running, or host task
            // creation fails.
            createCheckFwComplianceTaskInteractor.execute(input, output);
        } catch (com.velvera.ssm.usecase.fwmgt.checkfwcompliance.FwCompliancePlanNotFoundException | PlanIdFormatException ex) {
            // handleCreateTaskException always throws, so none of these catch blocks falls through
            // to the response below. A helper that returned normally would send 202 for a task
            // that was never created, with whatever task id the output holds.
            handleCreateTaskException(request, HttpStatus.NOT_FOUND, ex);
        } catch (ServerNotAliveException ex) {
            // A server that is not alive is treated as a client error and answers 400.
            handleCreateTaskException(request, HttpStatus.BAD_REQUEST, ex);
        } catch (CommandIsRunningException ex) {
            // A check that is already running answers 409 rather than starting a second one.
            handleCreateTaskException(request, HttpStatus.CONFLICT, ex);
        } catch (CreateHostTaskException ex) {
            // When the task group failed to build, the message of that cause is sent instead of
            // the wrapper's message. The wrapper itself is still attached.
            if (ex.getCause() instanceof BuildGroupTaskFailedException) {
                throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getCause().getMessage(),ex);
            }
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(),ex);
        }

        // Reached only on success. The task id read here was set by execute.
        return generateResponseEntity(request, output.getTaskId());
    }

    /**
     * A created task answers 202 with a Location header and a "task status" link.
     */
    private ResponseEntity<OutputData<AcceptedTaskRestBean>> generateResponseEntity(HttpServletRequest request, long taskId) {
        // The bean built here holds the absolute task URL that the Location header reads next.
        OutputData<AcceptedTaskRestBean> outputData = createTaskOutputData(taskId);
        HttpHeaders headers = new HttpHeaders();
        // For task 42 the header is the REST base URL followed by "/tasks/42".
        headers.add(HttpHeaders.LOCATION, outputData.getData().getLocation());
        Map<String, String> links = new HashMap<>();

        // Unlike the Location header, this link is relative: "/tasks/42" for task 42.
        links.put("task status", "/tasks/" + taskId);

        // The inherited createResponseEntity combines the body, the Location header and the link
        // map under status 202.
        return createResponseEntity(request, outputData, headers, links, HttpStatus.ACCEPTED);
    }

    /**
     * Builds the 202 envelope for a newly created task from its id alone.
     */
    private OutputData<AcceptedTaskRestBean> createTaskOutputData(long taskId) {
        // For task id 42 this builds the REST base URL followed by "/tasks/42". That absolute path
        // is passed into the bean that supplies the Location header.
        String fullTasksPath = StringUtil.apendStrings(getRestBaseURL(), "/tasks/", taskId);
        // The third argument is an empty list, so the accepted-task bean is built with no entries
        // in it.
        AcceptedTaskRestBean taskRestBean = RestBeanConvert.convertToAcceptedTaskRestBean(taskId, fullTasksPath, Collections.emptyList());
        // The status text is "accepted", the lower-cased reason phrase of 202.
        return new OutputData<>(HttpStatus.ACCEPTED.value(), HttpStatus.ACCEPTED.getReasonPhrase().toLowerCase(),
                taskRestBean);
    }

    /**
     * The return type is void, but every call throws. checkFwCompliance relies on that so it never
     * falls through to its 202 answer.
     */
    private void handleCreateTaskException(HttpServletRequest request, HttpStatus httpStatus, CreateHostTaskException ex) {
        // The message key is the exception's fully qualified class name, resolved for the
        // request's locale with the exception's arguments.
        String message = restResourceBundle.getMessage(request, ex.getClass().getName(), ex.getArguments());
        // The exception's arguments travel with the RestControllerException as well as being used
        // in the message.
        throw new RestControllerException(httpStatus, message, ex.getArguments(), ex);
    }
    
    /**
     * The given args only fill placeholders in the localised message, and the exception's own
     * arguments are the ones attached. For a checksum failure, the digests gathered by the
     * presenter fill the message.
     */
    private void handleDownloadFwException(HttpServletRequest request, HttpStatus httpStatus,
            DownloadFwFileException ex, List<String> args) {
        // The args only fill in the localised message. The exception's own arguments are always
        // the ones attached to the thrown RestControllerException.
        String message = restResourceBundle.getMessage(request, ex.getClass().getName(), args);
        throw new RestControllerException(httpStatus, message, ex.getArguments(), ex);
    }
    
    /**
     * The common overload. It localises with the exception's own arguments, so the message and the
     * attached arguments come from the same list.
     */
    private void handleDownloadFwException(HttpServletRequest request, HttpStatus httpStatus,
            DownloadFwFileException ex) {
        handleDownloadFwException(request, httpStatus, ex, ex.getArguments());
    }

}
