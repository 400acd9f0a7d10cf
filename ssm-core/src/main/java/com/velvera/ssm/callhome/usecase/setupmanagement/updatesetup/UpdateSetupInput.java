/*
 * Request data for updating one setup, where each Optional field tells the interactor whether that
 * attribute was supplied. Fields never set stay absent, the update policy defaults to OVERRIDE and
 * validation defaults to off.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup;

import com.google.common.base.Optional;
import com.velvera.ssm.domain.usecase.Input;

import java.util.Collections;
import java.util.List;

public class UpdateSetupInput
    implements Input
{
    public static enum UpdatePolicy
    {
        APPEND,
        OVERRIDE,
        REMOVE,
    }
    private String setupId;
    /**
     * Absent means no name was given; setSetupName with null stores null itself, so readers must
     * handle null as well as absent and present.
     */
    private Optional<String> setupName = Optional.absent();
    private Optional<String> customerId = Optional.absent();
    /**
     * The list setters turn null into a present empty list, so a list set to null is
     * distinguishable from one never set, which stays absent.
     */
    private Optional<List<String>> recipientIds = Optional.absent();
    private Optional<List<String>> hostGroupOids = Optional.absent();
    private Optional<List<String>> hostOids = Optional.absent();
    /**
     * False unless set, so validation must be turned on explicitly.
     */
    private boolean runValidation;
    /**
     * OVERRIDE is kept when a caller never sets a policy; setUpdatePolicy stores whatever it is
     * given, null included.
     */
    private UpdatePolicy updatePolicy = UpdatePolicy.OVERRIDE;

    public String getSetupId()
    {
        return setupId;
    }

    public void setSetupId(String setupId)
    {
        this.setupId = setupId;
    }

    public Optional<String> getSetupName()
    {
        return setupName;
    }

    public void setSetupName(String setupName)
    {
        if (setupName == null)
        {
            this.setupName = null;
        }
        else
        {
            this.setupName = Optional.of(setupName);
        }
    }

    public Optional<String> getCustomerId()
    {
        return customerId;
    }

    /**
     * Like setSetupName, a null argument sets the field to null rather than to absent.
     */
    public void setCustomerId(String customerId)
    {
        if (customerId == null)
        {
            this.customerId = null;
        }
        else
        {
            this.customerId = Optional.of(customerId);
        }
    }

    public Optional<List<String>> getRecipientIds()
    {
        return recipientIds;
    }

    public void setRecipientIds(List<String> recipientIds)
    {
        if (recipientIds == null)
        {
            this.recipientIds = Optional.of(Collections.emptyList());
        }
        else
        {
            this.recipientIds = Optional.of(recipientIds);
        }
    }

    public Optional<List<String>> getHostGroupOids()
    {
        return hostGroupOids;
    }

    public void setHostGroupOids(List<String> hostGroupOids)
    {
        if (hostGroupOids == null)
        {
            this.hostGroupOids = Optional.of(Collections.emptyList());
        }
        else
        {
            this.hostGroupOids = Optional.of(hostGroupOids);
        }
    }

    public Optional<List<String>> getHostOids()
    {
        return hostOids;
    }

    public void setHostOids(List<String> hostOids)
    {
        if (hostOids == null)
        {
            this.hostOids = Optional.of(Collections.emptyList());
        }
        else
        {
            this.hostOids = Optional.of(hostOids);
        }
    }

    public boolean isRunValidation()
    {
        return runValidation;
    }

    public void setRunValidation(boolean runValidation)
    {
        this.runValidation = runValidation;
    }

    public UpdatePolicy getUpdatePolicy()
    {
        return updatePolicy;
    }
    public void setUpdatePolicy(UpdatePolicy updatePolicy)
    {
        this.updatePolicy = updatePolicy;
    }

}
