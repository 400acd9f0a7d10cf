package com.velvera.ssm.sysinfo.element.videocontroller;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * VIDEO CONTROLLER INFO
 *
 */
public interface IVideoControllerInfo extends IElementInfo {

}
