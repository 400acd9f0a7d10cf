/*
 * Element record for one video controller, carrying only the video mode description through a
 * plain getter and setter.
 */
package com.velvera.ssm.sysinfo.element.videocontroller.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * 
 * VideoControllerInfo
 *
 */
public class VideoController implements IElement {
	private String videoModeDescription;

	public String getVideoModeDescription() {
		return videoModeDescription;
	}

	public void setVideoModeDescription(String videoModeDescription) {
		this.videoModeDescription = videoModeDescription;
	}
}
