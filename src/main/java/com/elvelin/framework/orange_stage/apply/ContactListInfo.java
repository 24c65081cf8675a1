/*
 * Serializable contact list plus a read-authorization flag that defaults to "0".
 */
package com.elvelin.framework.orange_stage.apply;

import java.io.Serializable;
import java.util.List;

public class ContactListInfo implements Serializable {
    public String readAuthorize = "0";
    public List<ContactData> contactsData;
}
