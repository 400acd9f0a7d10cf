package com.velvera.ssm.dao.persistent.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "host_features")
public class HostFeatures {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "feature_id")
	private Integer id;
	
	/**
	 * A plain column value rather than a mapped relationship, so loading this entity never joins
	 * or loads the host it refers to.
	 */
	@Column(name = "host_object_id")
	private Integer hostObjectId;
	
	@Column(name = "update_bios_feature")
	private Integer updateBiosFeature;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public Integer getUpdateBiosFeature() {
		return updateBiosFeature;
	}

	public void setUpdateBiosFeature(Integer updateBiosFeature) {
		this.updateBiosFeature = updateBiosFeature;
	}			
}
