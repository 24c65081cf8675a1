package com.elvelin.framework.good.detail_v3.data;

import java.io.Serializable;
import java.util.List;

/**
 * 专属顾问 of a goods page: the current advisor (assistInfo) and the ones to choose from
 * (assists). A missing online flag counts as online.
 */
public class AssistData implements Serializable {

    private static final long serialVersionUID = 1L;

    public AssistInfo assistInfo;
    public Boolean online;
    public String label;
    public List<AssistInfo> assists;
    public AssistInfo checkedAssist;
    public Boolean checked;
    public Boolean showMore;
    public String storeName;
    public String minProgramId;
}
