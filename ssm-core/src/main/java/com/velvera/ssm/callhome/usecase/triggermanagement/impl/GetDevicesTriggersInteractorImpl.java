/*
 * Collects the supported trigger options of many devices and folds them into one list by union or
 * intersection, as the input policy picks. Devices are processed in chunks of PARTIAL_SIZE, and
 * within a chunk each device is queried in parallel on the shared fork-join pool. A device whose
 * query fails is logged and recorded by host name rather than stopping the run. After each chunk
 * the accumulated result joins the chunk's per-device map and both are combined through
 * EditTriggerUtility, so the result carries over from chunk to chunk.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement.impl;

import com.google.common.collect.Lists;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDevicesTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDevicesTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDevicesTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDevicesTriggersOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersException;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersInput;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersOutput;
import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetDevicesTriggersInteractorImpl implements GetDevicesTriggersInteractor {

    private static final Logger logger = LoggerFactory.getLogger(GetDevicesTriggersInteractorImpl.class);
    private final GetSupportedTriggersInteractor getSupportedTriggersInteractor;
    /**
     * Chunk size for the device list. Example: 250 devices are handled as chunks of 100, 100 and
     * 50.
     */
    public static final int PARTIAL_SIZE = 100;

    public GetDevicesTriggersInteractorImpl(GetSupportedTriggersInteractor interactor) {
        this.getSupportedTriggersInteractor = interactor;
    }

    @Override
    public void execute(GetDevicesTriggersInput input, GetDevicesTriggersOutput output) throws GetDevicesTriggersException {
        GetDevicesTriggersInput.GetPolicy policy = input.getPolicy();
        List<DeviceBean> deviceBeans = input.getDeviceBeans();

        // Concurrent because failed devices are recorded from parallel stream threads.
        Map<String, Exception> problemHostsMap = new ConcurrentHashMap<>();
        List<TriggerOption> triggerOpts = handle(deviceBeans, problemHostsMap, policy);

        output.setTriggerOptions(triggerOpts);
        output.setProblematicInfos(problemHostsMap);
    }

    private List<TriggerOption> handle(List<DeviceBean> aDeviceBeans, Map<String, Exception> problemHostsMap,
                                       GetDevicesTriggersInput.GetPolicy policy) {
        List<TriggerOption> resultTriggerOpts = new ArrayList<>();
        List<List<DeviceBean>> deviceBeansPartial = Lists.partition(aDeviceBeans, PARTIAL_SIZE);
        // Turns true once any chunk has returned options for at least one device.
        boolean merged = false;
        for (List<DeviceBean> deviceBeans : deviceBeansPartial) {
            Map<Integer, List<TriggerOption>> partialTriggerOpts = getDevicesTriggerOption(deviceBeans, problemHostsMap);
            // An empty result after a merge means the intersection is already empty.
            // appendPreviousResult leaves an empty result out, so without this check the next
            // chunk would restart the intersection from its own devices alone. Example: if chunk
            // one's devices share no option, the result becomes empty, chunk two is then skipped,
            // and the result stays empty.
            boolean emptyIntersection = merged && resultTriggerOpts.isEmpty();
            merged = merged || !partialTriggerOpts.isEmpty();
            Map<Integer, List<TriggerOption>> totalTriggerOpts = appendPreviousResult(partialTriggerOpts, resultTriggerOpts);
            if (policy == GetDevicesTriggersInput.GetPolicy.INTERSECTION) {
                if (!emptyIntersection) {
                    resultTriggerOpts = EditTriggerUtility.fetchIntersectionTriggerOptions(totalTriggerOpts);
                }
            } else {
                resultTriggerOpts = EditTriggerUtility.fetchUnionTriggerOptions(totalTriggerOpts);
            }
        }
        return resultTriggerOpts;
    }

    private Map<Integer, List<TriggerOption>> appendPreviousResult(Map<Integer, List<TriggerOption>> partialTriggerOpts,
                                                                  List<TriggerOption> resultTriggerOpts) {
        // The accumulated result is merged in under a key no device uses
        Integer UNUSE_KEY = null;
        // An empty result is left out. A chunk whose devices all failed therefore yields an empty
        // map when nothing has accumulated, or a one-entry map holding just the result, which the
        // utility returns as is.
        if (!resultTriggerOpts.isEmpty()) {
            partialTriggerOpts.put(UNUSE_KEY, resultTriggerOpts);
        }

        return partialTriggerOpts;
    }

    private Map<Integer, List<TriggerOption>> getDevicesTriggerOption(List<DeviceBean> deviceBeans,
                                                                      Map<String, Exception> problemHostsMap) {
        Function<DeviceBean, GetSupportedTriggersOutput> fetchSupportedTriggers = (bean) -> {
            try {
                GetSupportedTriggersInput supportedInput = new GetSupportedTriggersInput();
                GetSupportedTriggersOutput supportedOutput = new GetSupportedTriggersOutput();
                supportedInput.setDeviceBean(bean);

                getSupportedTriggersInteractor.execute(supportedInput, supportedOutput);
                return supportedOutput;
            } catch (GetSupportedTriggersException e) {
                logger.warn("device '{}({}) {}", new Object[]{bean.getHostName(), bean.getDeviceId(), e.getMessage()});
                // A later failure on the same host name replaces the earlier exception.
                problemHostsMap.put(bean.getHostName(), e);
                return null;
            }
        };

        // Failed devices return null and are filtered out, so they add no entry. Collectors.toMap
        // without a merge function throws IllegalStateException if two outputs report the same
        // device id.
        Callable<Map<Integer, List<TriggerOption>>> callable = () ->
                deviceBeans.parallelStream()
                        .map(fetchSupportedTriggers)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toMap(
                                GetSupportedTriggersOutput::getDeviceId,
                                GetSupportedTriggersOutput::getTriggerOptions));
        ForkJoinPool pool = SharedThreadPoolProvider.get().getForkJoinPool();
        // Submitting from inside the shared pool keeps the parallel stream's work on that pool,
        // and join waits for every device in the chunk.
        return pool.submit(callable).join();
    }
}
