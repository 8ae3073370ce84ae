/*
 * Holds a hotel room's number and its Wi-Fi name and password as text, all empty on construction,
 * with a toString that prints the three as "name:value" lines.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 ********************************************************************************************************
 * @file ElementRoomInfo.java
 * @brief 获取酒店房间信息 详情
 ********************************************************************************************************
 */
public class ElementRoomInfo implements Serializable {

    private static final long serialVersionUID = 4991025789815734890L;

    public String roomNumber;
    public String wifiSSID;
    public String wifiPassword;

    public ElementRoomInfo() {
        roomNumber = "";
        wifiSSID = "";
        wifiPassword = "";
    }

    @Override
    public String toString() {
        // Follows declaration order; a fresh instance gives
        // "roomNumber:\nwifiSSID:\nwifiPassword:\n".
        StringBuffer buffer = new StringBuffer();
        buffer.append("roomNumber:");
        buffer.append(roomNumber);
        buffer.append("\n");
        buffer.append("wifiSSID:");
        buffer.append(wifiSSID);
        buffer.append("\n");
        buffer.append("wifiPassword:");
        buffer.append(wifiPassword);
        buffer.append("\n");
        return buffer.toString();
    }
}
