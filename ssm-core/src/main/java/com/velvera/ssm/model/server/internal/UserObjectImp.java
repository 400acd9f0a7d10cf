/*
 * Models a user account whose name, password, contact details, enabled flag, authority list and
 * single authority string are held in this object's own fields rather than in the config. The
 * config constructor copies these values from an IUserConfig once, parsing the enabled flag and
 * splitting the authority string into the list. The key is the user name. shallowCopy builds a new
 * user over the same config and then overwrites its fields with this object's current values.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IUserConfig;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IUserObject;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class UserObjectImp extends BaseObjectImpl implements IUserObject {

    /**
     * Class UID ( Type ID)
     */
    private static final long serialVersionUID = 1L;
    
    private String mUserName;
    private String mPassword;
    private String mPhoneNumber;
    private String mAddress;
    private String mEmail;
    private Boolean mEnabled;
    /**
     * Created in setDefaultValue and, in this class, otherwise only refilled in place by
     * setAuthorities.
     */
    private List<String> mAuthorities;
    /**
     * Set only through setAuthority; the config constructor fills mAuthorities but not this field.
     */
    private String mAuthority;

    public UserObjectImp(){
        super();
    }
    
    public UserObjectImp(IUserConfig aConfig){
        super(aConfig, null);
        // A null config leaves every field at its default and skips the copying below.
        if(null == aConfig)
        {
            return;
        }
        this.setUserName(aConfig.getUserName());
        this.setPassword(aConfig.getPassword());
        this.setPhoneNumber(aConfig.getPhoneNumber());
        this.setAddress(aConfig.getAddress());
        this.setEmail(aConfig.getEmail());
        // Boolean.parseBoolean yields true only for "true" in any letter case; null or any other
        // text gives false.
        this.setEnabled(Boolean.parseBoolean(aConfig.getEnabled()));
        // Splits on commas without trimming, e.g. "ADMIN,USER" gives [ADMIN, USER], while "ADMIN,
        // USER" keeps a leading space in " USER"; getAuthority() must not return null here.
        this.setAuthorities(Arrays.asList(aConfig.getAuthority().split(",")));
    }
    
    @Override
    protected void setDefaultValue() {
        if(null == this.mEnabled){
            // An unset flag defaults to false.
            this.mEnabled = false;
        }
        // Replaces the list with a new empty one, dropping any authorities already held.
        mAuthorities = new LinkedList<String>();
    }

    /* (non-Javadoc)
     * @see com.velvera.ssm.model.IRootObject#getConfig()
     */
    @Deprecated
    @Override
    public IUserConfig getConfig() {
        return (IUserConfig) super.getConfig();
    }

    @Override
    public List<String> getAuthorities() {
        // Returns the live list, so a caller's edits change this user's authorities.
        return mAuthorities;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }
    
    @Override
    public Boolean getEnabled(){
        return mEnabled;
    }

    @Override
    public void setAddress(String address){
        this.mAddress = address;
    }

    @Override
    public void setAuthorities(List<String> authorities){
        // Copies the given elements into the existing list rather than keeping the caller's list,
        // so later changes to the argument do not affect this user; mAuthorities must already be
        // non-null.
        this.mAuthorities.clear();
        this.mAuthorities.addAll(authorities);
    }

    @Override
    public void setEmail(String email) {
        this.mEmail = email;
    }

    @Override
    public void setEnabled(Boolean isEnabled) {
        this.mEnabled = isEnabled;
    }

    @Override
    public void setPassword(String password) {
        this.mPassword = password;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    @Override
    public String getUserName() {
        return this.mUserName;
    }

    @Override
    public void setUserName(String name) {
        this.mUserName = name;
    }

    @Override
    public String getKey() {
        // Null when no user name has been set.
        return this.getUserName();
    }

    @Override
    public IRootObject shallowCopy() {
        // The config is shared, not cloned. The values the constructor takes from it are then
        // overwritten by this object's current ones, so the copy matches this user even after its
        // setters were called.
        IUserObject userObject = new UserObjectImp(getConfig());
        userObject.setId(this.getId());
        userObject.setInstance(this.getInstance());
        userObject.setUserName(this.getUserName());
        userObject.setPassword(this.getPassword());
        userObject.setPhoneNumber(this.getPhoneNumber());
        userObject.setAddress(this.getAddress());
        userObject.setEmail(this.getEmail());
        userObject.setEnabled(this.getEnabled());
        // The authorities are copied element by element into the new object's own list.
        userObject.setAuthorities(this.getAuthorities());
        userObject.setAuthority(this.getAuthority());
        userObject.setContext(this.getContext());
        
        return userObject;
    }

    @Override
    public String getTypeName() {
        return IUserObject.class.getName();
    }

    @Override
    public void updateConfigStrings() {
        
    }

    @Override
    public String getAuthority() {
        return mAuthority;
    }

    @Override
    public void setAuthority(String authority) {
       this.mAuthority = authority;
        
    }
    @Override
    public void dispose() {
        try {
            // The list is closed before super.dispose runs, and the finally block makes the base
            // cleanup run even if closing throws.
            Cleaner.close(this.mAuthorities);
        } finally {
            super.dispose();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }
}
