package com.velvera.ssm.callhome.rest;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Optional;

/**
 * The ObjectMapper must register a filter named "fieldsFilter", or Jackson fails when serializing
 * this class; null fields are left out of the output.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class SetupRestBean implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The capitalized JSON names are the wire format; renaming the Java fields does not change them.
   */
  @JsonProperty("SetupID")
  private String setupId;

  @JsonProperty("SetupName")
  private String setupName;

  @JsonProperty("CustomerID")
  private String customerId;

  /**
   * Recipient, group and host IDs are each held as one String, with no splitting or checking here.
   */
  @JsonProperty("RecipientIDs")
  private String recipientIds;

  @JsonProperty("PhysicalGroupIDs")
  private String physicalGroupIds;

  @JsonProperty("HostIDs")
  private String hostIds;

  /**
   * @return the {@link #setupId}
   */
  public String getSetupId() {
    return setupId;
  }

  /**
   * @param setupId the setup ID
   */
  public void setSetupId(final String setupId) {
    this.setupId = setupId;
  }

  /**
   * @return optional of {@link #setupId}
   */
  public Optional<String> optSetupId() {
    return Optional.ofNullable(setupId);
  }


  /**
   * @return the {@link #setupName}
   */
  public String getSetupName() {
    return setupName;
  }

  /**
   * @param setupName the setup name
   */
  public void setSetupName(final String setupName) {
    this.setupName = setupName;
  }

  /**
   * @return optional of {@link #setupName}
   */
  public Optional<String> optSetupName() {
    return Optional.ofNullable(setupName);
  }

  /**
   * @return the {@link #customerId}
   */
  public String getCustomerId() {
    return customerId;
  }

  /**
   * @param customerId the customer ID
   */
  public void setCustomerId(final String customerId) {
    this.customerId = customerId;
  }

  /**
   * @return optional of {@link #customerId}
   */
  public Optional<String> optCustomerId() {
    return Optional.ofNullable(customerId);
  }


  /**
   * @return the {@link #recipientIds}
   */
  public String getRecipientIds() {
    return recipientIds;
  }

  /**
   * @param recipientIds the recipient IDs
   */
  public void setRecipientIds(final String recipientIds) {
    this.recipientIds = recipientIds;
  }

  /**
   * @return optional of {@link #recipientIds}
   */
  public Optional<String> optRecipientIds() {
    return Optional.ofNullable(recipientIds);
  }


  /**
   * @return the {@link #physicalGroupIds}
   */
  public String getPhysicalGroupIds() {
    return physicalGroupIds;
  }

  /**
   * @param physicalGroupIds the physical group IDs
   */
  public void setPhysicalGroupIds(final String physicalGroupIds) {
    this.physicalGroupIds = physicalGroupIds;
  }

  /**
   * @return optional of {@link #physicalGroupIds}
   */
  public Optional<String> optPhysicalGroupIds() {
    return Optional.ofNullable(physicalGroupIds);
  }


  /**
   * @return the {@link #hostIds}
   */
  public String getHostIds() {
    return hostIds;
  }

  /**
   * @param hostIds the host IDs
   */
  public void setHostIds(final String hostIds) {
    this.hostIds = hostIds;
  }

  /**
   * @return optional of {@link #hostIds}
   */
  public Optional<String> optHostIds() {
    return Optional.ofNullable(hostIds);
  }

}
