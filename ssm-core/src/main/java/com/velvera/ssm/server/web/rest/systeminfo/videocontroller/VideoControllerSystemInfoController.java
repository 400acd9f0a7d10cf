/*
 * Returns one host's video-controller record as a single-resource response. The handler logs the
 * call, validates the oid and fetches the row by the host id parsed as an int. When a row exists,
 * its seventeen fields are copied into a VideoControllerRestBean, with monochrome converted by
 * StringUtil.getBooleanValue. The bean, or null when no row matches, goes into a 200 OutputData,
 * which a link builder completes with the inherited resolver and the request. Any exception during
 * lookup or conversion becomes a 500 response.
 */
package com.velvera.ssm.server.web.rest.systeminfo.videocontroller;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SysteminfoVideocontroller;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoVideoControllerRepository;
import com.velvera.ssm.web.util.LoggerUtil;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A RESTful Controller for video controller information of system info service.
 *
 */
@RestController
@RequestMapping(value = "/api")
public class VideoControllerSystemInfoController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(VideoControllerSystemInfoController.class);

    private static final String OID = "oid";
    /**
     * The pattern admits letters, but the id is later read with Integer.parseInt, so a non-decimal
     * value reaching it throws NumberFormatException, which the catch below turns into 500.
     */
    private static final String SYSINFO_VIDEO_CONTROLLER_URL = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/videoController";

    @Autowired
    private SysinfoVideoControllerRepository sysinfoVideoControllerRepository;

    /**
     * Get video controller.
     *
     * @param aHostObjId host object id
     * @param aRequest   the http servlet request
     * @return video controller
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = SYSINFO_VIDEO_CONTROLLER_URL, produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public OutputData<VideoControllerRestBean> getVideoController(@PathVariable(OID) String aHostObjId,
                                                                  HttpServletRequest aRequest) {

        // The logged value is the result of LoggerUtil.convertForLogging, not the raw oid.
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/VideoController from {}", hidForLog,
                aRequest.getRemoteAddr());

        // Remains null when the repository finds no row, which still yields a 200 "success"
        // response with null data.
        VideoControllerRestBean bean = null;
        // Called before the try, so its exceptions are not wrapped by the catch below.
        validateHostOid(aHostObjId);

        try {
            SysteminfoVideocontroller videoController = sysinfoVideoControllerRepository
                    .findByHostObjectId(Integer.parseInt(aHostObjId));
            if (videoController != null) {
                bean = convertPoToRest(videoController);
            }
        } catch (Exception e) {
            // There is no separate 400 branch here: a parse error and a repository failure both
            // become 500.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        OutputData<VideoControllerRestBean> output = new OutputData<>(HttpStatus.OK.value(), "success", bean);
        return new GetResourceOutputDataLinkBuilder<VideoControllerRestBean>().setOutput(output).setResolver(resolver)
                .setRequest(aRequest).build();
    }

    /**
     * Copies every field as returned by the row, except monochrome; the INF file name is read
     * through getInfFilename.
     */
    private VideoControllerRestBean convertPoToRest(SysteminfoVideocontroller aVideoController) {
        VideoControllerRestBean bean = new VideoControllerRestBean();
        bean.setName(aVideoController.getName());
        bean.setDescription(aVideoController.getDescription());
        bean.setDriverDate(aVideoController.getDriverDate());
        bean.setDriverVersion(aVideoController.getDriverVersion());
        bean.setInfFileName(aVideoController.getInfFilename());
        bean.setInfSection(aVideoController.getInfSection());
        bean.setInstalledDisplayDrivers(aVideoController.getInstalledDisplayDrivers());
        bean.setAdapterDacType(aVideoController.getAdapterDacType());
        bean.setVideoModeDescription(aVideoController.getVideoModeDescription());
        bean.setVideoProcessor(aVideoController.getVideoProcessor());
        bean.setAdapterRam(aVideoController.getAdapterRam());
        bean.setCurrentBitsPerPixel(aVideoController.getCurrentBitsPerPixel());
        bean.setCurrentRefreshRate(aVideoController.getCurrentRefreshRate());
        bean.setMaxRefreshRate(aVideoController.getMaxRefreshRate());
        bean.setMinRefreshRate(aVideoController.getMinRefreshRate());
        // Monochrome is converted by StringUtil.getBooleanValue into the bean's Boolean, the same
        // helper used for PME signals on slots.
        bean.setMonochrome(StringUtil.getBooleanValue(aVideoController.getMonochrome()));
        bean.setLastCheck(aVideoController.getLastCheck());

        return bean;
    }
}
