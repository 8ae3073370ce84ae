/*
 * Groups seven link or text strings named for privacy rules, terms of service, registration,
 * parental control, purchase, feedback and contact, each defaulting to an empty string.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementLinkInfo implements Serializable {

	public String privacyRules;
	public String termsOfService;
	public String registerUrl;
	public String parentalControlUrl;
	public String purchaseUrl;
	public String feedbackUrl;
	public String contactUs;

	public ElementLinkInfo() {
		privacyRules = "";
		termsOfService = "";
		registerUrl = "";
		parentalControlUrl = "";
		purchaseUrl = "";
		feedbackUrl = "";
		contactUs = "";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("privacyRules:");
		sb.append(privacyRules);
		sb.append("\n");
		sb.append("termsOfService:");
		sb.append(termsOfService);
		sb.append("\n");
		sb.append("registerUrl:");
		sb.append(registerUrl);
		sb.append("\n");
		sb.append("parentalControlUrl:");
		sb.append(parentalControlUrl);
		sb.append("\n");
		sb.append("purchaseUrl:");
		sb.append(purchaseUrl);
		sb.append("\n");
		sb.append("feedbackUrl:");
		sb.append(feedbackUrl);
		sb.append("\n");
		sb.append("contactUs:");
		sb.append(contactUs);
		sb.append("\n");
		return sb.toString();
	}

	private static final long serialVersionUID = -551427052809018391L;
}
