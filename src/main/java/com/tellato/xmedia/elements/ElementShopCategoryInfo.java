/*
 * Holds one category of shop goods: id, name, icon and sort text, all empty by default, with a
 * toString that prints them as "name:value" lines in declaration order.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 ********************************************************************************************************
 * @file ElementShopCategoryInfo.java
 * @brief 积分商品分类
 ********************************************************************************************************
 */
public class ElementShopCategoryInfo implements Serializable {

    private static final long serialVersionUID = 3270493712149833554L;

    public String categoryId;
    public String categoryName;
    public String icon;
    /**
     * Kept as a String, so ordering categories numerically needs parsing first; compared as text,
     * "10" sorts before "9".
     */
    public String sort;

    public ElementShopCategoryInfo() {
        categoryId = "";
        categoryName = "";
        icon = "";
        sort = "";
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("categoryId:");
        buffer.append(categoryId);
        buffer.append("\n");
        buffer.append("categoryName:");
        buffer.append(categoryName);
        buffer.append("\n");
        buffer.append("icon:");
        buffer.append(icon);
        buffer.append("\n");
        buffer.append("sort:");
        buffer.append(sort);
        buffer.append("\n");
        return buffer.toString();
    }
}
