/*
 * Plain data for one dialog button: its label, text size and color, highlight choice and a
 * countdown in seconds, which StationCommonDialog's builder reads.
 */
package com.milavan.print.ui.component;

import java.util.HashMap;

public class BeanButton {
	public String name;           // 按钮文案
	public String link;
	public String actionType;
	public boolean enable;
	public String apiName;
	public String apiVersion;
	public String parameters;
	public String actionFeedBack;
	public String utCtrlClicked;
	public HashMap<String, String> utArgs;
    public String buttonTextColor;
    /**
     * Boxed so that null keeps the current style, while true or false picks one of two styles.
     */
    public Boolean highlight;
    public long countDown;  // 自动倒计时, 单位为秒
    public int buttonTextSize;  // 按钮文字大小.
    public long redoValue;

    public BeanButton() {}

    public BeanButton(String name){
        this.name = name;
    }
}
