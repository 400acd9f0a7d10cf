/*
 * A Wicket page, open only to the User and Administrator roles, that collects debug information
 * into a zip file and makes the browser download it. When the page loads in the browser, a script
 * calls back to the server. The callback builds the provider chain with the options read from the
 * query string in onConfigure, runs it into a DebugInfoContext, and keeps the resulting file in
 * mTargetZip. It then starts the download behavior, which streams that same field. So mTargetZip
 * is the shared state, and it is only meaningful after the callback has run.
 */
package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;

import java.io.File;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.util.resource.FileResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;
import org.apache.wicket.util.string.StringValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This page is used to handle download all logs in each login node.
 */
@AuthorizeInstantiation({"User", "Administrator"})
public class DownloadAllLogPage extends WebPage {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(DownloadAllLogPage.class);

    // Query parameter names read by onConfigure. A missing parameter leaves the matching field at
    // its default.
    private static final String MORE_INFO = "moreinfo";             // more customer useful infor like bmc
    private static final String THREAD_POOL_SIZE = "threadpoolsize";

    // Read once, when the page is constructed, from the running SSMServerApplication. The callback
    // hands both values to the provider builder.
    private final int mInstanceId = ((SSMServerApplication) getApplication()).getSSMInstanceID();
    private final String mSsmHomePath = ((SSMServerApplication) getApplication()).getSsmHomePath();

    private boolean moreInfo = false;
    // Lower bound as well as default: the threadpoolsize parameter can only raise this value.
    private int threadPoolSize = 50;
    // Null until the Ajax callback has collected data; the download behavior reads it afterwards.
    private File mTargetZip;


    // The query parameters are re-read each time the page is configured. Both fields only take
    // parsed values, so a missing parameter changes nothing.
    @Override
    protected void onConfigure() {
        super.onConfigure();
        getDownloadAllLogMoreInfo();
        getDownloadAllLogThreadPollSize();
    }

    // For an absent parameter this gives a StringValue whose isNull() is true, which both readers
    // check before converting.
    private StringValue getParmValue(String parmKey) {
        return RequestCycle.get().getRequest().getQueryParameters().getParameterValue(parmKey);
    }

    /**
     * Get the moreInfo parameter
     */
    private void getDownloadAllLogMoreInfo() {
        StringValue value = getParmValue(MORE_INFO);
        if (!value.isNull()) {
            // The current value is passed as the fallback for toBoolean, so it starts from false.
            moreInfo = value.toBoolean(moreInfo);
            logger.info("DownloadAllLog MoreInfo = {}", moreInfo);
        }
    }

    /**
     * Get the threadPoolSize parameter
     */
    private void getDownloadAllLogThreadPollSize() {
        StringValue value = getParmValue(THREAD_POOL_SIZE);
        if (!value.isNull()) {
            int size = value.toInt(threadPoolSize);
            // Keeps the larger of the request value and the current one. For example,
            // threadpoolsize=20 leaves 50, while threadpoolsize=80 gives 80, and a later request
            // with 60 keeps 80.
            threadPoolSize = size > threadPoolSize ? size : threadPoolSize;
            logger.info("DownloadAllLog ThreadPoolSize = {}", threadPoolSize);
        }
    }

    public DownloadAllLogPage() {
        logger.info("=== download all log ===");
        logger.debug("HomePath={}", mSsmHomePath);
        // The download behavior streams the collected zip. If the field is unset or the file has
        // gone, it sends the text "Not Found File" instead of failing.
        final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
            private static final long serialVersionUID = 1L;

            @Override
            protected IResourceStream getResourceStream() {
                if (mTargetZip != null && mTargetZip.exists()) {
                    return new FileResourceStream(mTargetZip);
                }
                return new StringResourceStream("Not Found File");
            }

            @Override
            protected String getFileName() {
                return mTargetZip.getName();
            }
        };

        // An Ajax behavior whose callback script is rendered as an onload header item, so data
        // collection starts as soon as the page finishes loading in the browser.
        add(new AbstractDefaultAjaxBehavior() {
            private static final long serialVersionUID = 1L;

            /**
             * Renders the supplied callback to the head
             *
             * @see org.apache.wicket.behavior.Behavior#renderHead(Component, IHeaderResponse)
             */
            @Override
            public void renderHead(Component component, IHeaderResponse response) {
                super.renderHead(component, response);

                // don't render this behavior at all if its disabled
                if (component.isEnabledInHierarchy()) {
                    final CharSequence js = getCallbackScript(component);
                    response.render(OnLoadHeaderItem.forScript(js.toString()));
                }
            }

            /**
             * Collects the debug info and starts the download of the resulting file
             */
            @Override
            protected void respond(final AjaxRequestTarget target) {
                // One context is shared by the whole provider chain: every provider reads the home
                // path and the output folder from it, and the chain records the final download
                // file in it.
                DebugInfoContext debugInfoContext = new DebugInfoContext();
                debugInfoContext.setSsmHomePath(mSsmHomePath);
                debugInfoContext.setDownloadDebugInfoPath(Consts.DOWNLOADDEBUGINFO_FOLDER_PATH);

                // The moreinfo flag switches on service data, port usage and PFA data together,
                // and the thread pool size passes straight through to the builder.
                IDebugInfoProvider debugInfoProvider = DebugInfoProviderBuilder.create()
                        .setSSMHomePath(mSsmHomePath)
                        .setSpringContext(getSSMApp().getSpringContext())
                        .setInstanceID(mInstanceId)
                        .setCheckServiceData(moreInfo)
                        .setGetPortUsage(moreInfo)
                        .setGetPfaData(moreInfo)
                        .setThreadPoolSize(threadPoolSize)
                        .build();

                // Collection runs synchronously inside the Ajax request, so the browser gets no
                // response until every provider in the chain has finished.
                debugInfoProvider.collect(debugInfoContext);
                mTargetZip = debugInfoContext.getDownloadFile();

                // The download is started only when a regular file was produced. Otherwise the
                // Ajax response starts nothing and mTargetZip keeps the missing path.
                if (mTargetZip.exists() && mTargetZip.isFile()) {
                    download.initiate(target);
                }
            }
        });
        add(download);
    }

    public SSMServerApplication getSSMApp() {
        return (SSMServerApplication) Application.get();
    }

}
