/*
 * Request body for get_rebate_config. It names only the action and carries no seller id.
 */
package com.elvelin.framework.repository.bean.request;

/**
 * 返利商城 page settings.
 */
public class RebateMallInfoRequest {

    public String goodAction = "get_rebate_config";
}
