/*
 * Wraps another IPMIInterface and forwards every call to it unchanged. Each message passed to send
 * is also logged into a static map that all proxies share, keyed by the wrapped delegate. Callers
 * read the map through getSendMessageCollector, print it with dumpSendMessageCollector, and reset
 * it with clearSendMessageCollector between runs.
 */
package com.velvera.ssm.ipmi.channel;

import com.velvera.ipmi.IIPMIMessage;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IPMIInterfaceProxy implements IPMIInterface {
    private IPMIInterface mDeletegate;
    /**
     * Holds one synchronized list per delegate, so two proxies around the same delegate append to
     * the same list.
     */
    private static volatile Map<IPMIInterface, List<IIPMIMessage>> mSendMessageCollector = new ConcurrentHashMap<>();

    public IPMIInterfaceProxy(IPMIInterface aDelegate){
        this.mDeletegate = aDelegate;
    }

    @Override
    public void drop(IIPMIMessage ipmiMessage) {
        mDeletegate.drop(ipmiMessage);
    }

    @Override
    public void initialize(IPMIInterfaceConfig config) {
        mDeletegate.initialize(config);
    }

    @Override
    public IPMIMessage receive() {
        return mDeletegate.receive();
    }

    @Override
    public IPMIMessage send(IIPMIMessage ipmiMessage) {
        if(!mSendMessageCollector.containsKey(mDeletegate)) {
            // putIfAbsent keeps the first list if two threads pass the containsKey check together,
            // so no recorded message is lost to a replaced list.
            mSendMessageCollector.putIfAbsent(mDeletegate, Collections.synchronizedList(new ArrayList<>()));
        }
        // The message is recorded before forwarding, so it stays logged even if the delegate's
        // send throws.
        mSendMessageCollector.get(mDeletegate).add(ipmiMessage);
        return mDeletegate.send(ipmiMessage);
    }

    public static Map<IPMIInterface, List<IIPMIMessage>> getSendMessageCollector() {
        return mSendMessageCollector;
    }

    public static void clearSendMessageCollector() {
        mSendMessageCollector.clear();
    }

    public static void dumpSendMessageCollector() {
        int totalMessage = 0;
        for(Map.Entry<IPMIInterface, List<IIPMIMessage>> entry: mSendMessageCollector.entrySet()) {
            System.out.println("[" + entry.getKey().getClass().getSimpleName() + "]" );
            entry.getValue().stream().forEach(msg -> {
                System.out.println(ByteUtil.getHexStrWithNo0x(' ', msg.raw()));
            });
            totalMessage += entry.getValue().size();
        }
        System.out.println("\nTotal: " + totalMessage);
    }
}
