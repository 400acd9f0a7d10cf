/*
 * Stores each recipient as one JSON file under the Recipient directory, named "Recipient" plus its
 * id, and serves reads, writes and contact or contact-group edits on those files. Reads of a
 * single recipient take a per-id read lock and writes take a per-id write lock; full listings scan
 * the directory without locks on the shared executor and wait for the result with join. The public
 * save and update paths validate the company name, write through saveInternal and then send a
 * change event, while the assign and remove helpers write through saveInternal alone. A private
 * SetupFileDao is used to refuse deletes of recipients referenced by a setup and to add or remove
 * a recipient in a setup.
 */
package com.velvera.ssm.callhome.dao.file;

import com.google.gson.Gson;
import com.velvera.ssm.callhome.dao.CallHomeDaoExcetion;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.ContactGroupRef;
import com.velvera.ssm.callhome.dao.vo.ContactRef;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.exception.DAOCheckException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follow the file layout (The store of each record is separate.)
 *
 *  +-Recipient1 (single json)
 *  +-Recipient2
 *  - ...
 *
 */
public class RecipientFileDao extends BaseDao implements IRecipientDao {

    private static Logger logger = LoggerFactory.getLogger(RecipientFileDao.class);

    /**
     * Each recipient lives in its own file directly in this directory; every method builds the
     * file name the same way, so id 7 always maps to Recipient/Recipient7.
     */
    private Path storePath = basePath.resolve("Recipient");

    private Gson gson;

    /**
     * Created by this DAO's own constructor; it is read to see whether a recipient is referenced
     * by any setup, and written when a recipient is assigned to or removed from a setup.
     */
    private SetupFileDao mSetupDao;

    /**
     * The store path must be prepared before the scan below reads it; the scan records each stored
     * recipient's id and company through putName, and join blocks the constructor until all are
     * recorded.
     */
    public RecipientFileDao(){
        gson = new Gson();
        prepareStorePath(storePath);
        mSetupDao = new SetupFileDao();
        executor.submit(()->{
            getRecipients().parallelStream()
                    .forEach(r->putName(r.getRecipientId(), r.getCompany()));
        }).join();
    }

    /**
     * Only regular files directly in the store directory are read, in parallel; files that read as
     * null or empty are skipped. No per-id lock is taken, and the order follows File.listFiles,
     * which is unspecified.
     */
    @Override
    public List<RecipientBean> getRecipients() {
        List<RecipientBean> beans = executor.submit(()->{
            return Stream.of(storePath.toFile().listFiles()).filter(p->p.isFile())
                    .map(f->f.toPath())
                    .parallel()
                    .map(p->readFromFile(p))
                    .filter(s->s!=null && s.length()>0)
                    .map(s->gson.fromJson(s, RecipientBean.class))
                    .collect(Collectors.toList());
        }).join();
        return beans;
    }

    /**
     * Every file is still read and parsed; the id filter is applied afterwards, so ids with no
     * stored file are simply absent from the result and an empty id collection gives an empty
     * list.
     */
    @Override
    public List<RecipientBean> getRecipients(Collection<Integer> aRecipientIds) {
        List<RecipientBean> beans = executor.submit(()->{
            return Stream.of(storePath.toFile().listFiles()).filter(p->p.isFile())
                    .map(f->f.toPath())
                    .parallel()
                    .map(p->readFromFile(p))
                    .filter(s->s!=null && s.length()>0)
                    .map(s->gson.fromJson(s, RecipientBean.class))
                    .filter(s->aRecipientIds.contains(s.getRecipientId()))
                    .collect(Collectors.toList());
        }).join();
        return beans;
    }

    @Override
    public RecipientBean getRecipient(int aRecipientId) {
        String json = null;
        Path path = storePath.resolve("Recipient"+aRecipientId);
        // The existence check and the read happen under the same read lock, so they see one state
        // of the file. A missing file gives null; a read error is logged and also ends in null.
        try (AutoCloseableLock lock = getReadLock(aRecipientId).lock()) {
            if (!path.toFile().exists()) {
                return null;
            }
            json = readFromFile(path);
        } catch(Exception ex){
            logger.error("", ex);
        }
        if (json == null){
            return null;
        }
        return gson.fromJson(json, RecipientBean.class);
    }

    /**
     * Validation runs before the write, so a duplicate company name throws CallHomeDaoExcetion and
     * nothing is stored. A write error throws CallHomeDaoExcetion, and no CREATE event is sent.
     */
    @Override
    public int save(RecipientBean aRecipientBean){
        validate(aRecipientBean);
        int result = saveInternal(aRecipientBean);
        notifyEvent(aRecipientBean, IModelChangeListener.ChangeType.CREATE);
        return result;
    }

    /**
     * Beans are handled one at a time: validate, write, CREATE event. If one fails, the exception
     * stops the loop, the earlier beans stay written with their events already sent, and no id
     * list is returned.
     */
    @Override
    public List<Integer> save(Collection<RecipientBean> aRecipientBeans) {
        List<Integer> resultList=new ArrayList<>();
        for (RecipientBean recipientBean : aRecipientBeans){
            validate(recipientBean);
            int result = saveInternal(recipientBean);
            notifyEvent(recipientBean, IModelChangeListener.ChangeType.CREATE);
            resultList.add(result);
        }
        return resultList;
    }

    /**
     * used inner lib; writes the recipient without validation or change events.
     *
     * @param aRecipientBean  recipient.
     * @return the recipient id.
     */
    int saveInternal(RecipientBean aRecipientBean){
        String json = gson.toJson(aRecipientBean);
        // Uses the same file name as getRecipient, so saving a bean whose id is already stored
        // overwrites that file.
        Path path = storePath.resolve("Recipient"+aRecipientBean.getRecipientId());

        // The name is recorded only after writeToFile returns. If it throws, the error is logged
        // and thrown as CallHomeDaoExcetion.
        try (AutoCloseableLock lock = getWriteLock(aRecipientBean.getRecipientId()).lock()) {
            writeToFile(json, path);
            putName(aRecipientBean.getRecipientId(), aRecipientBean.getCompany());
        } catch (Exception ex) {
            logger.error("", ex);
            throw new CallHomeDaoExcetion("Failed to save recipient.");
        }
        return aRecipientBean.getRecipientId();
    }

    @Override
    public void delete(int aRecipientId) {
        // The bean is read before the file is removed so that the DELETE event can carry the
        // stored recipient; it is null when no file existed.
        RecipientBean recipient = getRecipient(aRecipientId);
        // A recipient referenced by any setup cannot be deleted; DAOCheckException is thrown
        // before any lock or file change.
        if (checkRecipientUsed(aRecipientId)){
            throw new DAOCheckException("Cannot delete recipient. The recipient might have been assign to setup.");
        }
        Path path = storePath.resolve("Recipient"+aRecipientId);
        try (AutoCloseableLock lock = getWriteLock(aRecipientId).lock()) {
            // The event fires only when a file was actually removed, but the name is dropped
            // either way. If Files.delete throws, both are skipped and the error is thrown.
            if (path.toFile().exists()) {
                Files.delete(path);
                notifyEvent(recipient, IModelChangeListener.ChangeType.DELETE);
            }
            removeName(aRecipientId);
        } catch(Exception ex){
            logger.error("", ex);
            throw new CallHomeDaoExcetion("Failed to delete recipient.");
        }
    }

    /**
     * Returns false when the recipient is not stored, since a missing recipient has nothing to
     * protect.
     */
    private boolean checkRecipientUsed(int aRecipientId){
        if (mSetupDao == null){
            return false;
        }
        RecipientBean recipient = getRecipient(aRecipientId);
        if (recipient == null){
            return false;
        }
        // Compares the stored bean with equals against the recipients of every setup returned by
        // getSetups; distinct only removes repeats across setups before the match.
        boolean b = executor.submit(()->{
            return mSetupDao.getSetups().stream()
                    .flatMap(s -> s.getRecipients().stream())
                    .distinct()
                    .anyMatch(rr->rr.equals(recipient));
        }).join();
        return b;
    }

    /**
     * Same steps as save but sends MODIFY; there is no existence check, so updating an unknown id
     * creates its file.
     */
    @Override
    public void update(RecipientBean aRecipientBean) {
        validate(aRecipientBean);
        saveInternal(aRecipientBean);
        notifyEvent(aRecipientBean, IModelChangeListener.ChangeType.MODIFY);
    }

    @Override
    public void update(Collection<RecipientBean> aRecipientBeans) {
        for (RecipientBean recipientBean : aRecipientBeans){
            validate(recipientBean);
            saveInternal(recipientBean);
            notifyEvent(recipientBean, IModelChangeListener.ChangeType.MODIFY);
        }
    }

    /**
     * Read-modify-write through saveInternal: no name validation and no change event, and the lock
     * is not held between the read and the write. A missing recipient is skipped.
     */
    @Override
    public void assignContact(int aRecipientId, ContactBean aContactBean) {
        RecipientBean rec = getRecipient(aRecipientId);
        if (rec != null){
            rec.addContact(aContactBean);
            saveInternal(rec);
        }
    }

    @Override
    public void assignContacts(int aRecipientId, List<ContactBean> aContactsList) {
        RecipientBean recipient = getRecipient(aRecipientId);
        if (recipient != null){
            aContactsList.stream().forEach(c->recipient.addContact(c));
            saveInternal(recipient);
        }
    }

    /**
     * Assign a contact group to the recipient.
     * If the recipient did not exist, then skip.
     *
     * @param aRecipientId   recipient id.
     * @param aContactGroup  contact group.
     */
    public void assignContactGroup(int aRecipientId, ContactGroupBean aContactGroup){
        RecipientBean rec = getRecipient(aRecipientId);
        if (rec != null){
            rec.addContactGroup(aContactGroup);
            saveInternal(rec);
        }
    }

    /**
     * @param aRecipientId        recipient id.
     * @param aContactGroupsList  contact groups list.
     */
    public void assignContactGroups(int aRecipientId, List<ContactGroupBean> aContactGroupsList) {
        // Each group does its own read and write of the recipient, so n groups cost n file writes.
        aContactGroupsList.stream().forEach(cg->assignContactGroup(aRecipientId, cg));
    }

    /**
     * @param aRecipientId          recipient id.
     * @param aContactGroupName    the contact group names.
     */
    public void assignContactGroups(int aRecipientId, String... aContactGroupName){
        // Each name becomes a ContactGroupBean with only its name set before being assigned.
        Stream.of(aContactGroupName).map(s->{
           ContactGroupBean cg=new ContactGroupBean();
           cg.setContactGroupName(s);
           return cg;
        }).forEach(cg->assignContactGroup(aRecipientId, cg));
    }

    /**
     * Remove the contact from recipient.
     * If the recipient did not exist, then skip.
     *
     * @param aRecipientId   recipient id.
     * @param aContactBean   contact.
     */
    public void removeContact(int aRecipientId, ContactBean aContactBean) {
        RecipientBean rec = getRecipient(aRecipientId);
        if (rec != null){
            // The contact is wrapped in a ContactRef before removal; what counts as a match is
            // decided by RecipientBean.removeContact.
            ContactRef contactRef = new ContactRef(aContactBean);
            rec.removeContact(contactRef);
            saveInternal(rec);
        }
    }

    /**
     * @param aRecipientId    recipient id.
     * @param aContactsList   contacts list.
     */
    public void removeContacts(int aRecipientId, List<ContactBean> aContactsList) {
        // Each contact triggers its own read and write of the recipient.
        aContactsList.stream().forEach(c->removeContact(aRecipientId, c));
    }

    /**
     * No action if the contact is not in the recipient.
     *
     * @param aRecipientId    recipient id.
     * @param aContactName     the contact names.
     */
    public void removeContacts(int aRecipientId, String... aContactName){
        // The recipient is read once, all names are removed from that copy, and one write follows;
        // the write happens even when no name matched.
        RecipientBean rec = getRecipient(aRecipientId);
        if (rec == null){
            return;
        }
        Stream.of(aContactName).forEach(name->removeContactByName(rec, name));
        saveInternal(rec);
    }

    private void removeContactByName(RecipientBean recipient, String aContactName){
        recipient.getContactsList().forEach(cr->{
            // Objects.equals makes a null name match contacts whose name is also null.
            if (Objects.equals(cr.getContactName(), aContactName)){
                recipient.removeContact(cr);
            }
        });
    }

    public void removeContactGroup(int aRecipientId, ContactGroupBean aContactGroup){
        RecipientBean rec = getRecipient(aRecipientId);
        if (rec != null){
            ContactGroupRef contactGroupRef = new ContactGroupRef(aContactGroup);
            rec.removeContactGroup(contactGroupRef);
            saveInternal(rec);
        }
    }

    public void removeContactGroups(int aRecipientId, List<ContactGroupBean> aContactGroupsList) {
        aContactGroupsList.stream().forEach(cg->removeContactGroup(aRecipientId, cg));
    }

    /**
     * No action if the contact group is not in the recipient.
     *
     * @param aRecipientId          recipient id.
     * @param aContactGroupName    the contact group names.
     */
    public void removeContactGroups(int aRecipientId, String... aContactGroupName){
        RecipientBean rec = getRecipient(aRecipientId);
        if (rec == null){
            return;
        }
        // Same single read and single write as removeContacts by name, here matching contact group
        // names.
        Stream.of(aContactGroupName).forEach(name->removeContactGroupByName(rec, name));
        saveInternal(rec);
    }

    private void removeContactGroupByName(RecipientBean recipient, String aContactGroupName){
        recipient.getContactGroupsList().forEach(cgr->{
            if (Objects.equals(cgr.getContactGroupName(), aContactGroupName)){
                recipient.removeContactGroup(cgr);
            }
        });
    }

    /**
     * Adds the bean to the stored setup and saves it through SetupFileDao.save, which validates
     * the setup name, writes it and sends a CREATE event. An unknown setup id is skipped.
     */
    @Override
    public void assignToSetup(RecipientBean aRecipientBean, int aSetupId) {
        if (mSetupDao == null){
            return;
        }
        SetupBean setup = mSetupDao.getSetup(aSetupId);
        if (setup != null) {
            setup.addRecipient(aRecipientBean);
            mSetupDao.save(setup);
        }
    }

    @Override
    public void assignToSetups(RecipientBean aRecipientBean, Integer... aSetupIds) {
        Stream.of(aSetupIds).forEach(id->assignToSetup(aRecipientBean, id));
    }

    @Override
    public void removeFromSetup(RecipientBean aRecipientBean, int aSetupId) {
        if (mSetupDao == null){
            return;
        }
        SetupBean setup = mSetupDao.getSetup(aSetupId);
        if (setup != null) {
            setup.removeRecipient(aRecipientBean);
            mSetupDao.save(setup);
        }
    }

    @Override
    public void removeFromSetups(RecipientBean aRecipientBean, int... aSetupIds) {
        // Each id loads and saves the setup separately.
        IntStream.of(aSetupIds).forEach(id->removeFromSetup(aRecipientBean, id));
    }

    /**
     * Throws before anything is written when checkNameDuplication reports the id and company pair
     * as a duplicate.
     */
    private void validate(RecipientBean aRecipientBean) {
        if (checkNameDuplication(aRecipientBean.getRecipientId(),
                                 aRecipientBean.getCompany())){
            throw new CallHomeDaoExcetion("Duplicate recipient name.");
        }
    }

}
