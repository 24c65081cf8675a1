package com.elvelin.framework.myself.commission.activity;

import com.elvelin.framework.myself.commission.entity.CommissionEntity;

/**
 * The host of the commission table: hands the loaded commission data to its table fragments.
 */
public interface ITable {

	CommissionEntity getCommissionData();
}
