/*
 * Extends ContactBaseBean with a customer id that takes part in equality and hashing alongside the
 * inherited state. Constructors set the id alone, set the id plus company, address and contact
 * data, or copy another CustomerBean. toString prints pretty JSON through Gson.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CustomerBean extends ContactBaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so it is never null, and every constructor sets it.
     */
    private int customerId;

    /**
     * Sets only the id, so inherited fields are left as the parent's no-argument constructor sets
     * them.
     */
    public CustomerBean(int aCustomerId) {
        customerId = aCustomerId;
    }

    public CustomerBean(
          int aCustomerId
        , String aCompany
        , String aAddress
        , String aCity
        , String aState
        , String aZipCode
        , String aCountry
        , List<ContactBean> aContactsList
        , List<ContactGroupBean> aContactGroupsList) {

        super(aCompany, aAddress, aCity, aState, aZipCode, aCountry, aContactsList, aContactGroupsList);

        customerId = aCustomerId;
    }

    public CustomerBean(CustomerBean aCustomerBean) {
        super(aCustomerBean);
        customerId = aCustomerBean.getCustomerId();
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int aCustomerId) {
        customerId = aCustomerId;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {
            customerId
            , super.hashCode()
        });
    }

    @Override
    public boolean equals(Object obj) {
        // The parent's equals must accept first, and then the object must be a CustomerBean with
        // the same id.
        if ( !super.equals(obj) ) {
            return false;
        }

        if ( !(obj instanceof CustomerBean) ) {
            return false;
        }

        CustomerBean other = (CustomerBean)obj;

        // Both ints are boxed for Objects.equals, which here amounts to a plain numeric
        // comparison.
        if ( !Objects.equals(this.customerId, other.customerId) ) {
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
