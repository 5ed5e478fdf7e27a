/*
 * Filled in by the host. startPay posts every field, with price as decimal text.
 */
package com.sollarix.sdk.model;

public class PaymentInfo {
	public String accounts;
	public int price;
	public String goodsId;
	public String goodsName;
	public String gameOrderId;
	public String roleId;
	public String roleName;
	public String cpParam;
}
