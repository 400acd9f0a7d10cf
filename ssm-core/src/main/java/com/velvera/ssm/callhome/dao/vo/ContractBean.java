/*
 * Extends ContactBaseBean with a contract id that joins the inherited equality and hash, and
 * appends contact group references one at a time. Constructors set only the id, fill the inherited
 * company, address and contact data, or copy another ContractBean. toString prints pretty JSON
 * through Gson.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public class ContractBean extends ContactBaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null after the no-argument constructor, while every other constructor
     * sets it.
     */
    private Integer contractId;

    public ContractBean() { }

    public ContractBean(int aContractId) {
        contractId = aContractId;
    }

    public ContractBean(
          int aContractId
        , String aCompany
        , String aAddress
        , String aCity
        , String aState
        , String aZipCode
        , String aCountry
        , List<ContactBean> aContactsList
        , List<ContactGroupBean> aContactGroupsList) {

        super(aCompany, aAddress, aCity, aState, aZipCode, aCountry, aContactsList, aContactGroupsList);

        contractId = aContractId;
    }

    /**
     * Lets the parent copy constructor handle the inherited state, then copies the id.
     */
    public ContractBean(ContractBean aContractBean) {
        super(aContractBean);
        contractId = aContractBean.contractId;
    }

    /**
     * Creates the group collection on first use as a synchronized LinkedHashSet. Refs keep their
     * insertion order, and a ref equal by oid and name to one already held is not added twice.
     */
    public void addContactGroup(ContactGroupRef aContactGroupRef) {
        if (super.contactGroupsList == null) {
            super.contactGroupsList =  Collections.synchronizedSet(new LinkedHashSet<>());
        }

        super.contactGroupsList.add(aContactGroupRef);
    }

    public int getContractId() {
		return contractId;
	}

	public void setContractId(int aContractId) {
		contractId = aContractId;
	}

	@Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {
            contractId
            , super.hashCode()
        });
    }

    @Override
    public boolean equals(Object obj) {
        // The parent's equals decides first, and only when it accepts do the type check and the
        // contractId comparison run.
        if ( !super.equals(obj) ) {
            return false;
        }

        if ( !(obj instanceof ContractBean) ) {
            return false;
        }

        ContractBean other = (ContractBean)obj;

        if ( !Objects.equals(this.contractId, other.contractId) ) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        GsonBuilder gsonBuilder = new GsonBuilder().setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        return gson.toJson(this);
    }
}
