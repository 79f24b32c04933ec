package com.jalretix;

import com.library.mode.BaseMode;

import java.util.ArrayList;

public class TypeList extends BaseMode {
	public ArrayList<TypeMode> tm;
}
