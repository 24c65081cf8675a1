/*
 * Two Y/N purchase flags for the optional insurance services.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class OtherProtocalStatusEntity implements Serializable {
    public String hasLifeInsurance;//是否购买了非授信用户支付宝保费,（Y/N）
    public String hasPrepayPackage;//是否购买了非授信用户支付宝寿险预存保费，（Y/N）

   /**
    * Depends only on hasLifeInsurance being exactly Y; hasPrepayPackage is never consulted, and
    * null gives false.
    */
   public boolean showoOtherProtocol(){
       return "Y".equals(hasLifeInsurance);
    }
}
