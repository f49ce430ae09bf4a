/*
 * Resolves resource IDs from names at run time, so code can reach resources without compile-time R
 * constants. Each method asks the context's Resources for the name under one resource type, inside
 * the context's own package. getIdentifier returns 0 when no resource matches, so callers must
 * check for 0 before using the result.
 */
package com.sy.faxing.overseas.data.sdk;

import android.content.Context;
import android.util.Log;

public class MDResourceUtil {
	/**
	 * name is the bare entry name; e.g. "activity_main" resolves to the layout that
	 * R.layout.activity_main would give.
	 */
	public static int getLayout(Context context, String name){
		// Logs the package name on every layout lookup, which shows which package the names are
		// resolved against.
		Log.i("Res", context.getPackageName());
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
	
	public static int getString(Context context, String name){
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	
	public static int getDrawable(Context context, String name){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	public static int getStyle(Context context, String name){
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
	
	public static int getId(Context context, String name){
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	
	public static int getColor(Context context, String name){
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}
	
	public static int getAttr(Context context, String name) {
		return context.getResources().getIdentifier(name, "attr", context.getPackageName());
	}
	
	public static int getStyleable(Context context, String name) {
		return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
	}
	
	public static int getAnim(Context context, String name) {
		return context.getResources().getIdentifier(name, "anim", context.getPackageName());
	}
	
	public static int getDimen(Context context, String name) {
		return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
	}
}
