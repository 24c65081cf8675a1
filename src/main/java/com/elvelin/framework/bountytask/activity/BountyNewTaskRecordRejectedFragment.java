package com.elvelin.framework.bountytask.activity;

/**
 * Lists bounty-task join records for the current seller with state "4" (rejected), as the all-records tab does.
 */
public class BountyNewTaskRecordRejectedFragment extends BountyNewTaskRecordAllFragment {

    @Override
    protected String state() {
        return "4";
    }
}
