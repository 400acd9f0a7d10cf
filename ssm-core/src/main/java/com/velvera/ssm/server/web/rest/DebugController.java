/*
 * Handles GET /downloadalllog by gathering debug information into a pack and streaming it back as
 * the response. A DebugInfoContext carries the home path and the download folder. A provider built
 * from the same home path, the instance id and the request parameters runs collect against that
 * context. The file the context then reports is written to the response.
 */
package com.velvera.ssm.server.web.rest;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.server.web.debug.DebugInfoContext;
import com.velvera.ssm.server.web.debug.DebugInfoProviderBuilder;
import com.velvera.ssm.server.web.debug.IDebugInfoProvider;
import com.velvera.ssm.server.web.debug.SSMDebugInfoUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/downloadalllog")
public class DebugController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(DebugController.class);
    private static final String MORE_INFO = "moreinfo";
    private static final String THREAD_POOL_SIZE = "threadpoolsize";
    @Autowired
    private ApplicationContext springContext;

    /**
     * download all debug info.
     * @param moreInfo
     * @param threadPoolSize
     * @throws IOException
     */
    @GetMapping(value = "")
    public void downloadDebugInfo(
            @RequestParam(value = MORE_INFO, required = false, defaultValue = "false") boolean moreInfo,
            @RequestParam(value = THREAD_POOL_SIZE, required = false, defaultValue = "50") int threadPoolSize)
            throws IOException {
        logger.info("Download debug information.");
        // The home path is read once and used for both the context and the provider, so both work
        // on the same tree.
        String mSsmHomePath = SsmHomeUtil.getSsmHomePath();
        DebugInfoContext context = new DebugInfoContext();
        context.setSsmHomePath(mSsmHomePath);
        context.setDownloadDebugInfoPath(com.velvera.ssm.server.web.debug.Consts.DOWNLOADDEBUGINFO_FOLDER_PATH);
        // The single moreinfo flag, false by default, switches on three collections together:
        // service-data checks, port usage and PFA data. threadpoolsize defaults to 50.
        IDebugInfoProvider debugInfoProvider = DebugInfoProviderBuilder.create()
                .setSSMHomePath(mSsmHomePath)
                .setInstanceID(getInstanceId())
                .setCheckServiceData(moreInfo)
                .setGetPortUsage(moreInfo)
                .setSpringContext(springContext)
                .setGetPfaData(moreInfo)
                .setThreadPoolSize(threadPoolSize)
                .build();
        // collect has to run first, because getDownloadFile reads the pack file that collection
        // recorded in the context.
        debugInfoProvider.collect(context);
        File debugPack = context.getDownloadFile();
        // mResponse is the response field inherited from AbstractController.
        SSMDebugInfoUtil.responseDebugInfo(mResponse, debugPack);
    }
}
