package net.dorlevik.zhzx;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
