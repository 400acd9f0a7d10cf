/*
 * Adapts the generic contact and contact-group assignment panel to monitored services, each
 * carrying an integer service id plus host and service names. The two lookup methods collect the
 * service ids, ask a DAO for the lists belonging to those ids under the current getSSMInstanceID,
 * then map each result back onto the bean that was passed in. The four assign and remove methods
 * each write an action-log entry tagged with the session id before calling the matching config
 * DAO, so the entry exists even when the DAO call throws. The remaining overrides supply the
 * names, the label key and the batch result columns the base panel displays.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignServicePanel extends AbstractAssignContactAndContactGroupPanel<ServiceDetailBean> {

	private static final long serialVersionUID = 1L;

	public AssignServicePanel(String aId, List<ServiceDetailBean> aList, Dialog aDialog, ILayoutPage aLayout) {
		super(aId, aList, aDialog, aLayout);
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#getContacts(java.util.Collection)
	 */
	@Override
	public Map<ServiceDetailBean, List<ContactBean>> getContacts(Collection<ServiceDetailBean> aBeans) {
		// The id array follows the collection's iteration order, one slot per bean, so its length
		// always equals aBeans.size().
		int[] ids = new int[aBeans.size()];
		int i = 0;
		for (ServiceDetailBean sdb : aBeans) {
			ids[i] = sdb.getServiceId();
			i++;
		}
		// The DAO result is keyed by service id; any service missing from it gets no key at all in
		// the returned map, so callers must expect absent entries.
		Map<Integer, List<ContactBean>> resultTemp = mContactDao.getContactIdsByServices(getSSMApp().getSSMInstanceID(), ids);
		Map<ServiceDetailBean, List<ContactBean>> result = new HashMap<ServiceDetailBean, List<ContactBean>>();
		for (Map.Entry<Integer, List<ContactBean>> entry : resultTemp.entrySet()) {
			// Each returned id is matched by a linear scan over aBeans, giving ids times beans
			// comparisons in total.
			for (ServiceDetailBean sdb : aBeans) {
				if (sdb.getServiceId() == entry.getKey()) {
					result.put(sdb, entry.getValue());
					// The break means that if two beans share a service id, only the first one in
					// iteration order receives the list; for beans with ids 5, 5 and 7 and a DAO
					// result of {5: [a]}, only the first id-5 bean appears in the result.
					break;
				}
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#getContactGroups(java.util.Collection)
	 */
	@Override
	public Map<ServiceDetailBean, List<ContactGroupBean>> getContactGroups(Collection<ServiceDetailBean> aBeans) {
		int[] ids = new int[aBeans.size()];
		int i = 0;
		for (ServiceDetailBean sdb : aBeans) {
			ids[i] = sdb.getServiceId();
			i++;
		}
		// Same id collection and remapping as getContacts, but it uses the contact-group DAO, so
		// the absent-entry and duplicate-id rules apply here too.
		Map<Integer, List<ContactGroupBean>> resultTemp = mContactGroupDao.getContactGroupIdsByServices(getSSMApp().getSSMInstanceID(), ids);
		Map<ServiceDetailBean, List<ContactGroupBean>> result = new HashMap<ServiceDetailBean, List<ContactGroupBean>>();
		for (Map.Entry<Integer, List<ContactGroupBean>> entry : resultTemp.entrySet()) {
			for (ServiceDetailBean sdb : aBeans) {
				if (sdb.getServiceId() == entry.getKey()) {
					result.put(sdb, entry.getValue());
					break;
				}
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#assignContact(com.velvera.ssm.dao.contact.vo.ContactBean, java.lang.Object)
	 */
	@Override
	public void assignContact(ContactBean aContact, ServiceDetailBean aBean) throws Exception {
		// With no session the id falls back to an empty string, so logging still runs instead of
		// failing on a null session.
		String sessionId = (getSession() != null) ? getSession().getId() : "";
		String message = StringUtil.apendStrings("assignContact assign Contact '", aContact.getContactName(),
				"' to service '", aBean.getService(), "' of Host '", aBean.getHost(), "'");
		// Logging comes before the DAO call, so an assignment that later throws is still recorded.
		ActionLogUtil.logAction(sessionId, message);
		mContactConfigDao.assignToService(aContact, aBean);
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#assignContactGroup(com.velvera.ssm.dao.contact.vo.ContactGroupBean, java.lang.Object)
	 */
	@Override
	public void assignContactGroup(ContactGroupBean aContactGroup, ServiceDetailBean aBean)
	        throws Exception {
		String sessionId = (getSession() != null) ? getSession().getId() : "";
		String message = StringUtil.apendStrings("assignContactGroup assign ContactGroup '",
				aContactGroup.getContactGroupName(), "' to service '", aBean.getService(), "' of Host '",
				aBean.getHost(), "'");
		ActionLogUtil.logAction(sessionId, message);
		mContactGroupConfigDao.assignToService(aContactGroup, aBean);
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#removeContact(com.velvera.ssm.dao.contact.vo.ContactBean, java.lang.Object)
	 */
	@Override
	public void removeContact(ContactBean aContact, ServiceDetailBean aBean) throws Exception {
		String sessionId = (getSession() != null) ? getSession().getId() : "";
		// The removal message reuses the "to service" wording of the assign message.
		String message = StringUtil.apendStrings("removeContact remove Contact '", aContact.getContactName(),
				"' to service '", aBean.getService(), "' of Host '", aBean.getHost(), "'");
		ActionLogUtil.logAction(sessionId, message);
		mContactConfigDao.removeFromService(aContact, aBean);
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#removeContactGroup(com.velvera.ssm.dao.contact.vo.ContactGroupBean, java.lang.Object)
	 */
	@Override
	public void removeContactGroup(ContactGroupBean aContactGroup, ServiceDetailBean aBean)
	        throws Exception {
		String sessionId = (getSession() != null) ? getSession().getId() : "";
		String message = StringUtil.apendStrings("removeContactGroup remove ContactGroup '",
				aContactGroup.getContactGroupName(), "' to service '", aBean.getService(), "' of Host '",
				aBean.getHost(), "'");
		ActionLogUtil.logAction(sessionId, message);
		mContactGroupConfigDao.removeFromService(aContactGroup, aBean);
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#getName(java.lang.Object)
	 */
	@Override
	protected String getName(ServiceDetailBean aObject) {
		// Only the service name is returned, without the host, unlike getNames.
		return aObject.getService();
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#getNames(java.util.List)
	 */
	@Override
	protected String getNames(List<ServiceDetailBean> list) {
		// Joins beans as "host: service" separated by commas; for (web1, http) and (db1, ping) the
		// result is "web1: http, db1: ping", and an empty list gives "".
		StringBuilder name = new StringBuilder();
		int count = 0;
		for (ServiceDetailBean bean : list) {
			if (count > 0) {
				name.append(", ");
			}
			name.append(bean.getHost()).append(": ");
			name.append(bean.getService());
			count++;
		}
		return name.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#getNameLabelKey()
	 */
	@Override
	protected String getNameLabelKey() {
		return "ServiceDetailBean.service";
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel#getBatchResultMeta()
	 */
	@Override
	protected List<String> getBatchResultMeta() {
		// The three batch result column names are returned in this fixed order.
		return Arrays.asList("Id", "host", "service");
	}
}
