/*
 * Returns one host's time-zone record as a single-resource response. The handler validates the oid
 * and looks the row up by the host id parsed as an int. It then copies the row's standard name,
 * description and last-check time into a TimeZoneRestBean. The bean is wrapped in an OutputData,
 * which a link builder completes with the inherited resolver and the request.
 */
package com.velvera.ssm.server.web.rest.systeminfo.timezone;

import com.velvera.ssm.dao.persistent.po.SysteminfoTimezone;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoTimeZoneRepository;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A RESTful Controller for Current time zone information of system info service.
 *
 */
@RestController
@RequestMapping(value = "/api")
public class TimeZoneSystemInfoController extends AbstractController {

    @Autowired
    private SysinfoTimeZoneRepository sysinfoTimeZoneRepository;

    /**
     * Get the time zone information.
     *
     * @param aHostObjId host object id
     * @param aRequest   the http servlet request
     * @return time zone information
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/timeZone", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public OutputData<TimeZoneRestBean> getSysteminfoTimeZone(@PathVariable("oid") final String aHostObjId,
                                                              HttpServletRequest aRequest) {

        // Stays null when no row exists for the host, so the reply is still 200 "success" with
        // null data.
        TimeZoneRestBean bean = null;
        // Runs before the try, so its exceptions pass through without becoming 500 here.
        validateHostOid(aHostObjId);

        try {
            // A NumberFormatException from parseInt is caught below like any other exception.
            SysteminfoTimezone timeZone = sysinfoTimeZoneRepository.findByHostObjectId(Integer.parseInt(aHostObjId));
            if (timeZone != null) {
                bean = convertToTimeZoneRestBean(timeZone);
            }
        } catch (Exception e) {
            // Any failure in lookup or conversion is reported as 500 with the exception's message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // The status is always 200 from HttpStatus.OK, whether or not a bean was found.
        OutputData<TimeZoneRestBean> output = new OutputData<>(HttpStatus.OK.value(), "success", bean);
        return new GetResourceOutputDataLinkBuilder<TimeZoneRestBean>().setOutput(output).setResolver(resolver)
                .setRequest(aRequest).build();
    }

    /**
     * Convert {@link SysteminfoTimezone} to {@link TimeZoneRestBean}.
     *
     * @param aTimeZone persistent object of time zone
     * @return time zone rest bean
     */
    private TimeZoneRestBean convertToTimeZoneRestBean(SysteminfoTimezone aTimeZone) {
        // A plain field-by-field copy; a null field in the row stays null in the bean.
        TimeZoneRestBean restBean = new TimeZoneRestBean();
        restBean.setStandardName(aTimeZone.getStandardName());
        restBean.setDescription(aTimeZone.getDescription());
        restBean.setLastCheck(aTimeZone.getLastCheck());
        return restBean;

    }
}
