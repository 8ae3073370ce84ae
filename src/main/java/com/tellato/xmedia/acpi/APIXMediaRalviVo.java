/*
 * Groups billing, ordered-product, orderable-product, on-demand content and product queries behind
 * a single delegate, returning each ReturnDefaultElement unchanged.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaRalviVoImp;

/**
 * 中移相关接口<br>
 * 接口包含：账单、产品、内容<br>
 * 
 */
public class APIXMediaRalviVo {
	/**
	 * Each instance owns its own XMediaRalviVoImp; calls forward arguments unchanged.
	 */
	private XMediaRalviVoImp mRalviVoImp = new XMediaRalviVoImp();

	/**
	 * Takes no user id, unlike the product-list calls below, and returns the delegate's billing
	 * result as is.
	 */
	public ReturnDefaultElement getBillInfo() {
		return mRalviVoImp.getBillInfo();
	}

	/**
	 * 获取当前用户已订购的有效的产品列表
	 * 
	 * @return
	 */
	public ReturnDefaultElement getCurrentEffectiveProducstList(
			String userId){
		return mRalviVoImp.getCurrentEffectiveProducstList(userId);
	}

	/**
	 * 获取当前用户某个产品类型下可以订购的产品列表
	 * 
	 * @return
	 */
	public ReturnDefaultElement getCurrentProducstList(String userId, 
			String productBoId, String productType){
		return mRalviVoImp.getCurrentProducstList(userId, productBoId, productType);
	}

	/**
	 * 获取点播内容列表
	 * 
	 * @return
	 */
	public ReturnDefaultElement getTVodContentList(String key){
		return mRalviVoImp.getTVodContentList(key);
	}

	/**
	 * Also takes no user id; it forwards to the delegate's queryProducts, separately from the
	 * per-user product lists above.
	 */
	public ReturnDefaultElement queryProducts() {
		return mRalviVoImp.queryProducts();
	}

}
