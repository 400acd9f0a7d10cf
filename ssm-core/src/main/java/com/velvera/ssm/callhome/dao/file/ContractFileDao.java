/*
 * Persists site-location ContractBeans as Gson JSON, one file per id named "SiteLocation" plus the
 * id, inside the SiteLocation folder under the base path. The constructor creates the folder and
 * loads every stored contract to seed the company-name index. Single-record reads and writes hold
 * BaseDao's per-id read or write lock. save and update check for a duplicate company name, write
 * through saveInternal and notify listeners. The assign and remove helpers load the record, change
 * it and rewrite it through saveInternal with neither the check nor a notification, except for
 * assignContactGroups by name, which goes through save.
 */
package com.velvera.ssm.callhome.dao.file;

import com.google.gson.Gson;
import com.velvera.ssm.callhome.dao.CallHomeDaoExcetion;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.ContactGroupRef;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContractFileDao extends BaseDao implements IContractDao {

    private static Logger logger = LoggerFactory.getLogger(ContractFileDao.class);

    /**
     * A field initializer, so basePath from BaseDao has already been resolved when this runs.
     */
    private Path storePath = basePath.resolve(BasePathConfig.CONTRACT);

    private Gson gson = new Gson();

    /**
     * The folder must exist before getContracts lists it. join blocks until the index holds each
     * stored id mapped to its company name.
     */
    public ContractFileDao() {
        prepareStorePath(storePath);

        executor.submit(() -> {
            getContracts().parallelStream().forEach(c -> {
                putName(c.getContractId(), c.getCompany());
            });
        }).join();
    }

    @Override
    public List<ContractBean> getContracts() {
        // Runs on the shared DAO pool and blocks until done. It parses every regular file in the
        // folder, whatever its name, without taking the per-id locks. Files that are empty or
        // unreadable are skipped.
        return executor.submit(() ->
            Stream.of(storePath.toFile().listFiles())
            .filter(p -> p.isFile())
            .map(f -> f.toPath())
            .map(p -> readFromFile(p))
            .filter(s -> s != null && s.length() > 0)
            .map(s -> gson.fromJson(s, ContractBean.class))
            .collect(Collectors.toList())
        ).join();
    }

    @Override
    public ContractBean getContract(int aContractId) {
        String json = null;
        Path path = storePath.resolve(BasePathConfig.CONTRACT + aContractId);
        // Any exception from locking or reading is logged, and the method then returns null.
        try (AutoCloseableLock lock = getReadLock(aContractId).lock()) {
            if (!path.toFile().exists()) {
                return null;
            }
            json = readFromFile(path);
        } catch (Exception ex) {
            logger.error("", ex);
        }
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, ContractBean.class);
    }

    @Override
    public List<ContractBean> getContracts(Integer... aContractIds) {
        // Ids with no stored file are dropped; the rest keep the order of the arguments.
        return Stream.of(aContractIds)
                .map(this::getContract)
                .filter(d -> d != null).collect(Collectors.toList());
    }

    @Override
    public int save(ContractBean aContractBean) {
        // Validating before the write rejects a duplicate company name before anything touches
        // disk. CREATE is sent after a successful write whether or not the id already had a file.
        validate(aContractBean);
        int result = saveInternal(aContractBean);
        notifyEvent(aContractBean, IModelChangeListener.ChangeType.CREATE);
        return result;
    }

    int saveInternal(ContractBean aContractBean) {
        String json = gson.toJson(aContractBean);
        Path path = storePath.resolve(BasePathConfig.CONTRACT + aContractBean.getContractId());
        // Exceptions from the write are logged here and rethrown as CallHomeDaoExcetion. The name
        // index is updated only after the write succeeds.
        try (AutoCloseableLock lock = getWriteLock(aContractBean.getContractId()).lock()) {
            writeToFile(json, path);
            putName(aContractBean.getContractId(), aContractBean.getCompany());
        } catch (Exception ex) {
            logger.error("", ex);
            throw new CallHomeDaoExcetion("Failed to store site location.");
        }
        return aContractBean.getContractId();
    }

    /**
     * Checks the company against the other ids only, so renaming contract 3 to a company already
     * held by contract 5 throws, while re-saving contract 3 under its own company does not.
     */
    private void validate(ContractBean aContractBean) {
        if (checkNameDuplication(aContractBean.getContractId(), aContractBean.getCompany())) {
            throw new CallHomeDaoExcetion("Duplicate site location name.");
        }
    }

    @Override
    public void delete(int aContractId) {
        // Read before the write lock is taken, so the DELETE event carries the record's last
        // stored content. That event fires only if a file existed, but the name is dropped from
        // the index either way.
        ContractBean contract = getContract(aContractId);
        Path path = storePath.resolve(BasePathConfig.CONTRACT + aContractId);
        try (AutoCloseableLock lock = getWriteLock(aContractId).lock()) {
            if (path.toFile().exists()) {
                Files.delete(path);
                notifyEvent(contract, IModelChangeListener.ChangeType.DELETE);
            }
            removeName(aContractId);
        } catch (Exception ex) {
            logger.error("", ex);
            throw new CallHomeDaoExcetion("Failed to delete site location.");
        }
    }

    @Override
    public void update(ContractBean aContractBean) {
        validate(aContractBean);
        saveInternal(aContractBean);
        notifyEvent(aContractBean, IModelChangeListener.ChangeType.MODIFY);
    }

    @Override
    public void assignContact(int aContractId, ContactBean aContactBean) {
        // Goes straight to saveInternal, so this path makes no duplicate-name check and sends no
        // change event.
        ContractBean Contract = getContract(aContractId);
        if (Contract != null) {
            Contract.addContact(aContactBean);
            saveInternal(Contract);
        }
    }

    @Override
    public void assignContacts(int aContractId, List<ContactBean> aContactsList) {
        // Each contact triggers its own read-modify-write, so n contacts mean n file writes.
        aContactsList.stream().forEach(c -> assignContact(aContractId, c));
    }

    @Override
    public void assignContactGroup(int aContractId, ContactGroupBean aContactGroup) {
        ContractBean contract = getContract(aContractId);
        if (contract == null) {
            return;
        }
        contract.addContactGroup(aContactGroup);
        saveInternal(contract);
    }

    @Override
    public void assignContactGroups(int aContractId, List<ContactGroupBean> aContactGroupsList) {
        ContractBean contract = getContract(aContractId);
        if (contract == null || aContactGroupsList == null) {
            return;
        }
        // All groups are added before a single write.
        aContactGroupsList.forEach(cg -> contract.addContactGroup(cg));
        saveInternal(contract);
    }

    @Override
    public void assignContactGroups(int aContractId, String... aContactGroupName) {
        ContractBean contract = getContract(aContractId);

        if (contract == null) {
            return;
        }

        Stream.of(aContactGroupName)
        .map(s -> new ContactGroupRef(s))
        .forEach(cgr -> contract.addContactGroup(cgr));

        // Unlike the other assign and remove helpers, this calls save, so the company name is
        // validated and listeners receive a CREATE event.
        save(contract);
    }

    @Override
    public void removeContact(int aContractId, ContactBean aContactBean) {
        ContractBean contract = getContract(aContractId);
        if (contract == null || aContactBean == null) {
            return;
        }
        contract.removeContact(aContactBean);
        saveInternal(contract);
    }

    @Override
    public void removeContacts(int aContractId, List<ContactBean> aContactsList) {
        ContractBean contract = getContract(aContractId);
        if (contract == null || aContactsList == null) {
            return;
        }
        aContactsList.forEach(cb -> contract.removeContact(cb));
        saveInternal(contract);
    }

    @Override
    public void removeContacts(int aContractId, String... aContactName) {
        ContractBean contract = getContract(aContractId);

        if (contract == null) {
            return;
        }

        // Each name removes every reference whose name matches, and the contract is written once
        // at the end.
        Stream.of(aContactName).forEach(name -> removeContactByName(contract, name));

        saveInternal(contract);
    }

    private void removeContactByName(ContractBean contract, String aContactName) {
        contract.getContactsList().forEach(cr -> {
            // Objects.equals lets a null name match references that have no name.
            if (Objects.equals(cr.getContactName(), aContactName)) {
                contract.removeContact(cr);
            }
        });
    }

    @Override
    public void removeContactGroup(int aContractId, ContactGroupBean aContactGroup) {
        ContractBean contract = getContract(aContractId);
        if (contract == null || aContactGroup == null) {
            return;
        }
        contract.removeContactGroup(aContactGroup);
        saveInternal(contract);
    }

    @Override
    public void removeContactGroups(int aContractId, List<ContactGroupBean> aContactGroupsList) {
        ContractBean contract = getContract(aContractId);
        if (contract == null || aContactGroupsList == null) {
            return;
        }
        aContactGroupsList.forEach(cgb -> contract.removeContactGroup(cgb));
        saveInternal(contract);
    }

    @Override
    public void removeContactGroups(int aContractId, String... aContactGroupName) {
        ContractBean contract = getContract(aContractId);

        if (contract == null) {
            return;
        }

        // Each group name removes every group reference with that name, and the contract is
        // written once at the end.
        Stream.of(aContactGroupName).forEach(name -> removeContactGroupByName(contract, name));

        saveInternal(contract);
    }

    private void removeContactGroupByName(ContractBean contract, String aContactGroupName) {
        contract.getContactGroupsList().forEach(cgr -> {
            if (Objects.equals(cgr.getContactGroupName(), aContactGroupName)) {
                contract.removeContactGroup(cgr);
            }
        });
    }

}
