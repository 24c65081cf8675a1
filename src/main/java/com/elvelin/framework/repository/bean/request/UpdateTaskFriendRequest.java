package com.elvelin.framework.repository.bean.request;

/**
 * Refreshes the task friends of the seller before the friend list opens.
 */
public class UpdateTaskFriendRequest {

    public String sellerAction = "update_task_friend";
    public int seller_id;

    public UpdateTaskFriendRequest(int sellerId) {
        this.seller_id = sellerId;
    }
}
