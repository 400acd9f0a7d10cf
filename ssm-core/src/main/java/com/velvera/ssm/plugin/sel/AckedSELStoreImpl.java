package com.velvera.ssm.plugin.sel;

import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.bmc.sel.ack.AckedSELStore;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * APIs to configure informational SEL acknowledgement status
 */
public class AckedSELStoreImpl implements AckedSELStore {

    private static Logger logger = LoggerFactory.getLogger(AckedSELStoreImpl.class);

    private int hostOid;
    
    public AckedSELStoreImpl(int aHostOid) {
	setHostOid(aHostOid);
    }
    
    /**
     * Get all acked informational SELs
     * 
     * @return list of acked informational SELs
     */
    @Override
    public List<SELRecordBean> getAckedSels() {
	// Each call opens a new SelFileStore for the current hostOid. A later setHostOid affects only
	// later calls.
	final ISelStore store = createSelFileStore();
	List<SELRecordBean> sels = null;
	// Read failures are logged and give an empty list instead of throwing.
	try {
	    sels = store.getSels();
	} catch (Exception e) {
	    logger.error("hoid[{}]", hostOid, e);
	}

	if (sels == null)
	    return Collections.emptyList();

	// Only ACKED records are returned; UNSUPPORT and every other state are filtered out.
	return sels.stream().filter(s -> s.getAck() == AckedEnum.ACKED).collect(Collectors.toList());
    }

    /**
     * Update SEL records from {@link AckedSELStoreImpl#getAckedSels() getSels}
     * 
     * @param ackedSELs the list of SEL records which their ack is updated
     */
    @Override
    public void updateAckedSels(List<SELRecordBean> ackedSELs) {
	final ISelStore store = createSelFileStore();
	// Failures from the store, such as UncheckedIOException, reach the caller.
	store.updateSels(ackedSELs);
    }

    public AckedSELStoreImpl setHostOid(int aHostOid) {
	hostOid = aHostOid;
	return this;
    }

    ISelStore createSelFileStore() {
	return new SelFileStore(hostOid);
    }

}
