package com.velvera.ssm.plugin.sel;

import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

/**
 * Common behavior for SEL store
 */
public interface ISelStore {

    /**
     * Get existed SEL records
     * 
     * @return the list of existed SEL records
     */
    List<SELRecordBean> getSels();

    /**
     * 
     * @param list the list of SEL records after report from BMC
     */
    void updateSels(List<SELRecordBean> list);

    /**
     * Sets the ack of the single record that matches both the ID and the timestamp.
     */
    void updateAck(SelKey aSelKey, AckedEnum aAckedEnum);

    /**
     * A record is identified by its ID together with its timestamp. The same ID with a different
     * timestamp counts as a different record.
     */
    class SelKey {
	private int recordID;
	private byte[] timeStamp;

	public SelKey(int aRecordID, byte[] aTimeStamp) {
	    recordID = aRecordID;
	    timeStamp = aTimeStamp;
	}

	public int getRecordID() {
	    return recordID;
	}

	public byte[] getTimeStamp() {
	    return timeStamp;
	}

    }
}
