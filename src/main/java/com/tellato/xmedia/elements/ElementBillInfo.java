package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Postpaid bill. paymentAmount is a decimal number as text.
 */
public class ElementBillInfo implements Serializable {
	private static final long serialVersionUID = -7030147853385541291L;
	public String paymentAmount = "0";
	public String qrCode = "";
	public ArrayList<ElementBankInfo> bankInfo = null;

	public static class ElementBankInfo implements Serializable {
		private static final long serialVersionUID = 1690826391270813537L;
		public String icon = "";
		public String bankName = "";
		public String accountNo = "";
	}
}
