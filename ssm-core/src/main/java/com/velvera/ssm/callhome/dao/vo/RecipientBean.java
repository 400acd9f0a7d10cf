/*
 * Describes a notification recipient: the contact and address data from ContactBaseBean plus a
 * recipient id and a level. Equality adds the id to the base comparison. The copy constructor and
 * copyFrom carry the level across, and toString dumps the bean as pretty-printed JSON.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RecipientBean extends ContactBaseBean {
  private static final long serialVersionUID = 1L;

  private Integer recipientId;
  /**
   * Defaults to 1 for beans built from an id only; getTriggerLevel reads it to choose a label.
   */
  private Integer level = 1;

  public RecipientBean(Integer aRecipientId) {
    recipientId = aRecipientId;
  }

  public RecipientBean(int aRecipientId, String aCompany, String aAddress,
          String aCity, String aState, String aZipCode, String aCountry,
          List<ContactBean> aContactsList,
          List<ContactGroupBean> aContactGroupsList, Integer aLevel) {
    super(aCompany, aAddress, aCity, aState, aZipCode, aCountry,
            aContactsList, aContactGroupsList);
    recipientId = aRecipientId;
    level = aLevel;
  }

  public RecipientBean(RecipientBean aRecipientBean) {
    super(aRecipientBean);

    recipientId = aRecipientBean.recipientId;
    // Copies both the id and the level, whereas copyFrom below copies the level but leaves
    // recipientId as it is.
    setLevel(aRecipientBean.level);
  }

  public int getRecipientId() {
    return recipientId;
  }

  public void setRecipientId(int aRecipientId) {
    recipientId = aRecipientId;
  }

  public Integer getLevel() {
    return level;
  }

  public void setLevel(Integer aLevel) {
    level = aLevel;
  }

  public String getTriggerLevel() {
    // Level 1 gives "Local Administrator", and every other value gives the second label; for
    // example, level 2 gives the second label.
    return level == 1 ? "Local Administrator" : "Velvera Service";
  }

  @Override
  public int hashCode() {
    // Mixes the id with the base hash, so beans with equal base data but different ids usually
    // hash apart, which matches equals.
    return Arrays.hashCode(
            new Object[] { recipientId, super.hashCode() });
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj))
      return false;

    if (!(obj instanceof RecipientBean))
      return false;

    RecipientBean other = (RecipientBean) obj;
    if (!Objects.equals(recipientId, other.recipientId))
      return false;

    return true;
  }

  @Override
  public String toString() {
    // Gson serializes the non-transient fields, inherited ones included, into indented JSON.
    Gson gson = new GsonBuilder().setPrettyPrinting().create();
    return gson.toJson(this);
  }

  @Override
  public void copyFrom(ContactBaseBean otherContactBean) {
    super.copyFrom(otherContactBean);
    // The argument must be a RecipientBean, or the cast throws ClassCastException after the base
    // fields have already been copied.
    level = ((RecipientBean) otherContactBean).level;
  }
}
