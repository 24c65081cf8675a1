package com.elvelin.framework.bountytask.launch.activity;

/**
 * Join details of the task id stored under "launch_mx_tid" with state "4" (rejected), as the state-"12" tab does.
 */
public class LaunchMXBHFragment extends LaunchMXYCFragment {

    @Override
    protected String state() {
        return "4";
    }
}
