package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaTelkomImp;

/**
 * Telkom相关
 * 
 */
public class APIXMediaTelkom {

    /**
     * Each APIXMediaTelkom owns its own XMediaTelkomImp. Arguments are passed on in declaration
     * order, and the ones marked required are not checked here.
     */
    private XMediaTelkomImp mTelkomImp = new XMediaTelkomImp();

    /**
     * 获取Ahoy用户的IndiHomeID列表 required
     * 
     * @param phone
     *            required
     * @return
     */
    public ReturnDefaultElement getIndiHomeIds(String phone) {
        return mTelkomImp.getIndiHomeIds(phone);
    }

    /**
     * 获取pin码 required
     * 
     * @param phone
     *            required
     * @param indiHomeId
     *            required
     * @return
     */
    public ReturnDefaultElement getPinCode(String phone, String indiHomeId) {
        return mTelkomImp.getPinCode(phone, indiHomeId);
    }

    /**
     * 用户重置密码 required
     * 
     * @param phone
     *            required
     * @param indiHomeId
     *            required
     * @param pin
     *            required
     * @return
     */
    public ReturnDefaultElement resetPassword(String phone, String indiHomeId, String pin) {
        return mTelkomImp.resetPassword(phone, indiHomeId, pin);
    }

    /**
     * 免登录 用户IndiHome ID自动登录
     * 
     * @return
     */
    public ReturnDefaultElement telkomAutoLogin() {
        return mTelkomImp.telkomAutoLogin();
    }

    /**
     * 登录账号 required
     * 
     * @param phone
     *            required
     * @param IndiHomeID
     *            required
     * @return
     */
    public ReturnDefaultElement telkomLogin(String phone, String IndiHomeID, String pin, boolean isSave) {
        // pin and isSave are not described in the javadoc. Both are passed on after phone and
        // IndiHomeID.
        return mTelkomImp.telkomLogin(phone, IndiHomeID, pin, isSave);
    }

}
