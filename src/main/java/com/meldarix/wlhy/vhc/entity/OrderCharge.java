/*
 * Holds an order's charges as two string-keyed maps: all gives one named total per key, and step
 * gives a list of typed line items per key.
 */
package com.meldarix.wlhy.vhc.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 费用明细
 */
public class OrderCharge implements Serializable {
    /**
     * Amounts in both Step and StepDtl are strings, so sums must parse them; either map is null
     * when the JSON lacks it.
     */
    private Map<String, Step> all;
    private Map<String, List<StepDtl>> step;

    public Map<String, Step> getAll() {
        return all;
    }

    public Map<String, List<StepDtl>> getStep() {
        return step;
    }

    public static class Step implements Serializable {
        private String stepName;
        private String amount;

        public String getStepName() {
            return stepName;
        }

        public String getAmount() {
            return amount;
        }
    }

    public static class StepDtl implements Serializable {
        private String typeName;
        private String amount;

        public String getTypeName() {
            return typeName;
        }

        public String getAmount() {
            return amount;
        }
    }
}
