/*
 * Follows the answer's nesting of value, then faq, then data, so reaching a question takes three
 * getter calls. Each level is null when the answer lacks it, because none has a default.
 */
package com.jalmelor.services.services.pojo;

import java.util.List;

/**
 * The brand parameters: product name, account and device management pages, and the FAQ.
 */
public class DictionaryNewResponse extends BaseResponse {
    private Value value;

    public Value getValue() {
        return value;
    }

    public static class Value {
        private String productName;
        private String accountManagementUrl;
        private String deviceManagementUrl;
        private Faq faq;

        public String getProductName() {
            return productName;
        }

        public String getAccountManagementUrl() {
            return accountManagementUrl;
        }

        public String getDeviceManagementUrl() {
            return deviceManagementUrl;
        }

        public Faq getFaq() {
            return faq;
        }
    }

    /**
     * A wrapper object rather than a bare list, matching the answer's faq object that holds the
     * data array.
     */
    public static class Faq {
        private List<FaqDatum> data;

        public List<FaqDatum> getData() {
            return data;
        }
    }
}
