/*
 * Describes one goods item: ids, name, type, image, points cost, prices and postage as text, stock
 * and limit counts, start, end and creation times, image arrays, a description and a quantity.
 * Defaults are empty text, 0 for integral and quantity, -1 for repertory and restrict, and null
 * for the two arrays and the description. toString prints the scalar fields and then one line per
 * array element, and a nested ShopContentParam holds a name and value pair.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 ********************************************************************************************************
 * @file ElementShopContentInfo.java
 ********************************************************************************************************
 */
public class ElementShopContentInfo implements Serializable {

    private static final long serialVersionUID = 3270493712149833554L;

    public String goodsId;
    public String goodsName;
    public String type;
    public String resAssetId;
    public String img;
    /**
     * integral and quantity start at 0 while repertory and restrict start at -1, so only the
     * latter two tell "never set" apart from zero.
     */
    public int integral;
    public String price;
    public String marketPrice;
    public String postage;
    public int repertory;
    public int restrict;
    public String startTime;
    public String overTime;
    public String createTime;
    /**
     * Null by default rather than empty arrays, so toString prints no thumbnail or detailImages
     * lines until they are set.
     */
    public String[] thumbnail;
    public String[] detailImages;
    public String description;
    public int quantity;

    public ElementShopContentInfo() {
        goodsId = "";
        goodsName = "";
        type = "";
        resAssetId = "";
        img = "";
        integral = 0;
        price = "";
        marketPrice = "";
        postage = "";
        repertory = -1;
        restrict = -1;
        startTime = "";
        overTime = "";
        createTime = "";
        thumbnail = null;
        detailImages = null;
        // The only String left null, so a fresh item's toString shows "description:null", since
        // StringBuffer writes a null String as that text.
        description = null;
        quantity = 0;
    }

    @Override
    public String toString() {
        // Scalar fields print in declaration order, except that createTime comes before overTime.
        StringBuffer buffer = new StringBuffer();
        buffer.append("goodsId:");
        buffer.append(goodsId);
        buffer.append("\n");
        buffer.append("goodsName:");
        buffer.append(goodsName);
        buffer.append("\n");
        buffer.append("type:");
        buffer.append(type);
        buffer.append("\n");
        buffer.append("resAssetId:");
        buffer.append(resAssetId);
        buffer.append("\n");
        buffer.append("img:");
        buffer.append(img);
        buffer.append("\n");
        buffer.append("integral:");
        buffer.append(integral);
        buffer.append("\n");
        buffer.append("price:");
        buffer.append(price);
        buffer.append("\n");
        buffer.append("marketPrice:");
        buffer.append(marketPrice);
        buffer.append("\n");
        buffer.append("postage:");
        buffer.append(postage);
        buffer.append("\n");
        buffer.append("repertory:");
        buffer.append(repertory);
        buffer.append("\n");
        buffer.append("restrict:");
        buffer.append(restrict);
        buffer.append("\n");
        buffer.append("startTime:");
        buffer.append(startTime);
        buffer.append("\n");
        buffer.append("createTime:");
        buffer.append(createTime);
        buffer.append("\n");
        buffer.append("overTime:");
        buffer.append(overTime);
        buffer.append("\n");
        buffer.append("description:");
        buffer.append(description);
        buffer.append("\n");
        buffer.append("quantity:");
        buffer.append(quantity);
        buffer.append("\n");
        if (thumbnail != null) {
            // Every element gets its own labelled line; a thumbnail array {"a","b"} yields
            // "thumbnail:a" and "thumbnail:b", and a null element prints as "thumbnail:null".
            for (int i = 0; i < thumbnail.length; i++) {
                buffer.append("thumbnail:");
                buffer.append(thumbnail[i]);
                buffer.append("\n");
            }
        }
        if (detailImages != null) {
            for (int i = 0; i < detailImages.length; i++) {
                buffer.append("detailImages:");
                buffer.append(detailImages[i]);
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     * A non-static inner class, so creating one needs an existing ElementShopContentInfo instance;
     * unlike its outer class it is not Serializable and has no toString of its own.
     */
    public class ShopContentParam {
        public String name;
        public String value;

        public ShopContentParam() {
            name = "";
            value = "";
        }
    }
}
