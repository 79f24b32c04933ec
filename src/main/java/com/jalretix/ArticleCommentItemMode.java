package com.jalretix;

/**
 * Comment row of the article detail list; type is 2 when quot names a user, otherwise 0.
 */
public class ArticleCommentItemMode extends ArticleMode implements Cloneable {
	public int type;
	public CommentQuot quot;
	public int position;

	public ArticleCommentItemMode() {
		super(2);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
