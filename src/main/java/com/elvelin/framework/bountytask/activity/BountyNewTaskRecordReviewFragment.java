package com.elvelin.framework.bountytask.activity;

/**
 * Lists bounty-task join records for the current seller with state "2" (under review), as the all-records tab does.
 */
public class BountyNewTaskRecordReviewFragment extends BountyNewTaskRecordAllFragment {

    @Override
    protected String state() {
        return "2";
    }
}
