/*
 * Holds the user-facing message texts for site location operations as shared string constants;
 * several of the same texts also appear as string literals in the assign and create interactors.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement;

public class SiteLocationConstants {
  public static final String COMPANY_IS_INVALID = "Company is invalid.";
  public static final String DUPLICATED_COMPANY_NAME = "Company already exists.";
  public static final String CONTACT_OIDS_IS_INVALID = "ContactID is invalid.";
  public static final String SITE_LOCATION_ID_IS_INVALID = "Site Location ID is invalid.";
  public static final String CONTACT_OIDS_IS_NOT_EXIST = "ContactID does not exist.";
  public static final String SITE_LOCATION_NOT_FOUND_MESSAGE = "Site Location is not found.";
  public static final String SITE_LOCATION_ID_FORMAT_IS_INVALID = "Site Location ID format is invalid.";
  /**
   * Message for a refused delete, used when a device may still reference the site location.
   */
  public static final String SITE_LOCATION_HAS_BEEN_ASSIGNED_TO_DEVICE = "Cannot delete site location. The site location might have been assigned to device.";
}
