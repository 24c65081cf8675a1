/*
 * Serializable emergency contact with an id, a relation choice, a name and a phone number, which
 * it can flatten into one request string.
 */
package com.elvelin.framework.orange_stage.apply;

import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    public int id;
    public KeyValue relation;//联系人关系
    public String name;//联系人姓名
    public String tel;//联系人电话

    public ContactInfo(int id){
        this.id=id;
    }

    /**
     * Fixed id 10, a placeholder relation and empty name and phone.
     */
    public static ContactInfo createTest(){
        ContactInfo contactInfo=new ContactInfo(10);
        contactInfo.relation=new KeyValue("test","test");
        contactInfo.name="";
        contactInfo.tel="";
        return contactInfo;
    }

    /**
     * Joins the relation key, the name and the phone in that order, with "||" between them; a
     * missing relation passes null as the first part.
     */
    public String getApplyStr(){
        return StringUtils.obtainBuilder()
                .append(relation!=null?relation.key:null)
                .appendSeparator("||")
                .append(name)
                .appendSeparator("||")
                .append(tel)
                .build();
    }
}
