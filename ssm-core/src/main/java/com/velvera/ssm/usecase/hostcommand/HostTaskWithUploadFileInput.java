/*
 * Task input for host commands that carry an uploaded file. The hosts list is tagged as host
 * target ids. imageFile is a visible @Parameter of type "File", so the action-log argument
 * collection in AbstractCreateTaskInteractor reads it by reflection and records it under "file"
 * when a value is present.
 */
package com.velvera.ssm.usecase.hostcommand;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.io.File;
import java.util.List;

public class HostTaskWithUploadFileInput extends CreateTaskInput {
    @TargetIDs(type = TargetTypeEnum.HOST)
    private List<String> hosts;

    @Parameter(name = "file", isVisible = true, type = "File")
    private File imageFile;

    public List<String> getHosts() {
        return hosts;
    }
    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }
    
    public File getImageFile() {
	return imageFile;
    }

    public void setImageFile(File imageFile) {
	this.imageFile = imageFile;
    }
}
