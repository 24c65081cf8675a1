/*
 * Response body for a product-and-spec query. It carries the spec groups with their selectable
 * values and the product variants. Each variant names its spec values in one '|'-joined string,
 * which getSpecs splits.
 */
package com.elvelin.framework.good.detail_v3;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductsAndSpecRes extends BaseResponse {
    public Data Data;

    public class Data implements Serializable {
        public List<SubSpec> spec;
        public List<Product> product;
    }

    public class Product implements Serializable{
        public String product_id;/*商品ID：*/

        public String price;/*价格*/

        public String spec;

        public String freight;/*运费*/

        public String stock;/*库存*/

        /**
         * Null or non-numeric stock makes parseInt throw NumberFormatException, which counts as no
         * stock. "5" gives true and "0" gives false.
         */
        public boolean hasStock(){
            try{
                return Integer.parseInt(stock)>0;
            }catch (NumberFormatException e){
                return false;
            }
        }

        public List<String> getSpecs(){
            List<String> ret= new ArrayList<>();
            try{
                // split takes a regex, so the pipe is escaped. For example, "12|34" gives ["12",
                // "34"]. A null spec throws inside the try, and the list comes back empty.
                String[] strings = spec.split("\\|");
                for(String s:strings){
                    ret.add(s);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            return ret;
        }
    }

    public class SubSpec  implements Serializable{
        public String kindid;/*规格ID*/

        public String kindname;/*规格名称*/

        public List<SubSpecMember> detail;
        public class SubSpecMember implements Serializable{
            public String valueid;/*种类ID*/

            public String valuename;/*种类名称*/

        }
    }
}
