/*
 * Serializable form model for the applicant's education, marital status, home address, living
 * situation and employer details. Addresses are held in the nested Addr type, and the choice
 * fields use KeyValue. Value equality is defined at both levels, so two form snapshots can be
 * compared field by field. Integer ids name each form field.
 */
package com.elvelin.framework.orange_stage.apply;

import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;

public class OrangeStageBasicInfo implements Serializable {
    public KeyValue learn;//学历
    public KeyValue marriage;//婚姻状况
    /**
     * Created non-null, as is companyAddr, so callers can set parts without a null check.
     */
    public Addr addr = new Addr();//现住址信息
    public String companyName;//公司名称
    public String dateWorkInTheCompany;//该公司工作日期
    public String companyTel;//公司电话
    public Addr companyAddr = new Addr();//公司地址

    /**
     * Field ids: personal fields use 1 to 5 and company fields use 11 to 15.
     */
    public static final int ID_LEARN = 1;
    public static final int ID_MARRIAGE = 2;
    public static final int ID_ADDR_PCA = 3;
    public static final int ID_ADDR_DETAIL = 4;
    public static final int ID_RESIDENT_SITUATION = 5;
    public static final int ID_COMPANY_NAME = 11;
    public static final int ID_DATE_WORK_IN_THE_COMPANY = 12;
    public static final int ID_COMPANY_TEL = 13;
    public static final int ID_COMPANY_ADDR_PCA = 14;
    public static final int ID_COMPANY_ADDR_DETAIL = 15;

    public KeyValue residentSituation;//居住情况

    public static class Addr implements Serializable{
        public KeyValue province;//省
        public KeyValue city;//市
        public KeyValue area;//区
        public String detailAddr;//具体地址

        /**
         * Appends the display value (not the key) of province, city and area in that order, with
         * no separator between them; a missing part passes null.
         */
        public String toPCA(){
            return StringUtils.obtainBuilder()
                    .append(province==null?null:province.value)
                    .append(city==null?null:city.value)
                    .append(area==null?null:area.value)
                    .build();
        }

        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof Addr)){
                return false;
            }
            Addr other=(Addr) obj;
            if(AppUtils2.equalsNullSafe(province,other.province)&&
                    AppUtils2.equalsNullSafe(city,other.city)&&
                    AppUtils2.equalsNullSafe(area,other.area)&&
                    StringUtils.equalsNullSafe(detailAddr,other.detailAddr)){
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (province==null?0:province.hashCode())
                    +(city==null?0:city.hashCode())
                    +(area==null?0:area.hashCode())
                    +(detailAddr==null?0:detailAddr.hashCode());
        }

        /**
         * Unlike new Addr(), whose parts are null, every part here holds empty strings, so the two
         * do not compare equal.
         */
        public static Addr createEmpty(){
            Addr addr=new Addr();
            addr.province=new KeyValue("","");
            addr.city=new KeyValue("","");
            addr.area=new KeyValue("","");
            addr.detailAddr="";
            return addr;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof OrangeStageBasicInfo)){
            return false;
        }
        OrangeStageBasicInfo other=(OrangeStageBasicInfo) obj;
        return AppUtils2.equalsNullSafe(learn,other.learn)&&
                AppUtils2.equalsNullSafe(marriage,other.marriage)&&
                AppUtils2.equalsNullSafe(addr,other.addr)&&
                AppUtils2.equalsNullSafe(companyName,other.companyName)&&
                AppUtils2.equalsNullSafe(dateWorkInTheCompany,other.dateWorkInTheCompany)&&
                AppUtils2.equalsNullSafe(companyTel,other.companyTel)&&
                AppUtils2.equalsNullSafe(companyAddr,other.companyAddr);
    }

    @Override
    public int hashCode() {
        return (learn==null?0:learn.hashCode())
                +(marriage==null?0:marriage.hashCode())
                +(addr==null?0:addr.hashCode())
                +(companyName==null?0:companyName.hashCode())
                +(dateWorkInTheCompany==null?0:dateWorkInTheCompany.hashCode())
                +(companyTel==null?0:companyTel.hashCode())
                +(companyAddr==null?0:companyAddr.hashCode());
    }
}
