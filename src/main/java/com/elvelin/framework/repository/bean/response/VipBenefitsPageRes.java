/*
 * Response holding a list of VIP level records, with two lookups that scan it in list order.
 */
package com.elvelin.framework.repository.bean.response;

import android.util.Pair;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class VipBenefitsPageRes extends BaseResponse implements Serializable {

    public List<VipPagePart2> Data;

    /**
     * Returns the first record whose vip_level equals level, or null when Data is null or nothing
     * matches.
     */
    public VipPagePart2 getItemOfLevel(int level) {
        if (Data == null) {
            return null;
        }
        for (VipPagePart2 temp : Data) {
            if (temp.vip_level == level) {
                return temp;
            }
        }
        return null;
    }

    /**
     * A record counts as current when its current_level equals its own vip_level, and as next when
     * its vip_level is one higher; later matches overwrite earlier ones. Example: levels 1, 2, 3,
     * all with current_level 2, give cur = level 2 and next = level 3.
     */
    public Pair<VipPagePart2, VipPagePart2> getCurAneNextItem() {
        if (Data == null) return null;
        VipPagePart2 cur = null, next = null;
        for (VipPagePart2 temp : Data) {
            if (temp.current_level == temp.vip_level)
                cur = temp;
            else if (temp.current_level + 1 == temp.vip_level)
                next = temp;
        }

        // With no current match, falls back to the first record and, when there are two or more,
        // to the second as next, replacing any next found above; an empty list yields a pair of
        // nulls.
        if (cur == null && Data.size() > 0) {
            cur = Data.get(0);
            if (Data.size() > 1)
                next = Data.get(1);
        }
        return new Pair<>(cur, next);
    }

}
