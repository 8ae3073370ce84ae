/*
 * Forwards account device operations to one XMediaDeviceImp per instance, passing arguments and
 * results through unchanged. These cover listing, renaming and remotely removing logged-in
 * devices, screen count queries and reductions, heartbeat checks and remote restart.
 */
package com.tellato.xmedia.acpi;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.requester.XMediaDeviceImp;

/**
 * 账号设备相关接口<br>
 * 接口包含：设备、登录账户设备<br>
 * 
 */
public class APIXMediaDevice {

	private XMediaDeviceImp mDeviceImp = new XMediaDeviceImp();

	/**
	 * 检测心跳
	 * 
	 * @return
	 */
	public ReturnDefaultElement detectHeartbeat() {
		return mDeviceImp.detectHeartbeat();
	}

	/**
	 * 获取已登录设备列表
	 * 
	 * @return
	 */
	public ReturnDefaultElement getLoginDevices() {
		return mDeviceImp.getLoginDevices();
	}

	/**
	 * 获取屏数信息
	 * 
	 * @return
	 */
	public ReturnDefaultElement getScreenInfo() {
		return mDeviceImp.getScreenInfo();
	}

	/**
	 * 减少屏数
	 * 
	 * @return
	 */
	public ReturnDefaultElement reduceScreen() {
		return mDeviceImp.reduceScreen();
	}

	/**
	 * 远程移除某个已登录设备
	 * 
	 * @return
	 */
	public ReturnDefaultElement removeLoginDevice(String id) {
		return mDeviceImp.removeLoginDevice(id);
	}

	/**
	 * 设备重新命名
	 * 
	 * @return
	 */
	public ReturnDefaultElement renameLoginDevice(String id, String name) {
		// The device id and the new name reach XMediaDeviceImp in the same order.
		return mDeviceImp.renameLoginDevice(id, name);
	}

	/**
	 * 远程重启设备
	 * 
	 * @return
	 */
	public ReturnDefaultElement restartDevice(String playTypeId) {
		// Takes a playTypeId rather than a device id and passes it on unchanged.
		return mDeviceImp.restartDevice(playTypeId);
	}

}
