package com.elvelin.framework.bountytask.launch.activity;

/**
 * Join details of the task id stored under "launch_mx_tid" with state "2" (under review), as the state-"12" tab does.
 */
public class LaunchMXDSHFragment extends LaunchMXYCFragment {

    @Override
    protected String state() {
        return "2";
    }
}
