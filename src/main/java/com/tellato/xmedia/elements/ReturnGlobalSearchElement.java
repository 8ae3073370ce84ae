/*
 * Holds a decoded global search result: result code, description, page count and label name, plus
 * four optional lists of content and label entries, which toString renders as a dump with one line
 * per field.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnGlobalSearchElement implements Serializable {

    private static final long serialVersionUID = -5497388917494804170L;

    /**
     * resultCode and pageCount use -1 for not set; toString always prints resultCode, description
     * and labelName, even when empty, but hides pageCount while it is -1.
     */
    public int resultCode = -1;

    public String description = "";

    public int pageCount = -1;

    public String labelName = "";

    // 标准列表
    public ArrayList<ElementGlobalContentsInfo> contents = null;

    // 个性化列表
    public ArrayList<ElementGlobalContentInfo> specificContents = null;

    // globalcontents节点列表
    public ArrayList<ElementGlobalContentInfo> globalContents = null;

    // labels节点列表
    public ArrayList<ElementGlobalLabelInfo> labels = null;

    /**
     * Lists are printed in the order contents, labels, globalContents, specificContents, which
     * differs from the field order; each element gets its own unlabeled line, and null lists are
     * skipped.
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
        sBuffer.append("labelName:");
        sBuffer.append(labelName);
        sBuffer.append("\n");

        if (pageCount != -1) {
            sBuffer.append("pageCount:");
            sBuffer.append(pageCount);
            sBuffer.append("\n");
        }
        if (contents != null) {
            for (ElementGlobalContentsInfo e : contents) {
                sBuffer.append(e.toString());
                sBuffer.append("\n");
            }
        }

        if (labels != null) {
            for (ElementGlobalLabelInfo e : labels) {
                sBuffer.append(e.toString());
                sBuffer.append("\n");
            }
        }

        if (globalContents != null) {
            for (ElementGlobalContentInfo e : globalContents) {
                sBuffer.append(e.toString());
                sBuffer.append("\n");
            }
        }

        if (specificContents != null) {
            for (ElementGlobalContentInfo e : specificContents) {
                sBuffer.append(e.toString());
                sBuffer.append("\n");
            }
        }

        return sBuffer.toString();
    }
}
