/*
 * Carries a current weather reading for one city, with every value stored as a String, and
 * toString renders it as a flat list of lines. No field is parsed or converted here, so units and
 * number formats are whatever the code that fills the object writes in.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;

/**
 * 天气信息类
 */
public class ElementWeather implements Serializable {

	/**
	 * serialVersionUID 
	 */
	private static final long serialVersionUID = -783972066520555180L;
	
	/**
	 * String weatherDate 更新日期
	 */
	public String weatherDate = "";

	/**
	 * String cityName 城市名称
	 */
	public String cityName = "";
	
	/**
	 * String temperature 当前温度（实时温度）
	 */
	public String temperature = "";
	
	/**
	 * String temperatureMin 当前城市最低温度
	 */
	public String temperatureMin = "";
	
	/**
	 * String temperatureMax 当前城市最高温度
	 */
	public String temperatureMax = "";
	
	/**
	 * String humidity 当前城市湿度
	 */
	public String humidity = "";
	
	/**
	 * String weatherMain 当前城市天气
	 */
	public String weatherMain = "";
	
	/**
	 * String weatherDescription 当前城市天气描述
	 */
	public String weatherDescription = "";
	
	/**
	 * String weatherIcon 当前城市天气图片ID(ICO)
	 */
	public String weatherIcon = "";
	
	/**
	 * String clouds 当前多云百分比
	 */
	public String clouds = "";
	
	/**
	 * String windSpeed 当前城市wind（风速）
	 */
	public String windSpeed = "";
	
	/**
	 * String windDirection 当前城市wind（风向）
	 */
	public String windDirection = "";
	
	/**
	 * String pressure 当前气压
	 */
	public String pressure = "";
	
	/**
	 * String rain3h 当前降雨量
	 */
	public String rain3h = "";
	
	/**
	 * String seaLevel 当前城市的海平面气压
	 */
	public String seaLevel = "";
	
	/**
	 * String grndLevel 当前城市的地压
	 */
	public String grndLevel = "";
	
	/**
	 * Produces exactly sixteen lines, one per field in declaration order, each "name:value"
	 * followed by a newline. A freshly created object therefore prints sixteen labels with nothing
	 * after the colon, such as "cityName:".
	 */
	@Override
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		retVal.append("weatherDate:");
		retVal.append(weatherDate);
		retVal.append("\n");
		retVal.append("cityName:");
		retVal.append(cityName);
		retVal.append("\n");
		// Temperatures are appended as given, so a value set to "21.5" appears as
		// "temperature:21.5", with no rounding and no unit added.
		retVal.append("temperature:");		
		retVal.append(temperature);
		retVal.append("\n");
		retVal.append("temperatureMin:");
		retVal.append(temperatureMin);
		retVal.append("\n");
		retVal.append("temperatureMax:");
		retVal.append(temperatureMax);
		retVal.append("\n");
		retVal.append("humidity:");
		retVal.append(humidity);
		retVal.append("\n");
		retVal.append("weatherMain:");
		retVal.append(weatherMain);
		retVal.append("\n");
		retVal.append("weatherDescription:");
		retVal.append(weatherDescription);
		retVal.append("\n");
		retVal.append("weatherIcon:");
		retVal.append(weatherIcon);
		retVal.append("\n");
		retVal.append("clouds:");
		retVal.append(clouds);
		retVal.append("\n");
		retVal.append("windSpeed:");
		retVal.append(windSpeed);
		retVal.append("\n");
		retVal.append("windDirection:");
		retVal.append(windDirection);
		retVal.append("\n");
		retVal.append("pressure:");
		retVal.append(pressure);
		retVal.append("\n");
		// A field set to null appears as "null", because StringBuffer.append writes that text for
		// a null String, while the default empty strings print nothing after the colon.
		retVal.append("rain3h:");
		retVal.append(rain3h);
		retVal.append("\n");
		retVal.append("seaLevel:");
		retVal.append(seaLevel);
		retVal.append("\n");
		retVal.append("grndLevel:");
		retVal.append(grndLevel);
		retVal.append("\n");		
		return retVal.toString();   		
		
	}

}
