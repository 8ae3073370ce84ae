package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaProductImp;

/**
 * 商品相关接口
 * 
 */
public class APIXMediaProduct {

    /**
     * Each APIXMediaProduct creates and owns its own XMediaProductImp. Every method below passes
     * its arguments to the method of the same name and returns the result unchanged. No value is
     * checked or given a default at this level.
     */
    private XMediaProductImp mProductImp = new XMediaProductImp();

    /**
     * 查询手机支付结果
     * 
     * @param orderNo
     *            订单号
     * @return
     */
    public ReturnDefaultElement checkMobilePayResult(String orderNo) {
        return mProductImp.checkMobilePayResult(orderNo);
    }

    /**
     * 支付结果状态查询
     * 
     * @param orderNo
     *            订单号
     * @param userId
     *            用户id
     * @return
     */
    public ReturnDefaultElement checkPayResult(String userId, String orderNo) {
        // The arguments come in as userId then orderNo and are passed on in that same order.
        return mProductImp.checkPayResult(userId, orderNo);
    }

    /**
     * 获取内容产品列表
     * 
     * @param programId
     *            内容id
     * @param token
     *            可选，用户登录 token
     * @return
     */
    public ReturnDefaultElement getContentProducstList(String token, String programId) {
        // The token comes before programId. The javadoc marks it optional, but nothing is put in
        // its place here when it is missing.
        return mProductImp.getContentProducstList(token, programId);
    }

    /**
     * 获取功能包列表
     * 
     * @return
     */
    public ReturnDefaultElement getFeatureList() {
        return mProductImp.getFeatureList();
    }

    /**
     * 获取支付网关
     * 
     * @param token
     *            用户登录token
     * @param IBS_ID
     *            无IBS计费需要传 空 ""
     * @return
     */
    public ReturnDefaultElement getPaymentGateway(String token, String IBS_ID) {
        return mProductImp.getPaymentGateway(token, IBS_ID);
    }

    /**
     * google支付完成上报
     * 
     * @param token
     *            用户登录 token
     * @return
     */
    public ReturnDefaultElement googlePayCheck(String token) {
        return mProductImp.googlePayCheck(token);
    }

    /**
     * 查询是否有某一产品权限
     * 
     * @param token
     *            用户登录token
     * @param programId
     *            内容id
     * @return
     */
    public ReturnDefaultElement isPermission(String token, String programId) {
        return mProductImp.isPermission(token, programId);
    }

    /**
     * 产品购买
     * 
     * @param token
     *            用户登录 token
     * @param productID
     *            产品 ID
     * @param productType
     *            产品套餐类型
     * @param couponNo
     *            优惠券编号
     * @param PayType
     *            支付方式
     * @return
     */
    public ReturnDefaultElement purchase(String token, String productID, String productType, String couponNo, String PayType) {
        // All five arguments are strings and are passed on in declaration order, so a call that
        // swaps productID and productType still compiles.
        return mProductImp.purchase(token, productID, productType, couponNo, PayType);
    }

    /**
     * 查询用户当前订阅产品列表
     * 
     * @return
     */
    public ReturnDefaultElement queryCurrentSubscribeList() {
        return mProductImp.queryCurrentSubscribeList();
    }

    /**
     * 查询用户订单列表
     * 
     * @param pageIndex
     *            分页起始页
     * @param userId
     *            用户id
     * @return
     */
    public ReturnDefaultElement queryOrderList(String userId, String pageIndex) {
        // pageIndex is a String here and is passed on without being parsed.
        return mProductImp.queryOrderList(userId, pageIndex);
    }

    /**
     * 手机支付回调 移动支付结果查询
     * 
     * @param mpi
     *            支付id
     * @param orderNo
     *            订单号
     * @param payResult
     *            支付码
     * @param userId
     *            用户id
     * @return
     */
    public ReturnDefaultElement queryPhonepayCallback(String userId, String orderNo, String mpi, int payResult) {
        // This overload is picked when payResult is an int. Its arguments run userId, orderNo,
        // mpi, payResult.
        return mProductImp.queryPhonepayCallback(userId, orderNo, mpi, payResult);
    }

    /**
     * 手机支付回调 移动支付结果查询
     * 
     * @param mpi
     *            支付id
     * @param orderNo
     *            订单号
     * @param payResult
     *            支付码
     * @param seqId
     *            订单号
     * @return
     */
    public ReturnDefaultElement queryPhonepayCallback(String orderNo, String seqId, String mpi, String payResult) {
        // This overload is picked when payResult is a String, and its first two arguments are
        // orderNo then seqId, not userId then orderNo. Passing the code as a string instead of an
        // int switches the overload and changes what the first argument means.
        return mProductImp.queryPhonepayCallback(orderNo, seqId, mpi, payResult);
    }

    /**
     * 根据产品ID查询产品详细信息
     * 
     * @param productId
     *            产品id
     * @param token
     *            可选，用户登录 token
     * @return
     */
    public ReturnDefaultElement queryProductByID(String token, String productId) {
        // This takes an optional token as well as the product id. queryProductDetailByID sends
        // only the id and calls a different request method.
        return mProductImp.queryProductByID(token, productId);
    }

    /**
     * 根据产品ID查询产品详细信息
     * 
     * @param productId
     *            产品id
     * @return
     */
    public ReturnDefaultElement queryProductDetailByID(String productId) {
        return mProductImp.queryProductDetailByID(productId);
    }

    /**
     * 查询产品列表
     * 
     * @param token
     *            可选 用户登录 token
     * @return
     */
    public ReturnDefaultElement queryProductList(String token) {
        return mProductImp.queryProductList(token);
    }

    /**
     * 查询 app 可购买的所有产品列表
     * 
     * @param token
     *            可选 用户登录 token
     * @return
     */
    public ReturnDefaultElement queryProductsByApp(String token) {
        return mProductImp.queryProductsByApp(token);
    }

    /**
     * 查看某一个兑换码是否可用
     * 
     * @param code
     *            兑换码
     * @return
     */
    public ReturnDefaultElement queryRedeemCodeCheckProduct(String code) {
        return mProductImp.queryRedeemCodeCheckProduct(code);
    }

    /**
     * 兑换码购买
     * 
     * @param token
     *            用户登录 token
     * @param RedemptionCode
     *            兑换码
     * @return
     */
    public ReturnDefaultElement queryRedeemCodeProduct(String token, String RedemptionCode) {
        return mProductImp.queryRedeemCodeProduct(token, RedemptionCode);
    }

    /**
     * 查询当前所有可办理产品列表
     * 
     * @return
     */
    public ReturnDefaultElement queryValidProductList() {
        return mProductImp.queryValidProductList();
    }

    /**
     * 根据VODType获取可用的产品包信息
     * 
     * @param vodType
     *            required
     * @return
     */
    public ReturnDefaultElement queryVodProductList(String token, String vodType) {
        // The token is passed ahead of vodType, which the javadoc marks as required but which is
        // not checked here.
        return mProductImp.queryVodProductList(token, vodType);
    }

}
