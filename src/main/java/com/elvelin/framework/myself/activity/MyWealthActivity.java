package com.elvelin.framework.myself.activity;

import com.elvelin.framework.income.activity.MyIncomeWealthListActivity;

/**
 * 我的补贴: the subsidy detail list, opened from a subsidy message.
 */
public class MyWealthActivity extends MyIncomeWealthListActivity {
}
