package com.jalretix;

/**
 * Body row of the article detail list: text or an image URL in message, told apart by type.
 */
public class ArticleDetailContentMode extends ArticleMode implements Cloneable {
	public String message;
	public int type;
	public int position;

	public ArticleDetailContentMode() {
		super(0);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
