/*
 * Exposes account operations (login and registration, verification codes, passwords, device and
 * WeChat binding, receiver addresses, parental controls and profile updates) as thin wrappers.
 * Each one passes its arguments unchanged and in the same order to a single XMediaUserImp and
 * returns its ReturnDefaultElement. No method validates or transforms input here, so required
 * fields and formats are enforced, if at all, by the requester. Some methods take a user token
 * explicitly while others take none, so callers must check each signature.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaUserImp;

/**
 * 用户相关接口
 * 
 */
public class APIXMediaUser {

	/**
	 * One requester per APIXMediaUser, created when the wrapper is constructed and never replaced.
	 */
	private XMediaUserImp mUserImp = new XMediaUserImp();

	/**
	 * 增加用户收件地址
	 * 
	 * @return
	 */
	public ReturnDefaultElement addReceiverAddress() {
		// Takes no address fields; what gets added is decided entirely by XMediaUserImp.
		return mUserImp.addReceiverAddress();
	}

	/**
	 * 生成设备绑定码
	 * 
	 * @return
	 */
	public ReturnDefaultElement bindDevice() {
		return mUserImp.bindDevice();
	}

	/**
	 * 使用绑定码绑定设备
	 * 
	 * @return
	 */
	public ReturnDefaultElement bindDeviceByPhone(String pin, String mac, String type) {
		// pin is the binding code that bindDevice generates, per the comments above; mac and type
		// are forwarded as plain strings with no format check.
		return mUserImp.bindDeviceByPhone(pin, mac, type);
	}

	/**
	 * 检查设备绑定
	 * 
	 * @return
	 */
	public ReturnDefaultElement bindDeviceCheck() {
		return mUserImp.bindDeviceCheck();
	}

	/**
	 * 微信号绑定
	 * 
	 * @return
	 */
	public ReturnDefaultElement bindWechat(String code) {
		return mUserImp.bindWechat(code);
	}

	/**
	 * 验证密码是否匹配(登录用户)
	 * 
	 * @return
	 */
	public ReturnDefaultElement checkPassword(String old_password) {
		return mUserImp.checkPassword(old_password);
	}

	/**
	 * 验证手机或者邮箱验证码
	 * 
	 * required account , code
	 * 
	 * @return
	 */
	public ReturnDefaultElement checkPhoneOrEmailCode(String account, String code) {
		return mUserImp.checkPhoneOrEmailCode(account, code);
	}

	/**
	 * 验证用户是否可用
	 * @param account  邮箱或手机号
	 * @return
	 */
	public ReturnDefaultElement checkUserValid(String account) {
		return mUserImp.checkUserValid(account);
	}

	/**
	 * 抹除账户
	 * 
	 * @return
	 */
	public ReturnDefaultElement deleteAccount() {
		return mUserImp.deleteAccount();
	}

	/**
	 * 删除用户收件地址
	 * 
	 * @return
	 */
	public ReturnDefaultElement deleteReceiverAddress(String addressId) {
		return mUserImp.deleteReceiverAddress(addressId);
	}

	/**
	 * 编辑/设置用户收件地址
	 * 
	 * @return
	 */
	public ReturnDefaultElement editReceiverAddress() {
		return mUserImp.editReceiverAddress();
	}

	/**
	 * 提交错误意见反馈
	 * 
	 * @return
	 */
	public ReturnDefaultElement feedBack(String content) {
		return mUserImp.feedBack(content);
	}

	/**
	 * 获取手机或者邮箱验证码
	 * 
	 * @return
	 */
	public ReturnDefaultElement getPhoneOrEmailCode(String account, String verification_path, int reset_password) {
		// reset_password is an int flag rather than a boolean; the value is passed straight
		// through, so its meaning is defined by XMediaUserImp.
		return mUserImp.getPhoneOrEmailCode(account, verification_path, reset_password);
	}

	/**
	 * 获取ahoy用户PinCode
	 * 
	 * @return
	 */
	public ReturnDefaultElement getPinCode(String telkomPhone) {
		// Takes only a phone number, unlike APIXMediaTelkom.getPinCode, which also needs an
		// IndiHome ID; the two go to different requesters.
		return mUserImp.getPinCode(telkomPhone);
	}

	/**
	 * 获取微信登录结果
	 * 
	 * @return
	 */
	public ReturnDefaultElement getWechatLoginResult(String wechat_ticket) {
		return mUserImp.getWechatLoginResult(wechat_ticket);
	}

	/**
	 * 获取微信登录码 (二维码会直接URL中显示出来，需要自主拼接)
	 * 
	 * @return
	 */
	public ReturnDefaultElement getWechatQRCode() {
		return mUserImp.getWechatQRCode();
	}

	/**
	 * 检查是否使用pin码设备绑定
	 * 
	 * @return
	 */
	public ReturnDefaultElement isBindByPhone() {
		return mUserImp.isBindByPhone();
	}

	/**
	 * 登录
	 * 
	 * @return
	 */
	public ReturnDefaultElement login(String account, String password, boolean telkom, String indihome_id, String pin, String token) {
		// Serves both plain account login and the Telkom flow: telkom, indihome_id and pin are
		// forwarded alongside account and password, so the caller fills whichever set applies.
		return mUserImp.login(account, password, telkom, indihome_id, pin, token);
	}

	/**
	 * 注销
	 * 
	 * @return
	 */
	public ReturnDefaultElement logout() {
		return mUserImp.logout();
	}

	/**
	 * 儿童模式 儿童模式切换为 true 表示为儿童模式 false 成人模式
	 * 
	 * @return
	 */
	public ReturnDefaultElement parentcontrolReport(String pin, String app_id, String device_id, String childrenModel) {
		// childrenModel is a String, so the true/false mode described above is sent as text such
		// as "true" or "false".
		return mUserImp.parentcontrolReport(pin, app_id, device_id, childrenModel);
	}

	/**
	 * 提交（开关安卓电视第三方应用）
	 * 
	 * @return
	 */
	public ReturnDefaultElement postActivityInfo(String androidtv_key) {
		return mUserImp.postActivityInfo(androidtv_key);
	}

	/**
	 * 反馈结果
	 * 
	 * @return
	 */
	public ReturnDefaultElement postActivityResult(String userToken) {
		return mUserImp.postActivityResult(userToken);
	}

	/**
	 * 上报 Firebase 打开次数
	 * 
	 * @return
	 */
	public ReturnDefaultElement postFirebaseOpenRecord(int type) {
		return mUserImp.postFirebaseOpenRecord(type);
	}

	/**
	 * 家长模式是否开启 上报 家长模式是否开启 0 为关闭 1 为开启
	 * 
	 * @return
	 */
	public ReturnDefaultElement postParentLockStatus(int lockStatus) {
		return mUserImp.postParentLockStatus(lockStatus);
	}

	/**
	 * 提交Token
	 * 
	 * @return
	 */
	public ReturnDefaultElement postToken(String token) {
		return mUserImp.postToken(token);
	}

	/**
	 * 生成设备绑定二维码
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryBindDeviceQR() {
		return mUserImp.queryBindDeviceQR();
	}

	/**
	 * 获取用户收件地址
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryReceiverAddress() {
		return mUserImp.queryReceiverAddress();
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public ReturnDefaultElement queryUserInfo() {
		return mUserImp.queryUserInfo();
	}

	/**
	 * 刷新用户的Token
	 * 
	 * @return
	 */
	public ReturnDefaultElement refreshToken(String userToken) {
		return mUserImp.refreshToken(userToken);
	}

	/**
	 * 注册账号
	 * 
	 * @return
	 */
	public ReturnDefaultElement register(String account, String password, String nickname, String avatar, String token, String inviterCode,
			String pin, String verification_code, String verification_path, String verification_account) {
		// All ten values are forwarded by position; since they are all Strings, swapping two still
		// compiles, so keep the order in step with XMediaUserImp.register.
		return mUserImp.register(account, password, nickname, avatar, token, inviterCode, pin, verification_code, verification_path,
				verification_account);
	}

	/**
	 * 用户解绑子设备
	 * 
	 * @return
	 */
	public ReturnDefaultElement unBindDevice(String userToken, String mac) {
		// Not the same as unbindDevice below: this one names a child device by mac and takes the
		// user token explicitly.
		return mUserImp.unBindDevice(userToken, mac);
	}

	/**
	 * 解绑微信号
	 * 
	 * @return
	 */
	public ReturnDefaultElement unBindWechat(String userToken) {
		return mUserImp.unBindWechat(userToken);
	}

	/**
	 * 解绑设备
	 * 
	 * @return
	 */
	public ReturnDefaultElement unbindDevice() {
		// Differs from unBindDevice only in letter case and takes no arguments.
		return mUserImp.unbindDevice();
	}

	/**
	 * 用户信息更新
	 * 
	 * @return
	 */
	public ReturnDefaultElement update(String userToken, String avatar, String nickname, int sex, String birthday, String region, String address,
			String introduction) {
		// sex is an int while birthday is a String; both reach the requester unformatted.
		return mUserImp.update(userToken, avatar, nickname, sex, birthday, region, address, introduction);
	}

	/**
	 * 更新手机或者邮箱
	 * 
	 * @return
	 */
	public ReturnDefaultElement updatePhoneOrEmail(String account, String verification_code) {
		return mUserImp.updatePhoneOrEmail(account, verification_code);
	}

	/**
	 * 更新密码
	 * 
	 * @return
	 */
	public ReturnDefaultElement updatePswByPhoneOrEmail(String account, String verification_code, String newpwd, String oldpwd) {
		// Takes both a verification code and the old password; which one the server requires is
		// not decided here.
		return mUserImp.updatePswByPhoneOrEmail(account, verification_code, newpwd, oldpwd);
	}

	/**
	 * 设置用户头像
	 * 
	 * @return
	 */
	public ReturnDefaultElement updateUserIcon(String iconURL) {
		return mUserImp.updateUserIcon(iconURL);
	}

}
