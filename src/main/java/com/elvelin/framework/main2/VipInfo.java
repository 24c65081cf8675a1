/*
 * Base for VIP state with derived checks. getVipInfo builds one that reads the holder's user
 * entity afresh on every call.
 */
package com.elvelin.framework.main2;

import com.elvelin.framework.main.UserEntityHolder;

public abstract class VipInfo implements IVipInfo
{
    public static VipInfo getVipInfo(final UserEntityHolder holder){
        // Each getter reads the current entity through the holder, so the results follow later
        // changes to the user.
        return new VipInfo()
        {
            @Override
            public int getWhiteStatus()
            {
                return holder.getUserEntity().white;
            }

            @Override
            public int getOpenStatus()
            {
                return holder.getUserEntity().Ious_state;
            }

            @Override
            public int getVipLevel()
            {
                return holder.getUserEntity().vip_level;
            }
        };
    }
    /**
     * 是否已经开通
     * */
    public boolean hasOpened(){
        // Counts as opened when either the white status or the open status equals 2.
        return getWhiteStatus() == 2||getOpenStatus()==2;
    }
    public boolean isUnopen(){
        // Only an open status of 0 counts as unopened, so other values are neither opened nor
        // unopened unless the white status is 2.
        return getOpenStatus()==0;
    }
}
