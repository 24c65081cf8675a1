package com.elvelin.framework.bountytask.activity;

/**
 * Lists bounty-task join records for the current seller with state "5" (finished), as the all-records tab does.
 */
public class BountyNewTaskRecordFinishFragment extends BountyNewTaskRecordAllFragment {

    @Override
    protected String state() {
        return "5";
    }
}
