/*
 * Response whose Data is a bare list of prices, each a long product id and a double.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class StoreProductsPricesRes extends BaseResponse {
    public List<ProductPrice> Data;

    public static class ProductPrice implements Serializable {
        public long product_id;
        public double Price;

        /**
         * Needed because the two-argument constructor would otherwise remove the implicit
         * no-argument one.
         */
        public ProductPrice() {
        }

        public ProductPrice(long product_id, double price) {
            this.product_id = product_id;
            Price = price;
        }
    }
}
