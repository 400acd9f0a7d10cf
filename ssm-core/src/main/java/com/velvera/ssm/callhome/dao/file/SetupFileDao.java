/*
 * Stores each setup as one JSON file named "Setup" plus its id, and builds detail views that join
 * a setup with its devices and recipients. getSetup reads the file under a per-id read lock, drops
 * recipients that are no longer stored, swaps the rest for freshly read copies and refreshes the
 * customer. Saving validates the setup name, writes under a per-id write lock and sends a CREATE
 * event; a SetupDetailBean first has its recipients saved through the recipient DAO. The recipient
 * and customer DAOs are optional injections, and each method that uses them returns early or skips
 * that step when they are null.
 */
package com.velvera.ssm.callhome.dao.file;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.velvera.ssm.callhome.dao.CallHomeDaoExcetion;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Follow the file layout (The store of each record is separate.)
 *
 *  +-Setup1 (single json)
 *  +-Setup2
 *  - ...
 */
public class SetupFileDao extends BaseDao {

    private static Logger logger = LoggerFactory.getLogger(SetupFileDao.class);

    /**
     * Each setup is one file in this directory; id 3 maps to Setup/Setup3.
     */
    private Path storePath = basePath.resolve("Setup");

    private Gson gson;

    /**
     * Created in the constructor, so it is set whenever a SetupFileDao is built this way; used
     * only for the device lookups of the detail view.
     */
    DeviceFileDao mDeviceDao;

    @Autowired(required = false)
    @Inject
    @Qualifier("recipientDao")
    IRecipientDao mRecipientDao;

    @Autowired(required = false)
    @Inject
    @Qualifier("customerDao")
    ICustomerDao mCustomerDao;

    /**
     * Registers every stored setup's id and name through putName and blocks with join until done.
     */
    public SetupFileDao(){
        gson = new Gson();
        mDeviceDao = new DeviceFileDao();
        prepareStorePath(storePath);
        executor.submit(()->{
            getSetups().parallelStream()
                    .forEach(setup->putName(setup.getSetupId(), setup.getSetupName()));
        }).join();
    }

    /**
     * Removes recipients that no longer exist, then syncs the recipients
     * and the customer of the setup.
     *
     * @param aSetupId  setup id.
     * @return the setup, or null if it does not exist.
     */
    public SetupBean getSetup(int aSetupId){
        String json = null;
        Path path = storePath.resolve("Setup"+aSetupId);
        // A missing file gives null; a read error is logged and also ends in null.
        try (AutoCloseableLock lock = getReadLock(aSetupId).lock()) {
            if (!path.toFile().exists()) {
                return null;
            }
            json = readFromFile(path);
        } catch (Exception ex) {
            logger.error("", ex);
        }
        if (json == null){
            return null;
        }
        SetupBean setup = gson.fromJson(json, SetupBean.class);
        // Stale recipients are dropped before syncRecipients, so only recipients that still exist
        // are re-read.
        filterNoExistedRecipients(setup);
        syncRecipients(setup);
        syncCustomer(setup);
        return setup;
    }

    private void filterNoExistedRecipients(SetupBean setup) {
        if (mRecipientDao == null){
            return;
        }
        // The stale recipients are collected into a list before any removal, so the setup's
        // recipient list is not changed while the parallel stream is still reading it.
        executor.submit(()->{
            List<RecipientBean> recs = setup.getRecipients();
            recs.parallelStream()
                    .filter(this::checkRecipientExisted)
                    .collect(Collectors.toList())
                    .forEach(r->setup.removeRecipient(r));
        }).join();
    }

    private void syncRecipients(SetupBean setup){
        if (mRecipientDao == null){
            return;
        }
        // The ids are copied first because addRecipient may change the list being read.
        List<Integer> ids = setup.getRecipients().stream().map(r->r.getRecipientId()).collect(Collectors.toList());
        executor.submit(()->{
            ids.stream()
                    .forEach(id->{
                        RecipientBean rec = mRecipientDao.getRecipient(id);
                        if (rec != null){
                            setup.addRecipient(rec);
                        }
                    });
        }).join();
    }

    private void syncCustomer(SetupBean setup){
        if (mCustomerDao == null){
            return;
        }
        if (setup.getCustomer()!=null) {
            // When the customer id is no longer found, the stored customer is kept.
            CustomerBean customer = mCustomerDao.getCustomer(setup.getCustomer().getCustomerId());
            if (customer != null) {
                setup.setCustomer(customer);
            }
        }
    }

    // true when the recipient no longer exists
    private boolean checkRecipientExisted(RecipientBean aRecipient) {
        return mRecipientDao.getRecipient(aRecipient.getRecipientId()) == null;
    }

    public List<SetupBean> getSetups(){
        List<SetupBean> result = executor.submit(()->{
            // Files.walk also descends into subdirectories. Setups are sorted by name; an
            // IOException is logged and gives an empty list.
            try (Stream<Path> paths = Files.walk(storePath)) {
                return paths.parallel().filter(p->p.toFile().isFile())
                        .map(p->readFromFile(p))
                        .filter(s->s!=null && s.length()>0)
                        .map(s->gson.fromJson(s, SetupBean.class))
                        .sorted((s1, s2)->s1.getSetupName().compareTo(s2.getSetupName()))
                        .collect(Collectors.toList());
            } catch(IOException ex){
                logger.error("", ex);
                return Collections.<SetupBean>emptyList();
            }
        }).join();
        return result;
    }

    /**
     * Save the SetupBean.
     * When given a SetupDetailBean, its recipient beans are saved as well.
     *
     * @param aSetupBean  setup
     */
    public void save(SetupBean aSetupBean){
        validate(aSetupBean);
        saveInternal(aSetupBean);
        notifyEvent(aSetupBean, IModelChangeListener.ChangeType.CREATE);
    }

    /**
     * A null bean returns without writing. A SetupDetailBean is written through a new SetupBean
     * built from it, after its recipients are saved; if that recipient save throws, the setup file
     * is not written.
     */
    void saveInternal(SetupBean aSetupBean) {
        if (aSetupBean == null){
            return;
        }
        SetupBean setup = aSetupBean;
        if (aSetupBean instanceof SetupDetailBean){
            setup=new SetupBean(aSetupBean);
            saveRecipients((SetupDetailBean) aSetupBean);
        }
        String json = gson.toJson(setup);
        Path path = storePath.resolve("Setup"+setup.getSetupId());
        try (AutoCloseableLock lock = getWriteLock(setup.getSetupId()).lock()) {
            writeToFile(json, path);
            putName(setup.getSetupId(), setup.getSetupName());
        } catch(CallHomeDaoExcetion ex){
            throw ex;
        } catch(Exception ex){
            throw new CallHomeDaoExcetion(ex.getMessage(), ex);
        }
    }

    private void saveRecipients(SetupDetailBean aDetailBean){
        if (mRecipientDao == null){
            return;
        }
        List<RecipientBean> beanList = aDetailBean.getRecipients().stream()
                .filter(r->r!=null)
                .collect(Collectors.toList());
        // The recipient DAO is called only when at least one non-null recipient remains.
        if (beanList.size()>0){
            mRecipientDao.save(beanList);
        }
    }

    private void validate(SetupBean aSetupBean) {
        if (checkNameDuplication(aSetupBean.getSetupId(),
                                 aSetupBean.getSetupName())){
            throw new CallHomeDaoExcetion("A setup name is duplicated.");
        }
    }

    // ---------------   SetupDetail  key method   ------------------

    /**
     * <p>Convert Setup bean into SetupDetailBean.</p>
     *
     * @param aSetupId  setup id.
     * @return the setup detail, or null if the setup does not exist.
     */
    public SetupDetailBean getSetupDetail(int aSetupId){
        SetupBean setup = getSetup(aSetupId);
        if (setup == null){
            return null;
        }
        return getSetupDetail(setup);
    }

    /**
     * Starts from getSetups, so these setups skip getSetup's recipient filtering and customer
     * refresh; the recipients are re-read by id in getSetupDetail.
     */
    public List<SetupDetailBean> getSetupDetails(){
        return getSetups().stream()
                .map(this::getSetupDetail)
                .collect(Collectors.toList());
    }

    private SetupDetailBean getSetupDetail(SetupBean setup){
        SetupDetailBean detail = new SetupDetailBean(setup);
        if (mDeviceDao != null) {
            Stream<DeviceBean> deviceFromHosts = setup.getHosts().stream()
                    .map(this::findDevice);
            Stream<DeviceBean> deviceFromGroups = findDevice(setup.getHostGroups());
            // Devices from direct hosts and from host groups are merged; nulls are dropped and
            // distinct removes a device reached both ways, judged by equals.
            Stream.concat(deviceFromHosts, deviceFromGroups)
                    .filter(d->d!=null)
                    .distinct()
                    .forEach(d->detail.addDevice(d));
        }
        if (mRecipientDao != null) {
            // Each recipient is re-read by id; null ids and recipients no longer stored are
            // skipped.
            setup.getRecipients().stream().map(ref->ref.getRecipientId())
                    .filter(id->id!=null)
                    .map(mRecipientDao::getRecipient)
                    .filter(o->o!=null)
                    .forEach(recp->detail.addRecipient(recp));
        }
        return detail;
    }

    private DeviceBean findDevice(SetupBean.HostRef aHostRef){
        if (mDeviceDao == null){
            return null;
        }
        DeviceBean device = mDeviceDao.getDeviceByOid(aHostRef.getOid());
        if (device != null) {
            return device;
        }
        return null;
    }

    private Stream<DeviceBean> findDevice(List<SetupBean.HostGroupRef> aHgRefs){
        if (mDeviceDao != null) {
            // A null group list yields an empty stream, and groups whose lookup returns null add
            // no devices.
            if (aHgRefs != null) {
                return aHgRefs.stream()
                        .filter(gr -> gr != null)
                        .map(gr -> mDeviceDao.getDeviceByGroups(gr.getOid()))
                        .filter(ls -> ls != null)
                        .flatMap(ls -> ls.stream());
            }
        }
        return Stream.empty();
    }
}
