package com.velvera.ssm.superdiag;

import com.velvera.ssm.common.Pair;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.apache.wicket.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Re-fires received events to listeners registered by property name. Each property name and page
 * key pair holds at most one listener.
 */
public class SuperDiagPropertyChangeSupport implements PropertyChangeListener{
    private static Logger logger = LoggerFactory.getLogger(SuperDiagPropertyChangeSupport.class);

    private PropertyChangeSupport support;

    Map<String, Pair<Date, PropertyChangeListener>> map = new ConcurrentHashMap<>();

    public SuperDiagPropertyChangeSupport() {
        support = new PropertyChangeSupport(this);
    }

    /**
     * Add the property change listener depends on the property name and page key
     *
     * @param name              the specific property name
     * @param pcl               the property change listener
     * @param pageKey           the page key
     *
     */
    public void addPropertyChangeListener(String name, PropertyChangeListener pcl, String pageKey) {
        // e.g. name "status" and page key "p1" give "status_p1".
        String key = name + "_" + pageKey;
        // Pruning runs before the lookup, so an entry older than the limit is treated as absent.
        removeExpiredEntry();
        if (map.get(key) != null) {
            PropertyChangeListener listener = map.get(key).getSecond();
            PropertyChangeListener[] pcls = getListeners(name);
            Stream.of(pcls).forEach(p -> {
                // Matching is by hashCode, so every registered listener with an equal hash is
                // removed.
                if (p.hashCode() == listener.hashCode()) {
                    support.removePropertyChangeListener(name, p);
                }
            });
        }
        Pair<Date, PropertyChangeListener> pair = new Pair<Date, PropertyChangeListener>(new Date(), pcl);
        map.put(key, pair);
        support.addPropertyChangeListener(name, pcl);

        if (logger.isDebugEnabled()) {
            PropertyChangeListener[] ps = getListeners(name);
            Stream.of(ps).forEach(p -> logger.debug("ps hash={}", p.hashCode()));
            map.forEach((s, p) -> logger.debug("map hash={}, key={}", p.getSecond().hashCode(), s));
        }
    }

    /**
     * Remove the property change listener of the property name
     *
     * @param name      the specific property name
     * @param pcl       the property change listener
     *
     */
    public void removePropertyChangeListener(String name, PropertyChangeListener pcl) {
        support.removePropertyChangeListener(name, pcl);
    }
 
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // PropertyChangeSupport does not deliver an event whose old and new values are equal and
        // non-null.
        support.firePropertyChange(evt);
    }

    /**
     * get property change listeners depends on the property name
     *
     * @param name      the specific property name
     * 
     * @return the property change listeners
     */
    public PropertyChangeListener[] getListeners(String name) {
        return support.getPropertyChangeListeners(name);
    }

    private void removeExpiredEntry() {
        Iterator<Map.Entry<String, Pair<Date, PropertyChangeListener>>> iter = map.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, Pair<Date, PropertyChangeListener>> entry = iter.next();
            Date d = entry.getValue().getFirst();
            // Counts calendar days in the system zone. Added on the 1st, the entry is kept through
            // the 6th (5 days) and removed from the 7th (6 days).
            long days = ChronoUnit.DAYS.between(d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(),  LocalDate.now());
            // remove the expired key when it existed over 5 days
            if (days > 5) {
                PropertyChangeListener expired = entry.getValue().getSecond();
                for (PropertyChangeListener p : support.getPropertyChangeListeners()) {
                    if (p instanceof PropertyChangeListenerProxy) {
                        PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy) p;
                        // Only a page's panel goes with its entry; a bean such as SdoWSController
                        // registers once for the web's lifetime and stays.
                        if (proxy.getListener() == expired && expired instanceof Component
                                && entry.getKey().startsWith(proxy.getPropertyName() + "_")) {
                            support.removePropertyChangeListener(proxy.getPropertyName(), expired);
                            break;
                        }
                    }
                }
                iter.remove();
            }
        }
    }

}
