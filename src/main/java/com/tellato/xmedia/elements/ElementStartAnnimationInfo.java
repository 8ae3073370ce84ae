package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * Start-up animation: url of the image or video and how long it shows, in seconds.
 */
public class ElementStartAnnimationInfo implements Serializable {
	private static final long serialVersionUID = 3822193125009425331L;
	public String url = "";
	public int duration = 0;
}
