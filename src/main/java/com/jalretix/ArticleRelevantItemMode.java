package com.jalretix;

/**
 * Related-article row of the article detail list.
 */
public class ArticleRelevantItemMode extends ArticleMode implements Cloneable {
	public int count;
	public int position;

	public ArticleRelevantItemMode() {
		super(1);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
