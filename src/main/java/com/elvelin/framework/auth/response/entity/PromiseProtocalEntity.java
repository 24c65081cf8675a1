/*
 * Sales agreement text together with a flag saying whether it must be shown.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class PromiseProtocalEntity implements Serializable {
    public String isNeedShowProtocol; //是否需要展示产品售卖协议，Y表示需要展示，其他表示不需要展示
    public String content; //产品售卖协议

    /**
     * True only for exactly Y; null, empty or any other value hides the agreement.
     */
    public boolean showProtocol(){
        return "Y".equals(isNeedShowProtocol);
    }
}
