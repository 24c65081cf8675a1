/*
 * Serializable pair of a contact's name and phone number.
 */
package com.elvelin.framework.orange_stage.apply;

import java.io.Serializable;

public class ContactData implements Serializable {
    public String contactsName;
    public String contactsPhone;
}
