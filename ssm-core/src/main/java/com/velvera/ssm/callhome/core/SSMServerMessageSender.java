/*
 * Tells each known SSM server, through a Camel producer, what to refresh when the callhome model
 * changes. onModelChange filters events and builds the payload lazily, then hands it to
 * sendMessageToSSMServer, which posts it to every server URI from the server info manager. The
 * payload is a one-element list holding the host object id of an enabled device or a host object;
 * any other source gives the string resetAll. All three collaborators are optional injections, and
 * without a producer or a server info manager nothing is sent. When a server info manager is
 * present, a resetAll is also sent once after injection.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.model.server.internal.HostObjectImp;
import com.velvera.ssm.web.config.serverinfo.SSMServerInfoManager;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.camel.CamelExecutionException;
import org.apache.camel.ProducerTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SSMServerMessageSender implements IModelChangeListener {

    private static Logger logger = LoggerFactory.getLogger(SSMServerMessageSender.class);
    
    @Autowired(required = false)
    @Inject
    private ProducerTemplate producer;
    
    @Autowired(required = false)
    @Inject
    private SSMServerInfoManager serverInfoManager;
    
    @Inject 
    @Autowired(required = false)
    private SetupStatusChecker setupStatusChecker;
    
    /**
     * Guards the throttle timestamp so the check and the update for non-device events happen as
     * one step.
     */
    private Object lock = new Object();

    @Override
    public void onModelChange(ModelChangeEvent aChangeEvent) {
        // Send message to SSMServer on model change.
        logger.trace("on model change, {}", aChangeEvent.toString());
        if(producer == null) {
            return;
        }
        
        if(serverInfoManager == null) {
            return;
        }
        
        // Sync-sysinfo changes produce no message at all.
        if(aChangeEvent.getChangeType() == ChangeType.SYNCSYSINFO) {
            return;
        }
        
        // Device and host object events bypass the 2-second throttle below. Every other source
        // type is throttled, including recipient events that pass the setup check.
        final Set<Class<?>> includeSet = new HashSet<Class<?>>(
            Arrays.asList(DeviceBean.class, HostObjectImp.class));  
        //filter by recipient model change.
        if(aChangeEvent.getSource() instanceof RecipientBean) {
            RecipientBean rb = (RecipientBean)aChangeEvent.getSource();
            // With no checker injected, every recipient event goes on to the throttle.
            if(setupStatusChecker != null && !setupStatusChecker.isRecipeintInSetups(rb)) {
                return;
            }
        }
        
        if(!includeSet.contains(aChangeEvent.getSource().getClass())) {
            //time interval logic to filter events repeated within 2 seconds
            synchronized(lock) {
                // Example: with non-device events at 0 ms and 1500 ms, the second is dropped,
                // while one at 2100 ms passes and restarts the window. Dropped events do not move
                // the timestamp.
                if(this.timestamp == null 
                    || (System.currentTimeMillis() - this.timestamp.get()) >= 2000) {
                    if(this.timestamp == null) {
                        this.timestamp = new AtomicLong(System.currentTimeMillis());
                    }
                    this.timestamp.set(System.currentTimeMillis());
                } else {
                    return;
                }
            }
        }
                        
        Supplier<Object> fetchData = () -> {
            // A disabled device yields null, which sendMessageToSSMServer treats as nothing to
            // send.
            if(aChangeEvent.getSource() instanceof DeviceBean) {
                DeviceBean dvice = (DeviceBean)aChangeEvent.getSource();
                if(dvice.isEnabled()) {
                    return Arrays.asList(dvice.getHostObjectId());
                } else {
                    //disabled
                    return null;
                }
            } else if(aChangeEvent.getSource() instanceof HostObjectImp) {
                HostObjectImp ho = (HostObjectImp)aChangeEvent.getSource();
                return Arrays.asList(ho.getId());
            } else {
                return "resetAll";
            }
        };
        
        sendMessageToSSMServer(fetchData.get());
    }
    
    /**
     * Runs once after injection and asks every server to reset all.
     */
    @PostConstruct
    private void resetSSMServerCacheWhenInit() {
        if(serverInfoManager == null) {
            return;
        }
        logger.debug("[CallHome Init] send to SSMServer message: resetAll");
        sendMessageToSSMServer("resetAll");
    }

    /**
     * Sends to each server URI in turn with requestBody, which waits for the reply, so a slow
     * server delays the servers after it.
     */
    private void sendMessageToSSMServer(Object data) {
        if(serverInfoManager == null || producer == null || data == null) {
            return;
        }
        // The catch sits inside the loop, so an exception for one server does not skip the servers
        // after it.
        serverInfoManager.listInfos().forEach(info -> {
            try {
                logger.debug("send to SSMServer {} message: {}", info.getUri(), data);
                producer.requestBody(info.getUri(), data);
            }catch (CamelExecutionException ex) {
                // A failed connection gets a one-line warning with the cause's message, and other
                // Camel failures get an error with the full stack trace. Exceptions of any other
                // type are not caught and end the loop.
                if(ex.getCause() instanceof ConnectException) {
                    logger.warn("Can't send message to SSMServer: {}", ex.getCause().getMessage());
                } else {
                    logger.error("", ex);
                }
            }
        });
    }

    /**
     * Null until the first throttled event passes; after that it holds the time of the last
     * non-device event that was let through.
     */
    private AtomicLong timestamp;
}
