/*
 * Mirrors one bulk order reply as a tree. It holds the order with its parties and its load and
 * unload addresses, the pricing and weight text, a type code, the goods list, and the bulk record
 * with its agent vehicle. Every field has only a getter, so values come from parsing alone, and
 * the nested objects and the list are null when the JSON lacks them.
 */
package com.meldarix.wlhy.vhc.entity;

import java.util.List;

/**
 * 大宗订单
 */
public class BulkOrder {
    private Order order;
    /**
     * Money and weight stay strings, so any arithmetic needs parsing first, and missing values
     * come back null rather than 0.
     */
    private String unitPrice;
    private String handlingCharge;
    private String singleWeight;
    private BulkType bulkType;
    private List<Goods> goods;
    private Bulk bulk;
    /**
     * The only numeric field at this level; it reads 0.0 when absent, the same as a real zero.
     */
    private double oneWayTime;

    public Order getOrder() {
        return order;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getHandlingCharge() {
        return handlingCharge;
    }

    public String getSingleWeight() {
        return singleWeight;
    }

    public BulkType getBulkType() {
        return bulkType;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public Bulk getBulk() {
        return bulk;
    }

    public double getOneWayTime() {
        return oneWayTime;
    }

    public static class Order {
        /**
         * Party is shared by the customer, the shipper and the bulk's agent vehicle, and each
         * carries just an id and a name.
         */
        private Party customer;
        private Party shipper;
        /**
         * Mileage is text, like the pricing fields.
         */
        private String mileage;
        private Address loadAddr;
        private Address unloadAddr;
        private String no;

        public Party getCustomer() {
            return customer;
        }

        public Party getShipper() {
            return shipper;
        }

        public String getMileage() {
            return mileage;
        }

        public Address getLoadAddr() {
            return loadAddr;
        }

        public Address getUnloadAddr() {
            return unloadAddr;
        }

        public String getNo() {
            return no;
        }
    }

    public static class Party {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class Address {
        private String region;
        private String address;
        /**
         * Coordinates default to 0.0 when missing, so an absent point looks like 0,0.
         */
        private double gpsX;
        private double gpsY;
        /**
         * City and district are Region objects holding only a code, separate from the region text
         * above.
         */
        private Address.Region city;
        private Address.Region district;

        public String getRegion() {
            return region;
        }

        public String getAddress() {
            return address;
        }

        public double getGpsX() {
            return gpsX;
        }

        public double getGpsY() {
            return gpsY;
        }

        public Address.Region getCity() {
            return city;
        }

        public Address.Region getDistrict() {
            return district;
        }

        public static class Region {
            private String code;

            public String getCode() {
                return code;
            }
        }
    }

    public static class BulkType {
        /**
         * Wraps a single int, which is 0 when missing.
         */
        private int value;

        public int getValue() {
            return value;
        }
    }

    public static class Goods {
        private String goods_name;
        private String unitWorth;
        private String weight;
        /**
         * Each quantity has a paired Valid string beside it, and both are kept as text.
         */
        private String weightValid;
        private String volume;
        private String volumeValid;

        public String getGoods_name() {
            return goods_name;
        }

        public String getUnitWorth() {
            return unitWorth;
        }

        public String getWeight() {
            return weight;
        }

        public String getWeightValid() {
            return weightValid;
        }

        public String getVolume() {
            return volume;
        }

        public String getVolumeValid() {
            return volumeValid;
        }
    }

    public static class Bulk {
        /**
         * The bulk id is an int, while the order number is the string no.
         */
        private int id;
        private Party agentVhc;

        public int getId() {
            return id;
        }

        public Party getAgentVhc() {
            return agentVhc;
        }
    }
}
