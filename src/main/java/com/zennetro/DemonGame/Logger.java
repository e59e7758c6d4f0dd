/*
 * Writes debug log lines under the "UE3" tag. SuppressLogs switches off plain and exception
 * logging together, and nothing here switches them back on. ReportException logs the message, then
 * the full stack trace rendered through a StringWriter.
 */
package com.zennetro.DemonGame;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

class Logger {
	private static final String TextTag = "UE3";
	private static boolean bAllowLogging = true;
	private static boolean bAllowExceptionLogging = true;

	public static void SuppressLogs() {
		bAllowExceptionLogging = bAllowLogging = false;
	}

	public static void LogOut(String InLog) {
		if (bAllowLogging) {
			Log.d(TextTag, InLog);
		}
	}

	public static void ReportException(String InException, Exception InActualError) {
		if (bAllowExceptionLogging) {
			Log.d(TextTag, "EXCEPTION: " + InException + " : " + InActualError.getMessage());
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			InActualError.printStackTrace(pw);
			Log.d(TextTag, "StackTrace:");
			Log.d(TextTag, sw.toString());
		}
	}
}
