/*
 * Carries invoice title, content, note and vendor id; the content field starts with a preset
 * default.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

public class InvoiceEntity implements Serializable {
     public String invoice_title; //发票抬头
     public String zinvoice_type = "手机及配件"; //发票内容
     public String note; //发票备注
     public String vendor_id;
}
