/*
 * Represents one user comment, including reply and vote counts and its own replies, and toString
 * renders it for logs. Replies sit in children as further ElementWMComment objects, so a comment
 * and its replies form a tree that toString walks recursively. Counts are held as Strings, while
 * id is an int and createTime is a boxed Long that starts at zero.
 */
package com.tellato.xmedia.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户评论信息类
 */
public class ElementWMComment implements Serializable {
 
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4436007028390442390L;
	
	/**
	 * int id 评论id
	 */
	public int id = 0;
	
    /**
     * String type 赞类型（comment）
     */
	public String type = "";
	
	/**
	 * String assetId 节目id
	 */
	public String assetId = "";
	
	/**
	 * String listSort 显示时间
	 */
	public String listSort = "";
	
	/**
	 * String content 评论内容
	 */
	public String content = "";
	
	/**
	 * String parentId 父节点ID
	 */
	public String parentId = "";
	
	/**
	 * String level 评论等级
	 */
	public String level = "";
	
	/**
	 * String memberId 会员ID
	 */
	public String memberId = "";
	
	/**
	 * String nickName 用户昵称
	 */
	public String nickName = "";
	
	/**
	 * String avatar 用户头像
	 */
	public String avatar = "";
	
	/**
	 * String replyCount 回复次数
	 */
	public String replyCount = "";
	
	/**
	 * String thumbUp 点赞数量
	 */
	public String thumbUp = "";
	
	/**
	 * String thumbDown 点坏数量
	 */
	public String thumbDown = "";
	
	/**
	 * String thumbUpStatus 顶状态
	 */
	public String thumbUpStatus = "";
	
	/**
	 * String thumbDownStatus 坏状态
	 */
	public String thumbDownStatus = "";
	
	/**
	 * ArrayList<ElementWMComment> children 子节点
	 */
	public ArrayList<ElementWMComment> children = null;

	/**
	 * Long createTime 创建时间
	 */
	public Long createTime = 0l;
	
	/**
	 * Writes sixteen "name:value" lines in declaration order, leaving out children, and then adds
	 * the replies if there are any.
	 */
	@Override
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		retVal.append("id:");
		retVal.append(id);
		retVal.append("\n");
		retVal.append("type:");
		retVal.append(type);
		retVal.append("\n");
		retVal.append("assetId:");
		retVal.append(assetId);
		retVal.append("\n");
		retVal.append("listSort:");
		retVal.append(listSort);
		retVal.append("\n");
		retVal.append("content:");
		retVal.append(content);
		retVal.append("\n");
		retVal.append("parentId:");
		retVal.append(parentId);
		retVal.append("\n");
		retVal.append("level:");
		retVal.append(level);
		retVal.append("\n");
		retVal.append("memberId:");
		retVal.append(memberId);
		retVal.append("\n");
		retVal.append("nickName:");
		retVal.append(nickName);
		retVal.append("\n");
		retVal.append("avatar:");
		retVal.append(avatar);
		retVal.append("\n");
		retVal.append("replyCount:");
		retVal.append(replyCount);
		retVal.append("\n");
		retVal.append("thumbUp:");
		retVal.append(thumbUp);
		retVal.append("\n");
		retVal.append("thumbDown:");
		retVal.append(thumbDown);
		retVal.append("\n");
		retVal.append("thumbUpStatus:");
		retVal.append(thumbUpStatus);
		retVal.append("\n");
		retVal.append("thumbDownStatus:");
		retVal.append(thumbDownStatus);
		retVal.append("\n");
		retVal.append("createTime:");		
		retVal.append(createTime);
		retVal.append("\n");
		// children.toString() uses ArrayList's format, which wraps the entries in brackets and
		// separates them with ", ", and each entry calls this same method. A comment with two leaf
		// replies prints "children:[" followed by the first reply's lines, ", ", the second
		// reply's lines and "]", spread over many lines. An empty list prints "children:[]".
		if(null != children){
			retVal.append("children:");
			retVal.append(children.toString());
			retVal.append("\n");
		}
		return retVal.toString();   		
		
	}


}
