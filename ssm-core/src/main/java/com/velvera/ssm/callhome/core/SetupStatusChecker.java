/*
 * Checks whether a recipient belongs to any setup in the setup handler's cache. It flattens every
 * cached setup's recipient list and compares recipient IDs.
 */
package com.velvera.ssm.callhome.core;

import com.google.common.base.Objects;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetupStatusChecker
{
    static private Logger logger = LoggerFactory.getLogger(SetupStatusChecker.class);
    private SetupHandler setupHandler;
    public SetupStatusChecker(SetupHandler aSetupHandler)
    {
        this.setupHandler = aSetupHandler;
    }
    public boolean isRecipeintInSetups(RecipientBean recipient)
    {
        // The cache is read again on each call, and the loop returns on the first ID match.
        for(RecipientBean r : fetchRecipients())
        {
            // Guava's Objects.equal handles null, so two null IDs count as a match; the argument
            // itself must not be null.
            if(Objects.equal(r.getRecipientId(), recipient.getRecipientId()))
            {
                return true;
            }
        }
        return false;
    }
    
    private List<RecipientBean> fetchRecipients()
    {
        List<SetupDetailBean> setups = setupHandler.getAllSetupsFromCache();
        Function<SetupDetailBean, Stream<RecipientBean>> extracRecipients = (SetupDetailBean setup)->{
            List<RecipientBean> list = new ArrayList<>();
            // Each setup's getRecipients must not return null, because ArrayList.addAll rejects a
            // null collection.
            list.addAll(setup.getRecipients());
            return list.stream();
        };
        // distinct removes duplicates using RecipientBean.equals, not the recipient ID.
        return setups.stream().flatMap(extracRecipients).distinct()
                .collect(Collectors.toList());
    }
}
