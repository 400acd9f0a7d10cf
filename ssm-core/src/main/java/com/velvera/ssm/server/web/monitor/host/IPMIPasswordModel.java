package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.common.EncryptorUtil;

import java.util.Objects;

import org.apache.wicket.model.Model;

/**
 * The {@code IPMIPasswordModel} wraps a {@code HostProperityFormBean} object in a
 * {@code IModel}. The stored ipmiPassword is never shown on the HTML input text;
 * the input text value is encoded before it is applied to the bean.
 */
public class IPMIPasswordModel extends Model<String> {

    /**
     * The stored password is never copied into this model. The page shows only whether a password
     * exists, and the user's input replaces it.
     */
    private static final long serialVersionUID = 1L;

    private UpdateHostPanel.HostProperityFormBean mBean;

    /**
     * Construct a {@code IPMIPasswordModel} with a {@code HostProperityFormBean}
     * object.
     * 
     * @param aBean
     *            The {@code HostProperityFormBean} object that used to form up the
     *            properties of a host.
     */
    public IPMIPasswordModel(UpdateHostPanel.HostProperityFormBean aBean) {
        mBean = aBean;
    }

    /**
     * Value shown on HTML input text.
     * 
     * @return {@code null} if the bean already holds an ipmi password, otherwise
     *         an empty string.
    */
    @Override
    public String getObject() {
        // A stored password yields null, so the field never echoes the encoded value. With no
        // stored password the field shows as empty.
        return (mBean.getIpmiPassword() != null) ? null : "";
    }

    /**
     * Apply the user input ipmi password on HTML input text to the bean,
     * encoded.
     * 
     * @param aPassword
     *            the user input ipmi password on HTML input text.
     */
    @Override
    public void setObject(String aPassword) {
        // A null input leaves the stored password on the bean unchanged, so an untouched field
        // keeps the old password.
        if (aPassword != null) {
            mBean.setIpmiPassword(EncryptorUtil.encode(aPassword));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        // Exact class match, not instanceof, so a subclass instance never equals a plain
        // IPMIPasswordModel.
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }
        
        IPMIPasswordModel that = (IPMIPasswordModel)obj;
        return Objects.equals(mBean, that.mBean) &&
            super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same state equals compares (bean plus Model's own state), keeping the two
        // consistent.
        return Objects.hash(mBean, super.hashCode());
    }
}
