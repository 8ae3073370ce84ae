/*
 * Requests a set of server resources for this device, with one pair of methods per resource. Each
 * public method calls its private overload with retried false. That overload looks up an address
 * from XMediaApiUtil, posts a JSON body holding the device MAC to it through a new XMediaHttpUtil
 * built with the current user token, and turns the reply bytes into a ReturnDefaultElement with
 * XMediaJsonParser. Reply codes 6000, 6001 and 6002 lead to one call of APITokenUtils.getToken()
 * and, when it returns 0, one repeat of the overload. No state is kept between calls; TAG is the
 * only field.
 */
package com.tellato.xmedia.requester;

import android.text.TextUtils;

import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.parser.XMediaJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method returns a ReturnDefaultElement or null. On an early failure the element
 * comes straight from the no-argument constructor, so its default resultCode is what callers see
 * for an empty address, a JSON error or a null reply alike.
 */
public class XMediaBaseImp {
    /**
     * Tag passed to every APILogUtil.e call in this class.
     */
    private static final String TAG="XMediaBaseImp";

    /**
     * Starts the chain with retried false so the token refresh may run once; it returns whatever
     * the overload returns, including a null from the parser.
     */
    public ReturnDefaultElement getADAgreement(){
        return getADAgreement(false);
    }

    /**
     * The retried flag caps the chain at two requests. The first call may recurse with true, and a
     * call made with true skips the refresh branch, so getToken() runs at most once per public
     * call.
     */
    private ReturnDefaultElement getADAgreement(boolean retried){
        // Fallback result for each early return below; the parser's output replaces it once a
        // reply arrives.
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getADAgreementAPIAddress();

        // TextUtils.isEmpty is true for null and for "", so either one stops the method before any
        // JSON is built or any request is sent.
        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getADAgreementAPIAddress fail");
            return mResultInfo;
        }
        // Built fresh on each call, the repeat included, so the MAC is read again for the second
        // request.
        JSONObject info=new JSONObject();
        try {
            // With org.json, put with a null value removes the key instead of throwing, so a null
            // MAC gives the body {} and not an exception.
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            // Logs the message and hands back the default element; no request is attempted.
            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        // Compact JSON with no whitespace, in the form {"mac":"<value>"}.
        String param=info.toString();

        // The token is read here on every call, so a repeat after getToken() returns 0 builds its
        // client with whatever getUserToken() returns at that moment, not with the token used for
        // the first request.
        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        // String.getBytes() with no argument encodes with the platform default charset; those
        // bytes are the whole request body.
        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        // A null byte array is the only transport failure checked here; it is logged and the
        // default element returned, with no token refresh and no repeat.
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        // From here on the returned object is whatever the parser built, or null; the default
        // element from the start is dropped.
        mResultInfo=parser.parse(result);
        // A null parse result is handed back unchanged, so callers of the public method must
        // handle null as well as an element.
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            // Codes 6000, 6001 and 6002 send the method to APITokenUtils.getToken(). A return of 0
            // is taken as success, and the method calls itself once to repeat the whole request
            // from the address lookup on. If that repeat also gets one of these codes, its parsed
            // element is returned as is.
            int tmp=APITokenUtils.getInstance().getToken();
            // Example: the first reply has resultCode 6000 and getToken() returns 0, so a second
            // request goes out with retried true and its parsed element becomes the result.
            if(tmp==0){
                return getADAgreement(true);
            }else {
                // Example: the reply code is 6002 and getToken() returns 3, so the element comes
                // back with resultCode 3 and every other field as parsed from the 6002 reply; the
                // server's code is overwritten.
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        // Reached for any code other than 6000, 6001 and 6002, and also for those three codes when
        // retried is true.
        return mResultInfo;
    }

    /**
     * Same retry entry as getADAgreement, aimed at the address from getBProviderAPIAddress.
     */
    public ReturnDefaultElement getBProviderAgreement(){
        return getBProviderAgreement(false);
    }

    /**
     * Follows the same steps as the getADAgreement overload; only the address getter and its log
     * text differ.
     */
    private ReturnDefaultElement getBProviderAgreement(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getBProviderAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getBProviderAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        // A new client per call means no connection object is shared between the first request and
        // the repeat.
        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            // The refresh runs on the caller's thread between the two requests, so a caller waits
            // for the first request, the refresh and the repeat in turn.
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                return getBProviderAgreement(true);
            }else {
                // Overwriting resultCode is the only way this method reports the refresh result;
                // the caller does not get the server's 6000-series code.
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getCopyRightContentAPIAddress; it returns the overload's
     * result unchanged.
     */
    public ReturnDefaultElement getCRAgreement(){
        return getCRAgreement(false);
    }

    /**
     * Same body as the other overloads; the MAC is the only field sent.
     */
    private ReturnDefaultElement getCRAgreement(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getCopyRightContentAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getCopyRightContentAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        // A new parser per call; nothing parsed here is kept on this object.
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // The repeat passes true, so even a second 6001 reply ends the chain here.
                return getCRAgreement(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getFAQContentAPIAddress.
     */
    public ReturnDefaultElement getFAQAgreement(){
        return getFAQAgreement(false);
    }

    /**
     * The early returns below all give the same default element, so a caller cannot tell which
     * step failed without the log.
     */
    private ReturnDefaultElement getFAQAgreement(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getFAQContentAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getFAQContentAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        // If the parser returns null, the 6000-series check is never reached and no refresh
        // happens.
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // This repeat runs the whole method again, address lookup and MAC read included.
                return getFAQAgreement(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getHelpLinksAPIAddress.
     */
    public ReturnDefaultElement getHelpLinks(){
        return getHelpLinks(false);
    }

    /**
     * Same request and refresh rules as the other overloads; the body carries only the MAC.
     */
    private ReturnDefaultElement getHelpLinks(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getHelpLinksAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getHelpLinksAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // Recursion depth is at most two: this call passes true and cannot come back here.
                return getHelpLinks(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getLinkInfoAPIAddress.
     */
    public ReturnDefaultElement getLinkInfo(){
        return getLinkInfo(false);
    }

    /**
     * Builds, posts and parses in the same order as the other overloads; each step depends on the
     * one before it.
     */
    private ReturnDefaultElement getLinkInfo(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getLinkInfoAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getLinkInfoAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                return getLinkInfo(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getQualitysAPIAddress.
     */
    public ReturnDefaultElement getQualitys(){
        return getQualitys(false);
    }

    /**
     * Same steps as the other overloads; only its null-reply log text differs.
     */
    private ReturnDefaultElement getQualitys(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getQualitysAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getQualitysAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            // This log text names the qualitys request, while most other overloads log a generic
            // http message at this point.
            APILogUtil.e(TAG,"get qualitys result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                return getQualitys(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getSysQualitysAPIAddress.
     */
    public ReturnDefaultElement getSysQualitys(){
        return getSysQualitys(false);
    }

    /**
     * Sends the same MAC-only body as getQualitys; only the address getter differs.
     */
    private ReturnDefaultElement getSysQualitys(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getSysQualitysAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getSysQualitysAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // On this repeat an empty address or a null reply returns the default element, and
                // the 6000-series code from the first reply is lost.
                return getSysQualitys(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getTCPServerAPIAddress.
     */
    public ReturnDefaultElement getTcpServerInfo(){
        return getTcpServerInfo(false);
    }

    /**
     * Same flow as the other overloads; the returned element is whatever the parser builds from
     * the reply.
     */
    private ReturnDefaultElement getTcpServerInfo(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getTCPServerAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getTCPServerAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            // Log text names the tcp server request so this failure can be told apart in logs.
            APILogUtil.e(TAG,"get tcp server result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                return getTcpServerInfo(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * The only public method that takes an argument; position is sent in the body next to the MAC
     * and has no range check here.
     */
    public ReturnDefaultElement getTips(int position){
        return getTips(position, false);
    }

    /**
     * Keeps position across the repeat so both requests ask for the same item.
     */
    private ReturnDefaultElement getTips(int position, boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getTipsAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getTipsAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac", XMediaAPIManager.newInstance().getDeviceMac());
            // Example: with position 2 the body becomes {"mac":"<value>","position":2}. An int is
            // never NaN or infinite, so this put does not throw for any position value.
            info.put("position",position);
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get tips result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // Passes the same position with retried true, so the second request matches the
                // first.
                return getTips(position, true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getUserAgreementAPIAddress.
     */
    public ReturnDefaultElement getUserAgreement(){
        return getUserAgreement(false);
    }

    /**
     * Same MAC-only request and single-refresh rule as the other overloads.
     */
    private ReturnDefaultElement getUserAgreement(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getUserAgreementAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getUserAgreementAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // Second and last attempt for this resource within one public call.
                return getUserAgreement(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getVisitorLoginTipsInfoAPIAddress; the method name is used
     * as it stands.
     */
    public ReturnDefaultElement getVisterTipInfo(){
        return getVisterTipInfo(false);
    }

    /**
     * The log texts below name the address getter, not the method, which matters when searching
     * logs.
     */
    private ReturnDefaultElement getVisterTipInfo(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getVisitorLoginTipsInfoAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getVisitorLoginTipsInfoAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // Repeats once with retried true; any outcome of that call is returned.
                return getVisterTipInfo(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Posts the same MAC-only body as the read methods; callers learn the outcome only from the
     * returned element.
     */
    public ReturnDefaultElement postHeartBeat(){
        return postHeartBeat(false);
    }

    /**
     * Each call is one independent POST; nothing here schedules or repeats it beyond the single
     * token retry.
     */
    private ReturnDefaultElement postHeartBeat(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getHeartBeatAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getHeartBeatAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // A heartbeat that gets a 6000-series code is sent twice at most, with the second
                // one going out after the refresh.
                return postHeartBeat(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getAreasAPIAddress.
     */
    public ReturnDefaultElement queryAreas() {
        return queryAreas(false);
    }

    /**
     * Same flow as the other overloads; areas are returned inside the parsed element, and nothing
     * is cached here.
     */
    private ReturnDefaultElement queryAreas(boolean retried) {
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getAreasAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getAreasAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            // Log text names the areas request; queryPhoneAreaList writes the same text.
            APILogUtil.e(TAG,"get areas result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                return queryAreas(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getConfigAPIAddress.
     */
    public ReturnDefaultElement queryConfig() {
        return queryConfig(false);
    }

    /**
     * Each call fetches the config again from the server; no earlier result is reused.
     */
    private ReturnDefaultElement queryConfig(boolean retried) {
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getConfigAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getConfigAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get config result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // Once the refresh returns 0 the config is requested again from the address lookup
                // on.
                return queryConfig(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getHomeRecommendsAPIAddress.
     */
    public ReturnDefaultElement queryHomeRecommends(){
        return queryHomeRecommends(false);
    }

    /**
     * Same MAC-only request, parse and single token retry as the other overloads.
     */
    private ReturnDefaultElement queryHomeRecommends(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getHomeRecommendsAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getHomeRecommendsAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get http result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // The repeat result is returned directly, whatever code it carries.
                return queryHomeRecommends(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getPhoneAreasAPIAddress.
     */
    public ReturnDefaultElement queryPhoneAreaList() {
        return queryPhoneAreaList(false);
    }

    /**
     * Uses its own address getter but writes the same log texts as queryAreas, so those lines
     * alone do not show which of the two failed.
     */
    private ReturnDefaultElement queryPhoneAreaList(boolean retried) {
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getPhoneAreasAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getAreasAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            APILogUtil.e(TAG,"get areas result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // Repeats with retried true; any result of that call ends the chain.
                return queryPhoneAreaList(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }

    /**
     * Public entry for the address from getStartAnnimationAPIAddress; the name is used as it
     * stands.
     */
    public ReturnDefaultElement queryStartAnnimation(){
        return queryStartAnnimation(false);
    }

    /**
     * Same steps as the other overloads; the parsed element is the only output.
     */
    private ReturnDefaultElement queryStartAnnimation(boolean retried){
        ReturnDefaultElement mResultInfo=new ReturnDefaultElement();
        String url=XMediaApiUtil.getStartAnnimationAPIAddress();

        if(TextUtils.isEmpty(url)){
            APILogUtil.e(TAG,"getStartAnnimationAPIAddress fail");
            return mResultInfo;
        }
        JSONObject info=new JSONObject();
        try {
            info.put("mac",XMediaAPIManager.newInstance().getDeviceMac());
        } catch (JSONException e) {

            APILogUtil.e(TAG,"Exception:"+e.getMessage());
            return mResultInfo;
        }

        String param=info.toString();

        XMediaHttpUtil httpUtil=new XMediaHttpUtil(XMediaApiUtil.getUserToken());

        byte[] result= httpUtil.postJsonToServer(url,param.getBytes());
        if(result==null){
            // Log text names the start animation request for this null-reply case.
            APILogUtil.e(TAG,"get start annimation result fail.");
            return mResultInfo;
        }
        XMediaJsonParser parser=new XMediaJsonParser();
        mResultInfo=parser.parse(result);
        if(mResultInfo==null){
            return mResultInfo;
        }
        else if(!retried && (mResultInfo.resultCode==6000||mResultInfo.resultCode==6001||mResultInfo.resultCode==6002)){
            int tmp=APITokenUtils.getInstance().getToken();
            if(tmp==0){
                // Last method of the set; like the others, it repeats at most once after
                // getToken() returns 0.
                return queryStartAnnimation(true);
            }else {
                mResultInfo.resultCode=tmp;
                return mResultInfo;
            }

        }
        return mResultInfo;
    }
}
