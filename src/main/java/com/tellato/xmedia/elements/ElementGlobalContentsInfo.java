/*
 * Groups a list of ElementGlobalContentInfo entries under one type string and renders both as
 * text.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ElementGlobalContentsInfo implements Serializable {

    private static final long            serialVersionUID = 883681685620299416L;

    public String                        type             = "";
    public ArrayList<ElementGlobalContentInfo> content          = null;


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("type");
        sb.append(":");
        sb.append(type);
        sb.append("\n");
        // The list prints through ArrayList.toString, which wraps the elements in brackets and
        // separates them with ", ". Two entries give "content:[id:a\n...isLock:false\n,
        // id:b\n...isLock:false\n]". An empty list gives "content:[]", and null omits the line.
        if (content != null) {
            sb.append("content");
            sb.append(":");
            sb.append(content.toString());
            sb.append("\n");
        }
        return sb.toString();
    }
}
