/*
 * Holds the QR-code follow status code and two accompanying text fields.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class AttentionEntity  implements Serializable {
	public int is_attention;//状态是否关注二维码，1为已经关注，2为尚未关注
	public String weixin_keywords;
	public String weixin_url;
}
