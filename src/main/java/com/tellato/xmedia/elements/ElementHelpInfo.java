package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementHelpInfo implements Serializable {
	public String title = "";
	public String description = "";
}
