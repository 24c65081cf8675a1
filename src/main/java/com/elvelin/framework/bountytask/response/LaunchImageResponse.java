package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The task detail's images, parsed from the Data object of the task info.
 */
public class LaunchImageResponse implements Serializable {

    public List<ImgEntity> img_str;

}
