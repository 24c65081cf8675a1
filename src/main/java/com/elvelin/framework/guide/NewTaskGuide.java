/*
 * Reports the new-user task as finished when the stored new_task_finish flag is true or
 * DbManager.hasBreakGuide(-1) returns true.
 */
package com.elvelin.framework.guide;

import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.util.UserPreferences;

/**
 * 新手任务
 */
public class NewTaskGuide {
    public static boolean isNewTaskFinished(){
        return UserPreferences.getInstance().getPreferences().getBoolean("new_task_finish",false) || DbManager.getInstance().hasBreakGuide(-1);
    }
}
