/*
 * JPA entity for one firmware compliance record of a host, holding a status code, the last check
 * time, an fw_info string and the set of firmware package descriptions found for the host. The
 * package set is mapped by each description's fwCompliancePo reference, cascades every operation
 * and removes orphans. The named entity graph fwCompliancePo lets a query fetch the descriptions
 * and, through them, their fwPackagecontents in the same load.
 */
package com.velvera.ssm.repository.fwmgt.po;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedAttributeNode;
import javax.persistence.NamedEntityGraph;
import javax.persistence.NamedSubgraph;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@NamedEntityGraph(
        name = "fwCompliancePo",
        attributeNodes = {
                @NamedAttributeNode(value = "fwPackageDescriptionPos", subgraph = "fwPackageDescriptionPo")
        },
        subgraphs = {
                @NamedSubgraph(
                        name = "fwPackageDescriptionPo",
                        attributeNodes = @NamedAttributeNode(value = "fwPackagecontents")
                )
        }
)
@Entity
@Table(name = "fwmgt_compliance")
public class FwCompliancePo {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "compliance_id")
    private int complianceId;

    @Column(name = "host_object_id")
    private int hostObjectId;

    // Stored as a plain int code here, while FwComplianceSummaryPo reads a status column as a
    // FwComplianceStatus value.
    @Column(name = "status")
    private int status;

    @Column(name = "fw_last_check_time")
    private Date fwLastCheckTime;

    @Column(name = "fw_info")
    private String fwInfo;

    // Initialised empty so the getter never returns null, and the setter fills this same instance
    // instead of replacing it.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "fwCompliancePo", orphanRemoval = true, fetch = FetchType.EAGER)
    private Set<FwPackageDescriptionPo> fwPackageDescriptionPos = new HashSet<>();

    public int getComplianceId() {
        return complianceId;
    }

    public void setComplianceId(int complianceId) {
        this.complianceId = complianceId;
    }

    public int getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(int hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getFwLastCheckTime() {
        return fwLastCheckTime;
    }

    public void setFwLastCheckTime(Date fwLastCheckTime) {
        this.fwLastCheckTime = fwLastCheckTime;
    }

    public Set<FwPackageDescriptionPo> getFwPackageDescriptionPos() {
        return fwPackageDescriptionPos;
    }

    // Refills the existing set in place rather than swapping the collection, so the persistence
    // provider keeps tracking it for orphan removal, and the removed descriptions are deleted. A
    // null argument leaves the set unchanged. Passing the set returned by the getter empties it,
    // because clear runs before addAll. The descriptions' own fwCompliancePo references are not
    // set here.
    public void setFwPackageDescriptionPos(Set<FwPackageDescriptionPo> fwPackageDescriptionPos) {
        if (fwPackageDescriptionPos != null) {
            getFwPackageDescriptionPos().clear();
            this.fwPackageDescriptionPos.addAll(fwPackageDescriptionPos);
        }
    }

    public String getFwInfo() {
        return fwInfo;
    }

    public void setFwInfo(String fwInfo) {
        this.fwInfo = fwInfo;
    }
}
