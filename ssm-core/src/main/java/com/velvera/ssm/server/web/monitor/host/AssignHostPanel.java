/*
 * Specialises the generic contact-assignment panel for monitored hosts. The two lookup methods
 * collect the host ids of the given beans and query the inherited contact and contact-group DAOs,
 * scoped by the application's SSM instance id. They then re-key the id-keyed results back to the
 * host bean objects. Each assign and remove method writes an action-log entry tagged with the
 * session id before it delegates to the matching config DAO. The naming helpers supply host names
 * and label keys for the base panel's display.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.AbstractAssignContactAndContactGroupPanel;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The panel for assign ContactGroup and Contact on hosts.
 */
public class AssignHostPanel extends AbstractAssignContactAndContactGroupPanel<HostDetailBean>  {
    private static final long serialVersionUID = 1L;

    public AssignHostPanel(String aId, List<HostDetailBean> aList, Dialog aDialog, ILayoutPage aLayout) {
        super(aId, aList, aDialog, aLayout);
    }


    @Override
    public Map<HostDetailBean, List<ContactGroupBean>> getContactGroups(Collection<HostDetailBean> aBeans) {
        // The array is sized from aBeans.size(), and the loop fills one slot per iterated bean.
        int[] ids = new int[aBeans.size()];
        int i = 0;
        for(HostDetailBean hdb: aBeans) {
            ids[i] = hdb.getHostId();
            i++;
        }
        // The DAO answers with a map keyed by host id.
        Map<Integer, List<ContactGroupBean>> resultTemp = mContactGroupDao.getContactGroupIdsByHosts(getSSMApp().getSSMInstanceID(), ids);
        Map<HostDetailBean, List<ContactGroupBean>> result = new HashMap<>();
        // The nested scan costs results × beans. Because of the break, only the first bean with a
        // matching id gets the list. A host the DAO leaves out gets no key at all, not an empty
        // list.
        for(Map.Entry<Integer, List<ContactGroupBean>> entry: resultTemp.entrySet()) {
            for(HostDetailBean hdb: aBeans) {
                // getHostId() is an int, so the Integer key is unboxed and the two ids are
                // compared by value.
                if(hdb.getHostId() == entry.getKey()) {
                    result.put(hdb, entry.getValue());
                    break;
                }
            }
        }
        return result;
    }


    @Override
    public Map<HostDetailBean, List<ContactBean>> getContacts(Collection<HostDetailBean> aBeans) {
        // This uses the same id collection and re-keying steps as getContactGroups, but against
        // the contact DAO.
        int[] ids = new int[aBeans.size()];
        int i = 0;
        for(HostDetailBean hdb: aBeans) {
            ids[i] = hdb.getHostId();
            i++;
        }
        Map<Integer, List<ContactBean>> resultTemp = mContactDao.getContactIdsByHosts(getSSMApp().getSSMInstanceID(), ids);
        Map<HostDetailBean, List<ContactBean>> result = new HashMap<>();
        for(Map.Entry<Integer, List<ContactBean>> entry: resultTemp.entrySet()) {
            for(HostDetailBean hdb: aBeans) {
                int hid = entry.getKey();
                List<ContactBean> values = entry.getValue();
                if(hdb.getHostId() == hid) {
                    result.put(hdb, values);
                    break;
                }
            }
        }
        return result;
    }


    @Override
    public void assignContact(ContactBean aContact, HostDetailBean aBean) throws Exception {
        // Without a session the log entry gets an empty session id instead of failing.
        String sessionId = getSession() != null ? getSession().getId() : "";
        String message = StringUtil.apendStrings("assignContact assign Contact '", aContact.getContactName(), "' from Host '", aBean.getHost(), "'");
        // The action is logged before the DAO call, so an entry exists even when the assignment
        // throws. DAO exceptions propagate to the caller.
        ActionLogUtil.logAction(sessionId, message);
        
        mContactConfigDao.assignToHost(aContact, aBean);
    }

    @Override
    public void assignContactGroup(ContactGroupBean aContactGroup, HostDetailBean aBean) throws Exception {
        String sessionId = getSession() != null ? getSession().getId() : "";
        String message = StringUtil.apendStrings("assignContactGroup assign ContactGroup '", aContactGroup.getContactGroupName(), "' from Host '", aBean.getHost(), "'");
        ActionLogUtil.logAction(sessionId, message);
        
        mContactGroupConfigDao.assignToHost(aContactGroup, aBean);
    }

    @Override
    public void removeContact(ContactBean aContact, HostDetailBean aBean) throws Exception {
        // This follows the same log-then-delegate order as the assign methods.
        String sessionId = getSession() != null ? getSession().getId() : "";
        String message = StringUtil.apendStrings("removeContact remove Contact '", aContact.getContactName(), "' from Host '", aBean.getHost(), "'");
        ActionLogUtil.logAction(sessionId, message);
        
        mContactConfigDao.removeFromHost(aContact, aBean);
    }

    @Override
    public void removeContactGroup(ContactGroupBean aContactGroup, HostDetailBean aBean) throws Exception {
        // This follows the same log-then-delegate order as the assign methods.
        String sessionId = getSession() != null ? getSession().getId() : "";
        String message = StringUtil.apendStrings("removeContactGroup remove ContactGroup '", aContactGroup.getContactGroupName(), "' from Host '", aBean.getHost(), "'");
        ActionLogUtil.logAction(sessionId, message);
        
        mContactGroupConfigDao.removeFromHost(aContactGroup, aBean);
    }


    @Override
    protected String getName(HostDetailBean aObject) {
        return aObject.getHost();
    }

    @Override
    protected String getNames(List<HostDetailBean> list) {
        // The host names are joined with ", ", so [web1, db2] becomes "web1, db2" and an empty
        // list becomes "".
        StringBuilder name = new StringBuilder();
        int count = 0;
        for(HostDetailBean bean: list) {
            if (count > 0) {
                name.append(", ");
            }
            name.append(bean.getHost());
            count++;
        }
        return name.toString();
    }


    @Override
    protected String getNameLabelKey() {
        // This returns a message resource key, not literal label text.
        return "HostBean.hostName";
    }


    @Override
    protected List<String> getBatchResultMeta() {
        // Arrays.asList returns a fixed-size list holding the two names "Id" and "host".
        return Arrays.asList("Id", "host");
    }
    
}
