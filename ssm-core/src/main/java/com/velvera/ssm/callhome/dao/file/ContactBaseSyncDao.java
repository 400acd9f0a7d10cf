/*
 * Reconciles the contact and contact-group references held in a ContactBaseBean with the server
 * model objects that the provider's adapter returns for iid. syncModel runs three steps in order.
 * syncContact and syncContactGroup each rebuild their reference list when any reference cannot be
 * resolved, then refresh the name and oid of the remaining references and report whether anything
 * changed. syncContactData then rebuilds the bean's resolved contact data from direct contacts
 * plus the members of its groups. Only the first two steps count toward the returned flag.
 */
package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.callhome.dao.vo.ContactBaseBean;
import com.velvera.ssm.callhome.dao.vo.ContactData;
import com.velvera.ssm.callhome.dao.vo.ContactGroupRef;
import com.velvera.ssm.callhome.dao.vo.ContactRef;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @brief the contact related beans will extends from this abstract class
 */
public abstract class ContactBaseSyncDao extends SyncModel {
    protected static ForkJoinPool executor = DaoExecutor.get();

    /**
     * Injected field; when it is absent, every sync method here returns false or null and leaves
     * the bean untouched.
     */
    @Autowired
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    /**
     * @param aContactBase
     * @return true if the bean object is changed due to sync data, otherwise false
     */
    protected boolean syncModel(ContactBaseBean aContactBase) {
        if (serverModelContextAdapterProvider == null || aContactBase == null) {
            return false;
        }

        ServerModelContextAdapter adpater = serverModelContextAdapterProvider.provide(iid);
        if (adpater == null) {
            return false;
        }

        // Each step sits on the left of ||, so each always runs even after an earlier step has
        // reported a change.
        AtomicBoolean changed = new AtomicBoolean(false);

        changed.set(syncContact(aContactBase) || changed.get());

        changed.set(syncContactGroup(aContactBase) || changed.get());

        // Runs even when nothing changed, and its effect is not reflected in the return value.
        syncContactData(aContactBase);

        return changed.get();
    }

    /**
     * Tries the oid first, when sync-by-oid is enabled and an oid is set. If that finds nothing,
     * it falls back to the name when sync-by-name is enabled. Returns null if neither lookup
     * resolves.
     */
    private IContactObject findObj(ContactRef cr) {
        if (serverModelContextAdapterProvider == null) {
            return null;
        }
        
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(iid);
        if (adapter == null) {
            return null;
        }

        if (isSyncByOid() && cr.getOid() != null) {
            String key = adapter.getObjectKey(cr.getOid());
            if (key != null) {
                IContactObject cObj = adapter.getContact(key);
                if (cObj != null) {
                    return cObj;
                }
            }
        }

        if (isSyncByName() && cr.getContactName() != null) {
            return adapter.getContact(cr.getContactName());
        }
        return null;
    }
    
    /**
     * Returns true when the backend object is missing or the reference had to be corrected. When
     * the names match, only the oid is checked: if it differs, it is replaced. When the names
     * differ, only the name is replaced in this call, and the oid is left as it was.
     */
    private boolean syncContactNameOid(ContactRef cr) {
        IContactObject co = findObj(cr);
        if (co == null) {
            return true;
        }

        if (cr.getContactName() != null && cr.getContactName().equals(co.getContactName())) {
            if (cr.getOid() != null && cr.getOid().equals(co.getId())) {
                return false;
            } else {
                cr.setOid(co.getId());
                return true;
            }
        } else {
            cr.setContactName(co.getContactName());
            return true;
        }
    }

    /**
     * @param aContactBase
     * @return true if contact is changed by comparing with backend contact objects
     */
    private boolean syncContact(ContactBaseBean aContactBase) {
        if (aContactBase == null) {
            return false;
        }

        if (serverModelContextAdapterProvider == null) {
            return false;
        }
        
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(iid);
        if (adapter == null) {
            return false;
        }

        AtomicBoolean changed = new AtomicBoolean(false);
        // A single unresolvable reference is enough to trigger a full rebuild of the contact list.
        boolean contactNotExisted = aContactBase.getContactsList()
                .stream()
                .anyMatch(cr -> findObj(cr) == null);
        
        if(contactNotExisted) {
            changed.set(true);
            // Copies the list before clearing, because clearContacts empties the list that
            // getContactsList returns.
            List<ContactRef> list = new ArrayList<>(aContactBase.getContactsList());
            aContactBase.clearContacts();
            // Unresolved references are dropped. Each resolved one is re-added as a ContactBean
            // converted from the backend object, with its object id set.
            list.stream()
                .map(cr -> findObj(cr))
                .filter(co -> co != null)
                .map(co -> {
                    ContactBean cb = ConverterUtils.convertToContactBean(co);
                    cb.setContactObjectId(co.getId());
                    return cb;
                })
                .forEach(co -> aContactBase.addContact(co));
        }
        
        // Uses non-short-circuit | so syncContactNameOid runs for every reference, not just until
        // the first change.
        aContactBase.getContactsList().stream()
        .filter(cr -> cr != null)
        .forEach(cr -> changed.set(syncContactNameOid(cr) | changed.get()));

        return changed.get();
    }

    /**
     * Unlike the contact lookup, this one tries the oid whatever the sync flags say. When the oid
     * maps to a key, the result of getContactgroup(key) is returned as is, without falling back to
     * the name.
     */
    private IContactgroupObject findObj(ContactGroupRef cgr) {
        if (serverModelContextAdapterProvider == null) {
            return null;
        }
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(iid);
        if (adapter == null) {
            return null;
        }
        if (cgr.getOid() != null) {
            String key = adapter.getObjectKey(cgr.getOid());
            if (key != null) {
                return adapter.getContactgroup(key);
            }
        }

        if (cgr.getContactGroupName() != null) {
            return adapter.getContactgroup(cgr
                    .getContactGroupName());
        }
        return null;
    }

    /**
     * Same rules as syncContactNameOid, applied to groups: a missing object or a corrected name or
     * oid returns true, and a full match returns false.
     */
    private boolean syncContactGroupNameOid(ContactGroupRef cgr) {
        IContactgroupObject cgo = findObj(cgr);

        if (cgo == null) {
            return true;
        }

        if (cgr.getContactGroupName() != null
                && Objects.equals(cgr.getContactGroupName(), cgo.getContactgroupName())) {

            if (cgr.getOid() != null && Objects.equals(cgr.getOid(), cgo.getId())) {
                return false;
            } else {
                cgr.setOid(cgo.getId());
                return true;
            }

        } else {
            cgr.setContactGroupName(cgo.getContactgroupName());
            return true;
        }
    }

    /**
     * @param aContactBase
     * @return true if there is contact group changed
     */
    private boolean syncContactGroup(ContactBaseBean aContactBase) {
        // Needs a non-null bean; syncModel checks this before calling.
        AtomicBoolean changed = new AtomicBoolean(false);
        boolean contactGroupNotExisted = aContactBase.getContactGroupsList().stream()
            .anyMatch(cgr -> findObj(cgr) == null);
        
        if(contactGroupNotExisted) {
            changed.set(true);
            List<ContactGroupRef> list = new ArrayList<>(aContactBase.getContactGroupsList());
            aContactBase.clearContactGroups();
            list.stream()
                .map(cgr -> findObj(cgr))
                .filter(cgo -> cgo != null)
                .map(cgo -> {
                    ContactGroupBean cgb = ConverterUtils.convertToContactGroupBean(cgo);
                    cgb.setContactgroupObjectId(cgo.getId());
                    return cgb;
                })
                .forEach(cgb -> aContactBase.addContactGroup(cgb));
        }

        aContactBase
        .getContactGroupsList().stream()
        .filter(cgr -> cgr != null)
        .forEach(cgr -> changed.set(syncContactGroupNameOid(cgr) | changed.get()));
        return changed.get();
    }

    /**
     * Resolves every reference again and expands each group through getResolvedContacts. distinct
     * drops entries that are equal under ContactData.equals, so a contact that is both listed
     * directly and reached through a group appears once when those entries compare equal. The old
     * list is cleared before the new entries are added.
     */
    private void syncContactData(ContactBaseBean aContactBase) {
        Stream<ContactData> contacts = aContactBase.getContactsList().stream()
                .map(this::findObj)
                .filter(co -> co != null)
                .map(ContactData::new);
        Stream<ContactData> contactsFromGroup = aContactBase.getContactGroupsList().stream()
                .map(this::findObj)
                .filter(cgo -> cgo != null)
                .flatMap(cgo -> cgo.getResolvedContacts().stream())
                .filter(co -> co != null)
                .map(ContactData::new);

        List<ContactData> contactDatas = Stream.concat(contacts, contactsFromGroup)
                .distinct().collect(Collectors.toList());

        aContactBase.clearContactDatas();
        contactDatas.forEach(cd -> aContactBase.addContactData(cd));
    }
}
