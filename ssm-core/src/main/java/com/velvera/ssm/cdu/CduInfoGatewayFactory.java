/*
 * Picks the first gateway, in list order, whose canExecute accepts a given credential, and returns
 * an empty Optional when none does. The constructor copies the list, so later changes to the
 * caller's list do not change the choice.
 */
package com.velvera.ssm.cdu;

import com.velvera.ssm.cdu.gateway.CduCredential;
import com.velvera.ssm.cdu.gateway.CduInfoGateway;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class CduInfoGatewayFactory {
    private List<CduInfoGateway> gatewayList;

    public CduInfoGatewayFactory(List<CduInfoGateway> gatewayList) {
        if(gatewayList == null) {
            // A null list behaves like an empty one, so every lookup then returns an empty
            // Optional.
            this.gatewayList = Collections.emptyList();
        }
        else {
            this.gatewayList = new ArrayList<CduInfoGateway>(gatewayList);
        }        
    }

    public Optional<CduInfoGateway> getCduInfoGateway(CduCredential cduCredential) {
        for(CduInfoGateway gateway: gatewayList) {
            if(gateway.canExecute(cduCredential)) {
                return Optional.of(gateway);
            }
        }

        return Optional.empty();
    }
}
