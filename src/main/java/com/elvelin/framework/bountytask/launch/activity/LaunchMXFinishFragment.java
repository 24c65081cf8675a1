package com.elvelin.framework.bountytask.launch.activity;

/**
 * Join details of the task id stored under "launch_mx_tid" with state "5" (finished), as the state-"12" tab does.
 */
public class LaunchMXFinishFragment extends LaunchMXYCFragment {

    @Override
    protected String state() {
        return "5";
    }
}
