/*
 * Holds the decoded price reply as read-only nested beans: a list of products, each with its pid
 * and one price entry per people type. No field has a setter, so only reflective decoding fills
 * them.
 */
package com.galvalix.webservice;

import com.galvalix.common.webservice.BaseRestfulResponse;

import java.util.List;

/**
 * Reply of GetPrices and GetDynamicPrices: per product, its price per people type.
 */
public class GetPricesResponse extends BaseRestfulResponse {
    /**
     * Stays null unless the reply supplies it, so callers check it before iterating.
     */
    private List<PricesBean> prices;

    public List<PricesBean> getPrices() {
        return prices;
    }

    public static class PricesBean {
        private String pid;
        private List<PriceBean> price;

        public String getPid() {
            return pid;
        }

        public List<PriceBean> getPrice() {
            return price;
        }

        public static class PriceBean {
            private String name;
            /**
             * Kept as text, so a caller must parse it before computing with it.
             */
            private String peoplePrice;
            private String ageFrom;
            private String ageTo;
            private String remark;

            public String getName() {
                return name;
            }

            public String getPeoplePrice() {
                return peoplePrice;
            }

            public String getAgeFrom() {
                return ageFrom;
            }

            public String getAgeTo() {
                return ageTo;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
