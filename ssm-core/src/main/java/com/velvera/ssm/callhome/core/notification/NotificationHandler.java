/*
 * Handles a call-home event by stamping the result with the server address and the configured
 * version, building one NotificationData for each setup and trigger result, and passing each to
 * every registered NotificationCombiner. The combiners return futures. Once all of them complete,
 * the result is marked notified and an event log is saved through EventLogSaver. handle returns
 * true as soon as the work is dispatched, before delivery finishes.
 */
package com.velvera.ssm.callhome.core.notification;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.velvera.ssm.callhome.core.CallhomeDataConverter;
import com.velvera.ssm.callhome.core.CallhomeRequest;
import com.velvera.ssm.callhome.core.CallhomeResult;
import com.velvera.ssm.callhome.core.EventLogSaver;
import com.velvera.ssm.callhome.core.ICallHomeHandler;
import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class NotificationHandler implements ICallHomeHandler {

    private static Logger logger = LoggerFactory.getLogger(NotificationHandler.class);
    private static Logger logger_measure = LoggerFactory.getLogger("callhome_measure"); //NOSONAR
    /**
     * Combiners are called in the order they were given to the constructor or to add.
     */
    private List<NotificationCombiner> notifications = new ArrayList<>();
    private static final String UNKNOWN_HOST = "Unknown host";
    /**
     * Guava recomputes this value at most once a minute. It gives "hostname/ip", only the IP when
     * the host lookup fails, and the unknown-host text when the IP is empty or cannot be fetched.
     */
    private Supplier<String> serverAddr = Suppliers.memoizeWithExpiration(new Supplier<String>() {

        @Override
        public String get() {
            String ip = null;
            try {
                ip = NetUtils.getLocalNetworkIp();
                if (StringUtil.isEmpty(ip)) {
                    return UNKNOWN_HOST;
                }
            } catch (Exception ex) {
                logger.warn("Fetch ip fail.", ex);
                return UNKNOWN_HOST;
            }

            InetAddress host = null;
            try {
                host = InetAddress.getLocalHost();
                if (host == null) {
                    return ip;
                }
            } catch (Exception ex) {
                logger.warn("Fetch hostname fail.", ex);
                return ip;
            }

            try {
                return StringUtil.apendStrings(host.getHostName(), "/", ip);
            } catch (Exception ex) {
                logger.warn("Fetch address fail.", ex);
            }

            return UNKNOWN_HOST;
        }
    }, 1, TimeUnit.MINUTES);
    /**
     * Optional injection, so this can be null; it is passed to EventLogSaver unchanged.
     */
    @Inject
    @Autowired(required = false)
    @Resource(name = "callhomeHistoryDao")
    private IHistoryDao historyDao;

    @Inject
    @Autowired
    private Environment env;

    public NotificationHandler(NotificationCombiner... aNotifications) {
        Stream.of(aNotifications).forEach(notifications::add);
    }

    @Override
    public boolean handle(CallhomeRequest aRequest, CallhomeResult aResult) {
        // Without setups, status or device, the handler declines with false and leaves the result
        // untouched.
        if (aRequest.getSetups() == null || aRequest.getDeviceStatus() == null || aRequest.getDevice() == null) {
            return false;
        }

        aResult.setEventSource(serverAddr.get());
        // The version comes from the Spring Environment property "version", and "N/A" is used when
        // it is absent.
        aResult.setVersion(env.getProperty("version", "N/A"));

        logger.info("Send notification: {} ", CallhomeDataConverter.convert(aRequest, aResult));
        List<NotificationData> ndatas = NotificationData.createList(aRequest, aResult);
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (NotificationData ndata : ndatas) {
            // Each data is registered on the result before its combiners run, so the result lists
            // it even if a combiner throws.
            aResult.addNotificationData(ndata);
            futures.addAll(notifyMessage(ndata));
        }

        // whenComplete runs on success and on failure alike, and the failure argument is ignored.
        // With no futures, allOf is already complete, so the log is saved on the calling thread
        // before handle returns.
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .whenComplete((v, e) -> {
                    try {
                        aResult.setNotified(true);
                        EventLogSaver
                                .createEventLogAndSave(historyDao, getClass().getSimpleName()
                                        , 0
                                        , aRequest, aResult);
                    } catch (Exception ex) {
                        logger.error("Save CallHome history log fail:", ex);
                    }
                });

        logger_measure.debug("{}"
                , aRequest.getEventId()
        );

        return true;
    }

    /**
     * A combiner that throws synchronously is logged, and its error is added to the result under
     * the data's level; it contributes no futures, and the remaining combiners still run.
     */
    private List<CompletableFuture<Void>> notifyMessage(NotificationData aNotificationData) {
        logger.debug("notifyMessage: {}", aNotificationData.toString());
        return notifications.stream()
                .flatMap(ncb -> {
                    try {
                        return ncb.notifyMessageAsync(aNotificationData).stream();
                    } catch (Exception ex) {
                        logger.error("", ex);
                        aNotificationData
                                .getCallhomeResult()
                                .addError(aNotificationData.getLevel(), ex);
                    }
                    return Stream.empty();
                })
                .collect(Collectors.toList());
    }

    /**
     * Appends a combiner after construction; returns this for chaining.
     */
    public NotificationHandler add(NotificationCombiner aNotificationCombiner) {
        notifications.add(aNotificationCombiner);
        return this;
    }

}
