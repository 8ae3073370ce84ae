/*
 * Describes a purchasable product with pricing, billing cycle, artwork, feature flags and validity
 * times, and can link to a parent product and to lists of packages, payment gateways and
 * selling-point features. Three nested value types sit beside it: screen counts, a payment gateway
 * with its own price and currency, and a feature entry. Each class here starts with empty Strings
 * and zero or sentinel numbers and leaves lists and the parent null, and the product's toString
 * nests the text of its parent and list elements after its own fields.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 ********************************************************************************************************
 * @file ElementProductInfo.java
 * @brief 产品信息实体
 ********************************************************************************************************
 */
public class ElementProductInfo implements Serializable {

    /**
     * Fixed id for Java serialization; serializing a product also writes its parent, its lists and
     * their elements, so every type reached that way must itself be serializable or writing fails.
     */
    private static final long serialVersionUID = 8274780407969572806L;

    public String productId;
    public String productName;
    public String productCode;
    public String productType;
    /**
     * Another product of the same class, null by default; when set, its whole toString output is
     * nested into this one's.
     */
    public ElementProductInfo parent;
    /**
     * Null rather than an empty list until assigned, so code iterating it has to check for null
     * first, as toString does.
     */
    public ArrayList<ElementPackageInfo> packages;
    public String currency;
    /**
     * discountPrice is text while price and fee are doubles, so a fresh instance shows "price:0.0"
     * and "fee:0.0" in toString rather than "0".
     */
    public String discountPrice;
    public double price;
    public String cycle;
    public String externalCode;
    public String cycleUnit;
    public double fee;
    public String icon;
    public String poster;
    public String vPoster;
    public String purchaseType;
    public String effectiveTime;
    public String expiredTime;
    public String startTime;
    public String description;
    public String payType;
    public String paymentMethod;
    /**
     * Starts at -1, not 0, so a weight never assigned can be told apart from a real weight of
     * zero.
     */
    public int weight;
    public String unit;
    public String watchCount;
    /**
     * These is-flags are Strings, not booleans; each starts empty except isPermanent, which the
     * constructor sets to "N".
     */
    public String isMonthFee;
    public String isHD;
    public String isWatchTV;
    public String isLiveTV;
    public String isSportChannel;
    public String isCatchUP;
    public String isBuy;
    public String tariff;
    public String grade;
    public String isPermanent;
    public ArrayList<PayGatewaysInfo> payGateways;
    public ArrayList<ProductFetureInfo> features;

    public ElementProductInfo() {
        productId = "";
        productName = "";
        productCode = "";
        productType = "";
        parent = null;
        packages = null;
        currency = "";
        discountPrice = "";
        price = 0;
        cycle = "";
        externalCode = "";
        cycleUnit = "";
        fee = 0;
        icon = "";
        poster = "";
        vPoster = "";
        purchaseType = "";
        effectiveTime = "";
        expiredTime = "";
        startTime = "";
        description = "";
        payType = "";
        paymentMethod = "";
        weight = -1;
        unit = "";
        watchCount = "";
        isMonthFee = "";
        isHD = "";
        isWatchTV = "";
        isLiveTV = "";
        isSportChannel = "";
        isCatchUP = "";
        isBuy = "";
        tariff = "";
        grade = "";
        // The only String field given a non-empty default; a fresh product prints "isPermanent:N".
        isPermanent = "N";
        payGateways = null;
        features = null;
    }

    @Override
    public String toString() {
        // Writes "name:value" lines in an order of its own rather than declaration order, and
        // leaves out productCode, vPoster and paymentMethod. After the flat fields it appends, in
        // this order, the parent, each payment gateway, each package and each feature, each block
        // only when its reference is non-null.
        StringBuffer buffer = new StringBuffer();
        buffer.append("productId:");
        buffer.append(productId);
        buffer.append("\n");
        buffer.append("productName:");
        buffer.append(productName);
        buffer.append("\n");
        buffer.append("startTime:");
        buffer.append(startTime);
        buffer.append("\n");
        buffer.append("expiredTime:");
        buffer.append(expiredTime);
        buffer.append("\n");
        buffer.append("currency:");
        buffer.append(currency);
        buffer.append("\n");
        buffer.append("discountPrice:");
        buffer.append(discountPrice);
        buffer.append("\n");
        buffer.append("price:");
        buffer.append(price);
        buffer.append("\n");
        buffer.append("cycle:");
        buffer.append(cycle);
        buffer.append("\n");
        buffer.append("externalCode:");
        buffer.append(externalCode);
        buffer.append("\n");
        buffer.append("cycleUnit:");
        buffer.append(cycleUnit);
        buffer.append("\n");
        buffer.append("fee:");
        buffer.append(fee);
        buffer.append("\n");
        buffer.append("icon:");
        buffer.append(icon);
        buffer.append("\n");
        buffer.append("poster:");
        buffer.append(poster);
        buffer.append("\n");
        buffer.append("purchaseType:");
        buffer.append(purchaseType);
        buffer.append("\n");
        buffer.append("description:");
        buffer.append(description);
        buffer.append("\n");
        buffer.append("payType:");
        buffer.append(payType);
        buffer.append("\n");
        buffer.append("weight:");
        buffer.append(weight);
        buffer.append("\n");
        buffer.append("unit:");
        buffer.append(unit);
        buffer.append("\n");
        buffer.append("grade:");
        buffer.append(grade);
        buffer.append("\n");
        buffer.append("productType:");
        buffer.append(productType);
        buffer.append("\n");
        buffer.append("effectiveTime:");
        buffer.append(effectiveTime);
        buffer.append("\n");
        buffer.append("isMonthFee:");
        buffer.append(isMonthFee);
        buffer.append("\n");
        buffer.append("isHD:");
        buffer.append(isHD);
        buffer.append("\n");
        buffer.append("watchCount:");
        buffer.append(watchCount);
        buffer.append("\n");
        buffer.append("isWatchTV:");
        buffer.append(isWatchTV);
        buffer.append("\n");
        buffer.append("isLiveTV:");
        buffer.append(isLiveTV);
        buffer.append("\n");
        buffer.append("isSportChannel:");
        buffer.append(isSportChannel);
        buffer.append("\n");
        buffer.append("isCatchUP:");
        buffer.append(isCatchUP);
        buffer.append("\n");
        buffer.append("isBuy:");
        buffer.append(isBuy);
        buffer.append("\n");
        buffer.append("tariff:");
        buffer.append(tariff);
        buffer.append("\n");
        buffer.append("isPermanent:");
        buffer.append(isPermanent);
        buffer.append("\n");
        // The parent's own toString runs here, so the parent's parent and lists are printed as
        // well, one ancestor after another.
        if (parent != null) {
            buffer.append("parent:");
            buffer.append(parent.toString());
            buffer.append("\n");
        }
        if (payGateways != null) {
            // Each gateway's text is glued to its "PayGatewaysInfo:" label, so the line reads
            // "PayGatewaysInfo:gatewayCode:..." because the nested text starts without a newline;
            // a null element in the list throws NullPointerException here.
            for (PayGatewaysInfo payGatewaysInfo : payGateways) {
                buffer.append("PayGatewaysInfo:");
                buffer.append(payGatewaysInfo.toString());
                buffer.append("\n");
            }
        }
        if (packages != null) {
            for (ElementPackageInfo packageInfo : packages) {
                buffer.append("package:");
                buffer.append(packageInfo.toString());
                buffer.append("\n");
            }
        }
        if (features != null) {
            // Features are appended without a label; each one's text already begins with
            // "featureId:" and ends in a newline, so the extra newline leaves a blank line after
            // every feature.
            for (ProductFetureInfo productFetureInfo : features) {
                buffer.append(productFetureInfo.toString());
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     ********************************************************************************************************
     * @brief Screen counts: total, added and the limit of additional screens
     ********************************************************************************************************
     */
    public static class AdditionalScreenInfo implements Serializable {
        private static final long serialVersionUID = -6753217880558693267L;

        /**
         * All three counts start at 0, and nothing in this class checks one against another.
         */
        public int totalScreen;
        public int addedScreen;
        public int additionalScreenLimit;

        public AdditionalScreenInfo() {
            totalScreen = 0;
            addedScreen = 0;
            additionalScreenLimit = 0;
        }

        @Override
        public String toString() {
            // One "name:value" line per count; a fresh instance gives
            // "totalScreen:0\naddedScreen:0\nadditionalScreenLimit:0\n".
            StringBuffer buffer = new StringBuffer();
            buffer.append("totalScreen:");
            buffer.append(totalScreen);
            buffer.append("\n");
            buffer.append("addedScreen:");
            buffer.append(addedScreen);
            buffer.append("\n");
            buffer.append("additionalScreenLimit:");
            buffer.append(additionalScreenLimit);
            buffer.append("\n");
            return buffer.toString();
        }
    }


    /**
     * One payment channel for a product, carrying a price and currency of its own separate from
     * the product's price fields; all text starts empty and price at 0.
     */
    public static class PayGatewaysInfo implements Serializable {
        private static final long serialVersionUID = 8274780407969572806L;
        public String gatewayCode; // 网关代码
        public String icon; // 网关图标地址
        public double price; // 金额
        public String currency; // 货币
        public String externalCode; // 渠道方编号

        public PayGatewaysInfo() {
            gatewayCode = "";
            icon = "";
            // A double, so toString prints a fresh gateway's price as "price:0.0".
            price = 0;
            currency = "";
            externalCode = "";
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("gatewayCode:");
            buffer.append(gatewayCode);
            buffer.append("\n");
            buffer.append("icon:");
            buffer.append(icon);
            buffer.append("\n");
            buffer.append("price:");
            buffer.append(price);
            buffer.append("\n");
            buffer.append("currency:");
            buffer.append(currency);
            buffer.append("\n");
            buffer.append("externalCode:");
            buffer.append(externalCode);
            buffer.append("\n");
            return buffer.toString();
        }
    }

    /**
     * A selling-point entry of a product; every field, sort included, is a String defaulting to
     * empty, so any numeric ordering by sort needs parsing first.
     */
    public static class ProductFetureInfo implements Serializable {
        private static final long serialVersionUID = 8274740807969572806L;
        /**
         * featureName : 卖点名称
         * featureValue : 卖点值
         * featureType : 卖点类型
         * sort : 排序
         */

        public String featureId;
        public String featureName;
        public String featureValue;
        public String featureType;
        public String sort;

        public ProductFetureInfo() {
            featureId = "";
            featureName = "";
            featureValue = "";
            featureType = "";
            sort = "";
        }

        @Override
        public String toString() {
            // Prints all five fields in declaration order as "name:value" lines, each ending in a
            // newline.
            StringBuffer buffer = new StringBuffer();
            buffer.append("featureId:");
            buffer.append(featureId);
            buffer.append("\n");
            buffer.append("featureName:");
            buffer.append(featureName);
            buffer.append("\n");
            buffer.append("featureValue:");
            buffer.append(featureValue);
            buffer.append("\n");
            buffer.append("featureType:");
            buffer.append(featureType);
            buffer.append("\n");
            buffer.append("sort:");
            buffer.append(sort);
            buffer.append("\n");
            return buffer.toString();
        }
    }
}
