package com.selvanor.kzdriver.trans;

/**
 * 附加内容: 类别 2、3、4 带文件, 其他类别带文字
 */
public class MessageContentInfo {
	/**
	 * mContentType decides whether mContent or the two file-name fields are filled.
	 */
	public int mContentType;
	public String mContent;
	public String mFileName;
	public String mSmallFileName;
}
