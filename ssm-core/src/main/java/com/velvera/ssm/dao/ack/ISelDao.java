/*
 * Declares queries for SEL acknowledgement beans keyed by instance ID, narrowed by severity and
 * acked flag, host object, or record, plus saving and clearing a given bean.
 */
package com.velvera.ssm.dao.ack;

import com.velvera.ssm.dao.internal.ack.SelAckBean;

import java.util.List;

/**
 * The interface for acknowledgements of SEL (system event log) records.
 */
public interface ISelDao {

	public List<SelAckBean> getAllAcks(int instanceId);

	public List<SelAckBean> getAcks(int instanceId, int severity, int acked);

	public List<SelAckBean> getAcks(int instanceId, int hostObjectId);

	public SelAckBean getAck(int instanceId, int hostObjectId, int recordId);

	public void saveAcks(SelAckBean ack);

	public void clearAcks(SelAckBean ack);

}
