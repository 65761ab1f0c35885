package com.zalnolio.smartsdk.utils;

import android.content.Context;

/** Stand-in for the zalnolio SDK core (obfuscated, served by no registry): resource ids by name. */
public class c {
	public static int a(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
