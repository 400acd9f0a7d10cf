/*
 * Turns the update queue of one firmware compliance into package description beans for REST. The
 * use case hands in the compliance through setFwCompliance, which must come before
 * getPackageDescriptionRestBean. A package with contents is described by its non-bundle children
 * in a content list. A package without contents carries its own size, release note, ID, platform
 * and designation instead. A digest stored as JSON is unwrapped to its digest member.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.domain.fwmgt.compliance.PackageType;
import com.velvera.ssm.usecase.fwmgt.compliance.GetFwComplianceOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GetPackageDescriptionsPresenter implements GetFwComplianceOutput {

    /**
     * Member read from a JSON-encoded digest in getDigest.
     */
    private static final String FIELD_NAME_DIGEST = "digest";
    private FwCompliance fwCompliance;

    @Override
    public void setFwCompliance(FwCompliance fwCompliance) {

        this.fwCompliance = fwCompliance;
    }

    public List<PackageDescriptionRestBean> getPackageDescriptionRestBean() {

        return fwCompliance.getUpdateQueue().stream().map(this::convert).collect(Collectors.toList());
    }

    /**
     * Each known type maps to its own name and any other value gives UNKNOWN; a null type throws a
     * NullPointerException at the switch.
     */
    private String convertPackageType(PackageType type) {

        switch (type) {
            case BIOS:
                return "BIOS";
            case BMC:
                return "BMC";
            case BUNDLE:
                return "BUNDLE";
            case MCU_CAPSULE:
                return "MCU_CAPSULE";
            default:
                return "UNKNOWN";
        }
    }

    private PackageDescriptionRestBean convert(PackageDescription pk) {

        PackageDescriptionRestBean pkb = new PackageDescriptionRestBean();
        pkb.setFwType(convertPackageType(pk.getType()));
        pkb.setFileName(pk.getFileName());
        pkb.setBuiltDate(pk.getBuiltDate());
        pkb.setVersion(pk.getVersion());
        pkb.setImageUrl(pk.getImageUrl());
        pkb.setDigest(getDigest(pk));

        // The two branches fill separate fields: with contents the top bean gets a Contents list
        // and no Size, ReleaseNote, FwID, Platform or Designation. The NON_NULL rule on the bean
        // then leaves the unset fields out.
        if (!pk.getContents().isEmpty()) {
            List<PackageDescriptionContentRestBean> cbs = new ArrayList<>();

            for (PackageDescription c : pk.getContents()) {
                // Nested bundles are skipped, not expanded, so their own contents are not listed;
                // if every child is a bundle the list is empty but still set.
                if (!c.isBundle()) {
                    PackageDescriptionContentRestBean fwb = new PackageDescriptionContentRestBean();
                    fwb.setFwType(convertPackageType(c.getType()));
                    fwb.setPath(c.getPath());
                    fwb.setBuiltDate(c.getBuiltDate());
                    fwb.setVersion(c.getVersion());
                    fwb.setSize(c.getSize());
                    fwb.setReleaseNote(c.getReleaseNoteUrl());
                    fwb.setFwID(c.getFwId());
                    fwb.setPlatform(c.getPlatform());
                    fwb.setDesignation(c.getDesignation());
                    cbs.add(fwb);
                }
            }
            pkb.setContentList(cbs);
        }
        else {
            pkb.setSize(pk.getSize());
            pkb.setReleaseNote(pk.getReleaseNoteUrl());
            pkb.setFwID(pk.getFwId());
            pkb.setPlatform(pk.getPlatform());
            pkb.setDesignation(pk.getDesignation());
        }

        return pkb;
    }

    // In case digest is placed in Json format
    private String getDigest(PackageDescription pk) {

        String digestData = pk.getDigest();
        if (digestData != null) {
            // A non-null digest must be a JSON object with a string digest member, otherwise Gson
            // or the null lookup throws. Example: {"digest":"x"} gives x.
            JsonObject digestJson = new JsonParser().parse(digestData).getAsJsonObject();
            return digestJson.get(FIELD_NAME_DIGEST).getAsString();
        }
        else {
            // Reached only when the digest is null, so this returns null and Digest is left out of
            // the JSON.
            return pk.getDigest();
        }
    }
}
