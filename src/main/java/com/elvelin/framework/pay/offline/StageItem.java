package com.elvelin.framework.pay.offline;

import java.io.Serializable;

/**
 * 一个分期选项: term periods of amountPerTerm each plus serviceFeePerTerm. Amounts are text as the
 * server sends them; checked marks the chosen option.
 */
public class StageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String term;
    public String amountPerTerm;
    public String serviceFeePerTerm;
    /**
     * The fee per term is an average; null counts as false.
     */
    public Boolean isServiceFeePerTermAverage;
    public boolean checked;

    public StageItem(String id, String term, String amountPerTerm, String serviceFeePerTerm) {
        this(id, term, amountPerTerm, serviceFeePerTerm, null, false);
    }

    public StageItem(String id, String term, String amountPerTerm, String serviceFeePerTerm, Boolean isServiceFeePerTermAverage, boolean checked) {
        this.id = id;
        this.term = term;
        this.amountPerTerm = amountPerTerm;
        this.serviceFeePerTerm = serviceFeePerTerm;
        this.isServiceFeePerTermAverage = isServiceFeePerTermAverage;
        this.checked = checked;
    }
}
