package com.velvera.ssm.bmc;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * The class wraps together all the credentials used to connect to the BMC.
 */
public class BmcInterfaceConfig implements Serializable {

	/**
	 * The designated version ID for serialization
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Properties 
	 */
	private String ip;
    private String id;
    private String passwd;
    private BmcProtocol protocol;
    /** The BMC service port; 0 means the default port of the protocol. */
    private int port;

    /**
     * Instances come only from Builder.build() or clone(); ip and protocol have no setters
     * afterwards, while id and passwd do.
     */
    private BmcInterfaceConfig() {
		super();
	}

	public String getIp() {
		return ip;
	}
	
	public String getId() {
		return id;
	}
	
	/**
	 * Changing id or passwd alters equals and hashCode, so a config must not be mutated while it
	 * sits in a hash-based collection.
	 */
	public BmcInterfaceConfig setId(String aId) {
		this.id = aId;
		return this;
	}
	
	public String getPasswd() {
		return passwd;
	}
	
	public BmcInterfaceConfig setPasswd(String aPasswd) {
		this.passwd = aPasswd;
		return this;
	}
	
	public static Builder custom() {
		return new Builder();
	}
	
	/**
	 * The method clones the source BMC interface configuration with a given protocol.
	 * 
	 * @param src the source BMC interface configuration to be cloned
	 * @param protocol a given protocol
	 * @return the cloned BMC interface configuration
	 */
	public static BmcInterfaceConfig clone(BmcInterfaceConfig src, BmcProtocol protocol) {
	    // Copies the credentials from src and takes the protocol from the argument, e.g. turning
	    // an AUTO config into a KCS one; a null src throws NullPointerException.
	    var cfg = new BmcInterfaceConfig();
	    cfg.ip = src.ip;
	    cfg.id = src.id;
	    cfg.passwd = src.passwd;
	    cfg.protocol = protocol;
	    cfg.port = src.port;
	    return cfg;
	}
	
	public BmcProtocol getProtocol() {
		return protocol;
	}

	public int getPort() {
		return port;
	}
	
	@Override
    public int hashCode() {
        // All KCS configs hash alike from the protocol alone; this stays consistent with equals,
        // which still compares all four fields.
        if (protocol == BmcProtocol.KCS) {
            return Arrays.hashCode(new Object[] { protocol });
        }
        return Arrays.hashCode(new Object[] {this.ip, this.id, this.passwd, this.protocol });
    }
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BmcInterfaceConfig)) {
			return false;
		}
		
		BmcInterfaceConfig compareObj = (BmcInterfaceConfig) obj;
		
		if (!Objects.equals(this.ip, compareObj.getIp())) {
			return false;
		}
		if (!Objects.equals(this.id, compareObj.getId())) {
			return false;
		}
		if (!Objects.equals(this.passwd, compareObj.getPasswd())) {
			return false;
		}
		if (!Objects.equals(this.protocol, compareObj.getProtocol())) {
			return false;
		}
		
		return true;
	}

	public static class Builder {
        private String ip;
        private String id;
        private String passwd;
        private BmcProtocol protocol = BmcProtocol.AUTO; // default AUTO 
        private int port;

        private Builder() {
            super();
        }

        public Builder withIp(String ip) {
            this.ip = ip;
            return this;
        }
        public Builder withId(String id) {
            this.id = id;
            return this;
        }
        public Builder withPasswd(String passwd) {
            this.passwd = passwd;
            return this;
        }
        public Builder withProtocol(BmcProtocol protocol) {
            this.protocol = protocol;
            return this;
        }
        public Builder withPort(int port) {
            this.port = port;
            return this;
        }

        /**
         * No field is checked; unset values stay null, and equals treats two nulls as matching.
         */
        public BmcInterfaceConfig build() {
            var bmcInfo = new BmcInterfaceConfig();
            bmcInfo.ip = this.ip;
            bmcInfo.id = this.id;
            bmcInfo.passwd = this.passwd;
            bmcInfo.protocol = this.protocol;
            bmcInfo.port = this.port;
            return bmcInfo;
        }
    }
}
