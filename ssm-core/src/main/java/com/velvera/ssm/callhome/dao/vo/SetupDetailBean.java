/*
 * Extends a setup with a set of device beans that every constructor creates and no method sets
 * back to null, unlike the parent's sets. Devices are read back with nulls dropped and sorted by
 * host name. When added one at a time, each device is tagged with this setup's id. The removeHost
 * overloads also drop devices whose host object id matches, while clearHosts is inherited
 * unchanged and leaves devices in place. Equality and hash stay those of the parent, so devices
 * never affect them.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.velvera.ssm.dao.host.vo.HostBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class SetupDetailBean extends SetupBean
{
    private static final long serialVersionUID = 1L;

    private Set<DeviceBean> devices;

    public SetupDetailBean(int aSetupId)
    {
        super(aSetupId);
        this.devices = Collections.synchronizedSet(new LinkedHashSet<>());
    }

    public SetupDetailBean(int aSetupId, String aSetupName, CustomerBean aCustomer, List<RecipientBean> aRecipients, List<DeviceBean> aDevices)
    {
        // The parent's id-only constructor leaves hosts and host groups null; recipients get a set
        // through addRecipient.
        super(aSetupId);
        this.devices = Collections.synchronizedSet(new LinkedHashSet<>());
        this.setSetupName(aSetupName);
        this.setCustomer(aCustomer);

        aRecipients.forEach(r -> this.addRecipient(r));
        // Devices go straight into the set here, so unlike addDevice their setup id is not
        // stamped.
        this.devices.addAll(aDevices);
    }

    /**
     * Devices start empty, including when a SetupDetailBean is passed with the static type
     * SetupBean.
     */
    public SetupDetailBean(SetupBean aSetupBean)
    {
        super(aSetupBean);
        this.devices = Collections.synchronizedSet(new LinkedHashSet<>());
    }
    
    public SetupDetailBean(SetupDetailBean aSetupDetailBean)
    {
        super(aSetupDetailBean);
        this.devices = Collections.synchronizedSet(new LinkedHashSet<>());

        this.setCustomer(aSetupDetailBean.getCustomer());
        aSetupDetailBean.getRecipients().forEach(r -> this.addRecipient(r));
        // Devices come from getDevicesBeans, so the copy holds them in host-name order with nulls
        // dropped.
        this.devices.addAll(aSetupDetailBean.getDevicesBeans());
    }

    public List<DeviceBean> getDevicesBeans()
    {
        // Each device must have a non-null host name, because compareTo is called on it; the
        // result is a new list.
        return this.devices.stream().filter(dv -> dv != null).sorted((d1, d2) -> d1.getHostName().compareTo(d2.getHostName())).collect(Collectors.toList());
    }

    public void addDevice(DeviceBean aDeviceBean)
    {
        if (aDeviceBean == null) return;
        // As in addRecipient, removing first lets the new instance replace an equal one and move
        // to the end.
        if (this.devices.contains(aDeviceBean))
        {
            this.devices.remove(aDeviceBean);
        }
        this.devices.add(aDeviceBean);
        // Mutates the passed device so it carries this setup's id.
        aDeviceBean.setSetupId(this.getSetupId());
    }

    public void clearDevices()
    {
        this.devices.clear();
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public void removeHost(int aHostObjectId)
    {
        super.removeHost(aHostObjectId);

        List<DeviceBean> list = new ArrayList<>(devices);

        // Device removal runs even when the hosts set is null or held no matching ref, and it
        // matches on host object id only.
        list.stream()
        .filter(dv -> Objects.equals(dv.getHostObjectId(), aHostObjectId))
        .forEach(dv -> {
            devices.remove(dv);
        });

    }

    @Override
    public void removeHost(HostBean aHostBean)
    {
        super.removeHost(aHostBean);

        List<DeviceBean> list = new ArrayList<>(devices);

        // Devices are matched by the bean's host object id alone, though the parent call removes a
        // ref only when both id and name match.
        list.stream()
        .filter(dv -> Objects.equals(dv.getHostObjectId(), aHostBean.getHostObjectId()))
        .forEach(dv -> {
            devices.remove(dv);
        });
    }

    @Override
    public void removeHost(HostRef aHostRef)
    {
        super.removeHost(aHostRef);

        List<DeviceBean> list = new ArrayList<>(devices);

        // Matches devices on the ref's oid; a ref built from a name only has a null oid and
        // matches only devices whose host object id is null.
        list.stream()
        .filter(dv -> Objects.equals(dv.getHostObjectId(), aHostRef.getOid()))
        .forEach(dv -> {
            devices.remove(dv);
        });
    }

    
}
