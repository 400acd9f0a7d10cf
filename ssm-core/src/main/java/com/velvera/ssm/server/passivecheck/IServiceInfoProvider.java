package com.velvera.ssm.server.passivecheck;

import java.util.List;

/**
 * Looks up the monitored services of a host, so that an event received for the host can be
 * turned into checks of the services it concerns.
 */
public interface IServiceInfoProvider {

    /**
     * The services of the host with the given object id; empty when the host is unknown.
     */
    List<ServiceInfo> getServices(int hostOid);

    /**
     * One service of a host: its object id and the key of the service template it uses.
     */
    class ServiceInfo {
        private int oid;
        private String key;

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return "ServiceInfo [oid=" + oid + ", key=" + key + "]";
        }
    }
}
