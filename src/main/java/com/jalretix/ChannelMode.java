package com.jalretix;

import com.library.mode.BaseMode;

/**
 * Row of ChannelListResolve; no caller reads a field of it.
 */
public class ChannelMode extends BaseMode {

}
