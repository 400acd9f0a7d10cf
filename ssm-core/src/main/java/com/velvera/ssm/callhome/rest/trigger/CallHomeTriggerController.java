/*
 * Serves three REST endpoints under /api/serviceCalls/devices/{deviceID}: one lists the triggers a
 * device supports, one lists its current trigger settings, and one replaces those settings from a
 * PUT body. Each handler parses the path id to an int, fills an interactor input object, runs the
 * interactor into a fresh output object, and maps interactor exceptions to RestControllerException
 * statuses. The GET handlers turn the trigger options into REST beans, wrap them in an AutoPage
 * with the request's Pageable, and pass them through a link builder. The PUT handler reverses the
 * GET conversion. It starts from the supported trigger options, writes the body's per-level flags
 * into them by matching the Level label strings, and hands the changed options to the update
 * interactor.
 */
package com.velvera.ssm.callhome.rest.trigger;

import com.google.common.primitives.Longs;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersDeviceNotExistException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsDeviceNotExistException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.RestURIResolver;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler is mapped under /api/serviceCalls and declares JSON and XML as the response types.
 */
@RestController
@RequestMapping("/api/serviceCalls")
public class CallHomeTriggerController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(CallHomeTriggerController.class);

    /**
     * Both link builders use this resolver to build the links that are added to responses for the
     * current request.
     */
    @Autowired
    private RestURIResolver resolver;
    /**
     * The supported-triggers interactor is used twice: for the supported-triggers GET, and as the
     * base option list that getTriggerOptions builds for PUT conversion.
     */
    @Autowired
    private GetSupportedTriggersInteractor getSupportedTriggersInteractor;
    @Autowired
    private GetTriggerSettingsInteractor getTriggerSettingsInteractor;
    @Autowired
    private UpdateDeviceTriggersInteractor updateDeviceTriggersInteractor;
    /**
     * The settings GET and the PUT check the device here, so an unknown id gives 404 before any
     * interactor runs. The supported-triggers GET relies on the interactor's exception instead.
     */
    @Autowired
    private IDeviceDao deviceDao;

    /**
     * When the client sends no sort, the Pageable defaults to sorting by "type".
     */
    @RequestMapping(value = "/devices/{deviceID}/supportedTriggers", method = RequestMethod.GET, produces = {"application/json",
        "application/xml"})
    public Page<SupportedTriggerRestBean> getSupportedTriggers(HttpServletRequest request, HttpServletResponse response,
                                                               @PageableDefault(sort = "type") Pageable pageable, Filter filter, @PathVariable(value = "deviceID") String devideId) {

        logger.info("Get Supported Triggers.");
        // Parsing runs first, so a non-numeric or out-of-int-range id fails with 404 before any
        // interactor call.
        int id = parseDeviceId(devideId);
        GetSupportedTriggersInput getSupportedTriggersInput = new GetSupportedTriggersInput();
        GetSupportedTriggersOutput getSupportedTriggersOutput = new GetSupportedTriggersOutput();
        getSupportedTriggersInput.setDeviceId(id);

        try {
            // The interactor fills the output object passed in, so it must run before
            // getTriggerOptions is read below.
            this.getSupportedTriggersInteractor.execute(getSupportedTriggersInput, getSupportedTriggersOutput);
        } catch (GetSupportedTriggersException e) {
            // The device-missing subtype gets a fixed message. Every other failure of this
            // interactor also becomes 404, carrying the exception's own message.
            if (e instanceof GetSupportedTriggersDeviceNotExistException) {
                throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)");
            }
            throw new RestControllerException(HttpStatus.NOT_FOUND, e.getMessage());
        }

        List<TriggerOption> list = getSupportedTriggersOutput.getTriggerOptions();
        // Each supported option becomes exactly one bean, unlike the settings GET, which can give
        // zero to two rows per option.
        List<SupportedTriggerRestBean> beans = list.stream().map(option -> convertToSupportedTriggerRestBean(option)).collect(Collectors.toList());

        // The complete converted list is handed over together with the client's Pageable, not a
        // slice already cut by this method.
        Page<SupportedTriggerRestBean> page = (Page<SupportedTriggerRestBean>) new AutoPage<>(beans, pageable);
        // The builder decorates the page with links resolved against this request and leaves out
        // the "search" link.
        return new OffsetPageOutputDataLinkBuilder<SupportedTriggerRestBean>()
            .setOutput(page)
            .setResolver(resolver)
            .setRequest(request)
            .excludeLinks("search")
            .build();
    }


    @RequestMapping(value = "/devices/{deviceID}/triggerSettings", method = RequestMethod.GET, produces = {"application/json",
        "application/xml"})
    public Page<TriggerRestBean> getTriggerSettings(HttpServletRequest request, HttpServletResponse response,
                                                    @PageableDefault(sort = "type") Pageable pageable, Filter filter, @PathVariable(value = "deviceID") String devideId) {
        logger.info("Get Trigger Settings.");

        int id = parseDeviceId(devideId);
        // The device is looked up before the interactor runs. The interactor's own not-exist
        // exception is still mapped to the same 404 below.
        Device device = deviceDao.getDevice(id);
        if (device == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)", null);
        }
        GetTriggerSettingsInput triggerSettingInput = new GetTriggerSettingsInput();
        GetTriggerSettingsOutput triggerSettingOutput = new GetTriggerSettingsOutput();
        triggerSettingInput.setDeviceId(id);

        try {
            this.getTriggerSettingsInteractor.execute(triggerSettingInput, triggerSettingOutput);
        } catch (GetTriggerSettingsException e) {
            if (e instanceof GetTriggerSettingsDeviceNotExistException) {
                throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)", null);
            }
            throw new RestControllerException(HttpStatus.NOT_FOUND, e.getMessage());
        }

        List<TriggerOption> list = triggerSettingOutput.getTriggerOptions();
        // A trigger yields zero, one or two rows. For example, a trigger with severities at both
        // levels gives a "Local Administrator" row followed by a "Velvera Service" row.
        List<TriggerRestBean> beans = list.stream().flatMap(opt -> collectBeansBaseOnServerity(opt).stream()).collect(Collectors.toList());

        Page<TriggerRestBean> page = (Page<TriggerRestBean>) new AutoPage<>(beans, pageable);
        return new OffsetPageOutputDataLinkBuilder<TriggerRestBean>()
            .setOutput(page)
            .setResolver(resolver)
            .setRequest(request)
            .excludeLinks("search")
            .build();
    }

    /**
     * The steps run in order, and a failure at any step stops the rest: id parse (404), device
     * lookup (404), body check (400), conversion against the supported triggers (404 or 400), then
     * the update (500 on failure).
     */
    @RequestMapping(value = "/devices/{deviceID}/triggerSettings", method = RequestMethod.PUT, produces = {"application/json",
        "application/xml"})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateTriggerSettings(HttpServletRequest request, HttpServletResponse response,
                                                                                   @PathVariable(value = "deviceID") String deviceId, @RequestBody TriggerListRestBean triggerListRestBean) {

        logger.info("Update Trigger Settings.");
        int id = parseDeviceId(deviceId);
        Device device = deviceDao.getDevice(id);
        if (device == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)", null);
        }
        List<TriggerRestBean> triggerRestBeans = triggerListRestBean.getTriggerSettings();
        // A missing TriggerSettings array or an empty one is rejected here. A list whose keys are
        // all unsupported passes this check and reaches the interactor as an empty option list.
        if (triggerRestBeans == null || triggerRestBeans.isEmpty()) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Body of the request is incorrect.", null);
        }
        logger.debug("Received request trigger size: {}", triggerRestBeans.size());

        // Converting before the input is built lets a bad Level label abort with 400 before
        // anything is updated.
        List<TriggerOption> triggerOptions = convertToTriggerOption(id, triggerRestBeans);
        UpdateDeviceTriggersInput input = new UpdateDeviceTriggersInput();
        input.setDeviceId(id);
        input.setTriggerOption(triggerOptions);
        // The update policy and validation flag are fixed by this endpoint; nothing in the request
        // body can change them.
        input.setUpdatePolicy(UpdateDeviceTriggersInput.UpdatePolicy.SINGLE);
        input.setRunValidation(true);
        UpdateDeviceTriggersOutput output = new UpdateDeviceTriggersOutput();

        try {
            // The options are logged before execute, so they appear in the log even when the
            // update then fails.
            LoggerUtil.loggingObjectProperty(triggerOptions, logger);
            this.updateDeviceTriggersInteractor.execute(input, output);
        } catch (UpdateDeviceTriggersException ex) {
            logger.error("update trigger failed.", ex);
            // Any update failure is reported as 500. The message is built by
            // StringUtil.apendStrings from a fixed prefix and the exception's message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,
                StringUtil.apendStrings("Failed to update trigger items. ", ex.getMessage()));
        }

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage("Updated trigger items successfully.");
        // The body envelope carries status code 200 and the text "success" alongside the result
        // bean.
        OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);

        // The builder adds links to the envelope, and the HTTP status of the response is set
        // separately here to 200.
        return new ResponseEntity(
            new PostResourceOutputDataLinkBuilder<ExecuteResultRestBean>()
                .setOutput(outputData)
                .setResolver(resolver)
                .setRequest(request)
                .build(),
            HttpStatus.OK);
    }

    /**
     * parse device id from string to integer
     *
     * @return if parsing is failed, then return 404 not found.
     */
    private int parseDeviceId(String deviceId) {
        // Longs.tryParse returns null instead of throwing when the text is not a decimal long or
        // overflows long.
        Long id = Longs.tryParse(deviceId);
        // Comparing the long with its int value rejects ids outside the int range. For example,
        // "3000000000" parses, but its intValue is -1294967296, so the two differ and 404 follows.
        if (id == null || id != id.intValue()) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)", null);
        }
        return id.intValue();
    }

    /**
     * parse all data from trigger option, when severity's size is more than 0
     */
    private List<TriggerRestBean> collectBeansBaseOnServerity(TriggerOption triggerOption) {
        List<TriggerRestBean> beans = new ArrayList<>();
        // Level 1 is checked before level 2, so a trigger with both gives its Local Administrator
        // row first. Severities at any other level never become rows.
        if (triggerOption.getSeverity(1).getSeverities().size() != 0) {
            TriggerRestBean level1 = convertToTriggerRestBean(triggerOption, 1);
            beans.add(level1);
        }
        if (triggerOption.getSeverity(2).getSeverities().size() != 0) {
            TriggerRestBean level2 = convertToTriggerRestBean(triggerOption, 2);
            beans.add(level2);
        }
        return beans;
    }

    /**
     * Level 1 maps to "Local Administrator" and any other level maps to "Velvera Service".
     * These labels must stay identical to the strings compared in convertToTriggerOption, or a GET
     * result can no longer be sent back in a PUT.
     */
    private TriggerRestBean convertToTriggerRestBean(TriggerOption triggerOption, int level) {
        TriggerRestBean bean = new TriggerRestBean();
        bean.setName(triggerOption.getName());
        // Type is sent as its toString text; the PUT path never reads Type back.
        bean.setType(triggerOption.getType().toString());
        bean.setKey(triggerOption.getKey());
        bean.setLevel(level == 1 ? "Local Administrator" : "Velvera Service");
        // The three flags are taken from the severity setting of the requested level only.
        bean.setError(triggerOption.getSeverity(level).isError());
        bean.setWarning(triggerOption.getSeverity(level).isWarning());
        bean.setCritical(triggerOption.getSeverity(level).isCritical());
        return bean;
    }

    /**
     * Copies name, type and key, then walks every severity setting. Each entry sets the same four
     * bean fields, so the bean ends up holding the values of whichever entry the iteration visits
     * last. With a single setting, the bean simply mirrors it.
     */
    private SupportedTriggerRestBean convertToSupportedTriggerRestBean(TriggerOption triggerOption) {
        SupportedTriggerRestBean bean = new SupportedTriggerRestBean();
        bean.setName(triggerOption.getName());
        bean.setType(triggerOption.getType().toString());
        bean.setKey(triggerOption.getKey());
        triggerOption.getSeveritySettings().entrySet().stream().forEach(ele -> {
            TriggerOption.SeveritySetting serverity = ele.getValue();
            bean.setIsWarningVisible(serverity.isWarningVisible());
            bean.setIsErrorVisible(serverity.isErrorVisible());
            bean.setIsCriticalVisible(serverity.isCriticalVisible());
            bean.setLevel(convertLevelConst(serverity.getLevel()));
        });
        return bean;
    }


    /**
     * Any level other than 1, such as 2 or 0, yields "Velvera Service". These labels must match
     * the ones in convertToTriggerRestBean and those parsed in convertToTriggerOption.
     */
    private String convertLevelConst(int level) {
        return level == 1 ? "Local Administrator" : "Velvera Service";
    }

    /**
     * Builds one TriggerOption per distinct supported key in the body, merging rows that share a
     * key. For example, the rows {k1, Local Administrator, Error true} and {k1, Velvera Service,
     * Critical true} give one k1 option: level 1 has error true and level 2 has critical true, and
     * every other flag at those levels is false.
     */
    private List<TriggerOption> convertToTriggerOption(int id, List<TriggerRestBean> triggerRestBeans) {

        // A freshly fetched set of supported options is the base, so any level that no row names
        // keeps the values the interactor returned.
        Map<String, TriggerOption> supportedTriggers = getTriggerOptions(id);
        Map<String, TriggerOption> userSettingTriggers = new HashMap<>();
        triggerRestBeans.forEach(restBean -> {
            // On the first row for a key, the option comes from the supported map. A key that is
            // not supported is skipped without error, and its Level is never checked.
            if (!userSettingTriggers.containsKey(restBean.getKey())) {
                TriggerOption opt = supportedTriggers.get(restBean.getKey());
                if (opt != null) {
                    if ("Local Administrator".equals(restBean.getLevel())) {
                        setSeverity(opt, restBean, 1);
                    } else if ("Velvera Service".equals(restBean.getLevel())) {
                        setSeverity(opt, restBean, 2);
                    } else {
                        throw new RestControllerException(HttpStatus.BAD_REQUEST, "Body of the request is incorrect.");
                    }
                    userSettingTriggers.put(opt.getKey(), opt);
                }
            } else {
                // This is the same object stored by the key's first row. A second row for the same
                // level overwrites the earlier row's flags.
                TriggerOption opt = userSettingTriggers.get(restBean.getKey());
                if ("Local Administrator".equals(restBean.getLevel())) {
                    setSeverity(opt, restBean, 1);
                } else if ("Velvera Service".equals(restBean.getLevel())) {
                    setSeverity(opt, restBean, 2);
                } else {
                    throw new RestControllerException(HttpStatus.BAD_REQUEST, "Body of the request is incorrect.");
                }
                userSettingTriggers.replace(opt.getKey(), opt);
            }
        });
        // The result follows HashMap iteration order, not the order of the request rows.
        return new ArrayList<>(userSettingTriggers.values());
    }

    private void setSeverity(TriggerOption opt, TriggerRestBean restBean, int level) {
        TriggerOption.SeveritySetting severity = opt.getSeverity(level);
        // A missing flag is stored as false, so a row that omits Warning clears that flag at its
        // level.
        severity.setError(restBean.getError() != null ? restBean.getError() : false);
        severity.setCritical(restBean.getCritical() != null ? restBean.getCritical() : false);
        severity.setWarning(restBean.getWarning() != null ? restBean.getWarning() : false);
        // The changed setting is written back onto the option, so the update interactor sees it.
        opt.addSeveritySetting(severity);
    }

    private Map<String, TriggerOption> getTriggerOptions(int id) {

        GetSupportedTriggersInput supportedInput = new GetSupportedTriggersInput();
        supportedInput.setDeviceId(id);
        GetSupportedTriggersOutput supportedOutput = new GetSupportedTriggersOutput();
        try {
            // Failures map to 404 just as in the supported-triggers GET, so a PUT can still end
            // with 404 after the device lookup has passed.
            this.getSupportedTriggersInteractor.execute(supportedInput, supportedOutput);
        } catch (GetSupportedTriggersException ex) {
            logger.error("get supported tiggers failed.", ex);
            if (ex instanceof GetSupportedTriggersDeviceNotExistException) {
                throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)", null);
            }
            throw new RestControllerException(HttpStatus.NOT_FOUND, ex.getMessage());
        }

        // Keys must be unique, because Collectors.toMap throws IllegalStateException on a
        // duplicate key.
        return supportedOutput.getTriggerOptions().stream().collect(Collectors.toMap(TriggerOption::getKey, Function.identity()));
    }

}
