/*
 * Holds a decoded goods response: result code and description, one goods item's name, image,
 * integral and price, and lists of goods categories, goods and goods orders; toString dumps the
 * set fields one per line.
 */
package com.tellato.xmedia.elements;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动中响应byte解析后的默认对象
 */
public class ReturnGoodsElement implements Serializable {

    private static final long serialVersionUID = 739460072352813656L;

    public int resultCode = -1;

    public String description = "";

    public String goodsName = "";

    public String img = "";

    /**
     * Uses -1 for not set, so toString hides only -1 and prints 0 points as integral:0.
     */
    public int integral = -1;

    /**
     * Kept as a string, not a number, and printed only when non-empty.
     */
    public String price = "";

    public ArrayList<ElementGoodsCategoryInfo> categorys = null;

    public ArrayList<ElementGoodsInfo> goodsList = null;

    public ArrayList<ElementGoodsOrderInfo> orders = null;

    /**
     * resultCode and description are always printed; the string fields pass through
     * TextUtils.isEmpty, so null and empty are both skipped, and list elements follow unlabeled,
     * one per line, in the order categorys, goodsList, orders.
     */
    @Override
    public String toString() {

        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("resultCode:");
        sBuffer.append(resultCode);
        sBuffer.append("\n");
        sBuffer.append("description:");
        sBuffer.append(description);
        sBuffer.append("\n");

        if (!TextUtils.isEmpty(goodsName)) {
            sBuffer.append("goodsName:");
            sBuffer.append(goodsName);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(img)) {
            sBuffer.append("img:");
            sBuffer.append(img);
            sBuffer.append("\n");
        }
        if (integral != -1) {
            sBuffer.append("integral:");
            sBuffer.append(integral);
            sBuffer.append("\n");
        }

        if (!TextUtils.isEmpty(price)) {
            sBuffer.append("price:");
            sBuffer.append(price);
            sBuffer.append("\n");
        }

        if (categorys != null) {
            for (ElementGoodsCategoryInfo l : categorys) {
                sBuffer.append(l.toString());
                sBuffer.append("\n");
            }
        }

        if (goodsList != null) {
            for (ElementGoodsInfo i : goodsList) {
                sBuffer.append(i.toString());
                sBuffer.append("\n");
            }
        }

        if (orders != null) {
            for (ElementGoodsOrderInfo o : orders) {
                sBuffer.append(o.toString());
                sBuffer.append("\n");
            }
        }
        return sBuffer.toString();
    }
}
