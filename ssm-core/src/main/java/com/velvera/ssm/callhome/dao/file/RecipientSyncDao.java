/*
 * Wraps a RecipientFileDao and runs the inherited syncModel on recipients as they are read or
 * saved while auto sync is on. Single reads write a synced recipient back when syncModel reports a
 * change, while list reads only sync the returned copies. Saves and updates sync first and then go
 * through the file DAO's validated save, and the remaining operations and listener registration
 * pass straight through, so listeners added here receive the file DAO's events.
 */
package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipientSyncDao extends ContactBaseSyncDao implements IRecipientDao, IModelChangeSubject {

    private static Logger logger = LoggerFactory.getLogger(RecipientSyncDao.class);

    /**
     * Read by the list methods; starts true.
     */
    private AtomicBoolean isAutoSync = new AtomicBoolean(true);

    private RecipientFileDao fileDao;

    public RecipientSyncDao() {
        fileDao = new RecipientFileDao();
    }

    @Override
    public List<RecipientBean> getRecipients() {
        List<RecipientBean> beans = executor.submit(()->{
            // Recipients are synced in memory only; nothing is written back here, so the stored
            // files keep their old contents.
            return fileDao.getRecipients().stream()
                    .filter(recipient->recipient!=null)
                    .map(recipient->{
                        if (isAutoSync.get()){
                            syncModel(recipient);
                        }
                        return recipient;
                    }).collect(Collectors.toList());
        }).join();
        return beans;
    }

    @Override
    public List<RecipientBean> getRecipients(Collection<Integer> aRecipientIds) {
        List<RecipientBean> beans = executor.submit(()->{
            return fileDao.getRecipients().stream()
                    .filter(recipient->recipient!=null && aRecipientIds.contains(recipient.getRecipientId()))
                    .map(recipient->{
                        if (isAutoSync.get()){
                            syncModel(recipient);
                        }
                        return recipient;
                    }).collect(Collectors.toList());
        }).join();
        return beans;
    }

    @Override
    public RecipientBean getRecipient(int aRecipientId) {
        // When auto sync is on and syncModel reports a change, the updated bean is written back
        // through saveInternal, without name validation or a change event.
        RecipientBean recipient = fileDao.getRecipient(aRecipientId);
        if (isAutoSync() && syncModel(recipient)){
            fileDao.saveInternal(recipient);
        }
        return recipient;
    }

    @Override
    public int save(RecipientBean aRecipientBean) {
        if (isAutoSync()) {
            syncModel(aRecipientBean);
        }
        // Syncing runs before the file DAO validates the company name, so the synced values are
        // what get checked and stored.
        return fileDao.save(aRecipientBean);
    }

    @Override
    public List<Integer> save(Collection<RecipientBean> aRecipientBeans) {
        List<Integer> resultList=new ArrayList<>();
        for (RecipientBean recipientBean : aRecipientBeans) {
            if (isAutoSync()) {
                syncModel(recipientBean);
            }
            resultList.add(fileDao.save(recipientBean));
        }
        return resultList;
    }

    @Override
    public void delete(int aRecipientId) {
        fileDao.delete(aRecipientId);
    }

    @Override
    public void update(RecipientBean aRecipientBean) {
        // Routes through save, so listeners receive a CREATE event for updates made here.
        save(aRecipientBean);
    }

    @Override
    public void update(Collection<RecipientBean> aRecipientBeans) {
        for (RecipientBean recipientBean : aRecipientBeans){
            save(recipientBean);
        }
    }

    @Override
    public void assignContact(int aRecipientId, ContactBean aContactBean) {
        fileDao.assignContact(aRecipientId, aContactBean);
    }

    @Override
    public void assignContacts(int aRecipientId, List<ContactBean> aContactsList) {
        fileDao.assignContacts(aRecipientId, aContactsList);
    }

    @Override
    public void assignToSetup(RecipientBean aRecipientBean, int aSetupId) {
        // Returns without change when no stored recipient has this id; the multi-setup form below
        // passes straight to the file DAO.
        if (fileDao.getRecipient(aRecipientBean.getRecipientId())==null){
            return;
        }
        fileDao.assignToSetup(aRecipientBean, aSetupId);
    }

    @Override
    public void assignToSetups(RecipientBean aRecipientBean, Integer... aSetupIds) {
        fileDao.assignToSetups(aRecipientBean, aSetupIds);
    }

    @Override
    public void removeFromSetup(RecipientBean aRecipientBean, int aSetupId) {
        fileDao.removeFromSetup(aRecipientBean, aSetupId);
    }

    @Override
    public void removeFromSetups(RecipientBean aRecipientBean, int... aSetupIds) {
        fileDao.removeFromSetups(aRecipientBean, aSetupIds);
    }

    /**
     * Loads every stored recipient, syncs them in parallel, and saves through saveInternal only
     * those for which syncModel returned true; join waits until all are written.
     */
    public void syncModel(){
        ForkJoinTask<?> task = executor.submit(() -> {
            fileDao.getRecipients().parallelStream()
                    .filter(this::syncModel)
                    .forEach(fileDao::saveInternal);
        });
        task.join();
    }

    public void syncModel(int aRecipientId){
        // getRecipient already syncs and saves a changed recipient when auto sync is on; this
        // second sync's result is not saved.
        syncModel(getRecipient(aRecipientId));
    }

    @Override
    public void addListener(IModelChangeListener aListener) {
        // Registering on the file DAO means the CREATE, MODIFY and DELETE events it sends reach
        // listeners added here.
        fileDao.addListener(aListener);
    }

    @Override
    public void removeListener(IModelChangeListener aListener) {
        fileDao.removeListener(aListener);
    }

}
