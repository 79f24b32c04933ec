/*
 * Builds four parallel static lists once, when the class loads: display names, and normal, pressed
 * and small icon resource ids. Position i in each list describes the same category, so the lists
 * must keep equal length and matching order; each holds 18 entries. The lists are public and
 * mutable, so any code can change them after loading.
 */
package com.jalretix;

import com.quatator.fengrenyuan.R;

import java.util.ArrayList;

public class Category {
	/**
	 * Category labels in display order; a label's position is the index that the three icon lists
	 * use for it.
	 */
	public static ArrayList<String> name = new ArrayList<String>();
	/**
	 * Drawable resource ids boxed as Integer; icon.get(i) belongs to name.get(i).
	 */
	public static ArrayList<Integer> icon = new ArrayList<Integer>();
	/**
	 * Pressed-state drawables, indexed like name.
	 */
	public static ArrayList<Integer> icon_press = new ArrayList<Integer>();
	/**
	 * Small drawables, indexed like name.
	 */
	public static ArrayList<Integer> icon_small = new ArrayList<Integer>();
	static {
		// Append order fixes each category's index; inserting a name here shifts every later index
		// and needs a matching triple in the icon lists.
		name.add("全部分类");
		name.add("手机");
		name.add("摄影");
		name.add("旅行");
		name.add("生活");
		name.add("玩物");
		name.add("文具");
		name.add("数码");
		name.add("周边");
		name.add("笔电");
		name.add("影音");
		name.add("平板");
		name.add("游戏");
		name.add("应用");
		name.add("直播");
		name.add("资讯");
		name.add("沙龙");
		name.add("活动");
		// Each group of three adds the normal, pressed and small icon for the name at the same
		// position; all 18 groups use the category_all drawables, so every category shows the same
		// icons.
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
		icon.add(R.drawable.category_all);
		icon_press.add(R.drawable.category_all_pressed);
		icon_small.add(R.drawable.category_all_small);
	}
}
