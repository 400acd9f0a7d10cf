/*
 * Adds an optional model-sync step in front of a ContractFileDao, which does the storage. When the
 * inherited auto-sync flag is on, beans go through the inherited syncModel(bean) before they are
 * returned or written. Single reads write a bean back when that call returns true, but list reads
 * only return it. Contact and contact-group assignment and removal pass straight to the file DAO,
 * and so does listener registration, so change events come from the file DAO itself.
 */
package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

import java.util.List;
import java.util.concurrent.ForkJoinTask;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ContractSyncDao extends ContactBaseSyncDao implements IContractDao, IModelChangeSubject {

    /**
     * Each instance owns its own ContractFileDao, and every call here goes through it.
     */
    private ContractFileDao fileDao = new ContractFileDao();

    @Override
    public List<ContractBean> getContracts() {
        // Reads every contract on the shared executor and blocks on join. Synced beans are
        // returned as changed in memory, but nothing is written back here, unlike getContract.
        return executor.submit(()-> 
            fileDao.getContracts().stream()
            .filter(contract -> contract != null)
            .map(contract -> {
                if (isAutoSync.get()) {
                    syncModel(contract);
                }
                return contract;
            })
            .collect(Collectors.toList())
        ).join();
    }

    @Override
    public ContractBean getContract(int aContractId) {
        ContractBean contract = fileDao.getContract(aContractId);
        // The contract is written back through saveInternal only when auto-sync is on and
        // syncModel returns true, so an unchanged contract needs no file write.
        if (isAutoSync() && syncModel(contract)) {
            fileDao.saveInternal(contract);
        }
        return contract;
    }
    
    @Override
    public List<ContractBean> getContracts(Integer... aContractIds) {
        // Each id goes through getContract, so each one may be synced and written back. Ids with
        // no contract drop out, and the order follows the arguments: ids 3, 99, 5 with 99 unknown
        // give contracts 3 and 5.
        return Stream.of(aContractIds)
            .map(this::getContract)
            .filter(d -> d != null)
            .collect(Collectors.toList());
    }

    @Override
    public int save(ContractBean aContractBean) {
        // Syncs before storing, so the saved copy carries the sync result. The returned int is
        // whatever the file DAO's save returns.
        if (isAutoSync()) {
            syncModel(aContractBean);
        }
        return fileDao.save(aContractBean);
    }

    @Override
    public void delete(int aContractId) {
        fileDao.delete(aContractId);
    }

    @Override
    public void update(ContractBean aContractBean) {
        // Same sync as save, then the file DAO's update path.
        if (isAutoSync()) {
            syncModel(aContractBean);
        }
        fileDao.update(aContractBean);
    }

    @Override
    public void assignContact(int aContractId, ContactBean aContactBean) {
        // This method and the other assign and remove methods below delegate unchanged, with no
        // sync step.
        fileDao.assignContact(aContractId, aContactBean);
    }

    @Override
    public void assignContacts(int aContractId, List<ContactBean> aContactsList) {
        fileDao.assignContacts(aContractId, aContactsList);
    }

    @Override
    public void assignContactGroup(int aContractId, ContactGroupBean aContactGroup) {
        fileDao.assignContactGroup(aContractId, aContactGroup);
    }

    @Override
    public void assignContactGroups(int aContractId, List<ContactGroupBean> aContactGroupsList) {
        fileDao.assignContactGroups(aContractId, aContactGroupsList);
    }

    @Override
    public void assignContactGroups(int aContractId, String... aContactGroupName) {
        fileDao.assignContactGroups(aContractId, aContactGroupName);
    }

    @Override
    public void removeContact(int aContractId, ContactBean aContactBean) {
        fileDao.removeContact(aContractId, aContactBean);
    }

    @Override
    public void removeContacts(int aContractId, List<ContactBean> aContactsList) {
        fileDao.removeContacts(aContractId, aContactsList);
    }

    @Override
    public void removeContacts(int aContractId, String... aContactName) {
        fileDao.removeContacts(aContractId, aContactName);
    }

    @Override
    public void removeContactGroup(int aContractId, ContactGroupBean aContactGroup) {
        fileDao.removeContactGroup(aContractId, aContactGroup);
    }

    @Override
    public void removeContactGroups(int aContractId, List<ContactGroupBean> aContactGroupsList) {
        fileDao.removeContactGroups(aContractId, aContactGroupsList);
    }

    @Override
    public void removeContactGroups(int aContractId, String... aContactGroupName) {
        fileDao.removeContactGroups(aContractId, aContactGroupName);
    }

    /**
     * A full pass that runs whatever the auto-sync flag says: all contracts are synced in parallel
     * on the executor, and only those for which syncModel returns true are saved. The caller waits
     * on join until every write is done.
     */
    public void syncModel() {
        ForkJoinTask<?> task =
            executor.submit(()-> {
                fileDao.getContracts().stream()
                    .parallel()
                    .filter(this::syncModel)
                    .forEach(fileDao::saveInternal);
            });
        task.join();
    }

    public void syncModel(int aContractId) {
        // getContract has already synced and written back when auto-sync is on. This second sync
        // is saved only when syncModel returns true; unknown ids are skipped.
        ContractBean contract = getContract(aContractId);
        if (contract != null && syncModel(contract)) {
            fileDao.saveInternal(contract);
        }
    }

    @Override
    public void addListener(IModelChangeListener aListener) {
        // Listeners are kept by the file DAO, which sends the events.
        fileDao.addListener(aListener);
    }

    @Override
    public void removeListener(IModelChangeListener aListener) {
        fileDao.removeListener(aListener);
    }
}
