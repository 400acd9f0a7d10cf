package com.velvera.ssm.ipmi.nm;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.StringUtil;

/**
 * The exception represent invalid domain ID (this domain doesn't exist).
 */
public class DomainNotExistException extends NMException {
	
	private static final long serialVersionUID = 254247838253128525L;
	
	/**
	 * -1 means no next valid domain was reported.
	 */
	private int mDomainID = -1;
	private int mNextDomainID = -1;
	private String mMessage = "Invalid domain.";
	
	/**
	 * The base construction of DomainNotExistException.
	 * @param aDomainID The Invalid domain ID.
	 */
	public DomainNotExistException(int aDomainID) {
		setInvalidDomainIDMessage(aDomainID);
		mDomainID = aDomainID;
	}
	
	/**
	 * The base construction of DomainNotExistException.
	 * @param aDomainID The Invalid domain ID.
	 * @param aNextDomainID The next valid domain id.
	 */
	public DomainNotExistException(int aDomainID, int aNextDomainID) {
		setInvalidAndNextDomainIDMessage(aDomainID, aNextDomainID);
		mDomainID = aDomainID;
		mNextDomainID = aNextDomainID;
	}
	
	/**
	 * The base construction of DomainNotExistException.
	 * @param aDomainID The Invalid domain ID.
	 * @param aIpmiMessage The ipmi message for getting error code and message,
	 * in some case, the invalid domain will return valid domain ID instead of return pure error message.
	 */
	public DomainNotExistException(int aDomainID, IPMIMessage aIpmiMessage) {
		mDomainID = aDomainID;
		
		// A non-zero byte 4 means byte 3 carries the next valid domain ID. For example,
		// data[3]=0x02 and data[4]=0x01 give next domain 2. Shorter data falls back to the plain
		// message.
		if(aIpmiMessage.data.length >= 5 && aIpmiMessage.data[4] != 0) {
			// The & 0xff mask reads 0x80..0xFF as 128..255 instead of a negative value.
			mNextDomainID = aIpmiMessage.data[3] & 0xff;
			setInvalidAndNextDomainIDMessage(aDomainID, aIpmiMessage.data[3] & 0xff);
		} else {
			setInvalidDomainIDMessage(aDomainID);
		}
		
	}
	
	private void setInvalidAndNextDomainIDMessage(int aDomainID, int aNextDomainID) {
		mMessage = StringUtil.apendStrings("Domain ", String.valueOf(aDomainID), "doesn't exist, next domain is ",
			String.valueOf(aNextDomainID), ".");
	}
	
	private void setInvalidDomainIDMessage(int aDomainID) {
		mMessage = StringUtil.apendStrings("Domain ", String.valueOf(aDomainID), "doesn't exist.");
	}
	
	/**
	 * Get domain id.
	 * @return The current invalid domain ID.
	 */
	public int getDomainID() {
		return mDomainID;
	}
	
	/**
	 * Get next valid domain.
	 * @return The next valid domain ID. If not exist, -1 will be return.
	 */
	public int getNextValidDomainID() {
		return mNextDomainID;
	}
	
	/**
	 * Override the message of exception.
	 */
	@Override
	public String getMessage() {
		// Returns this class's own message field; the superclass message is never set by these
		// constructors.
		return mMessage;
	}
}
