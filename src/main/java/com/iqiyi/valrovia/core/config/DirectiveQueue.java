/*
 * Keeps one process-wide object that holds the application context, its own Volley request queue,
 * a busy flag and a list of pending VoiceDirective values. getInstance creates it lazily with
 * double-checked locking on the volatile field.
 */
package com.iqiyi.valrovia.core.config;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class DirectiveQueue {
	private static volatile DirectiveQueue instance;
	private Context context;
	private final RequestQueue requestQueue;
	private boolean busy = false;
	private List<VoiceDirective> pendingDirectives = new ArrayList<VoiceDirective>();

	/**
	 * The constructor is public, so callers can also build separate instances beside the shared
	 * one.
	 */
	public DirectiveQueue(Context context) {
		this.context = context.getApplicationContext();
		requestQueue = Volley.newRequestQueue(context);
	}

	public synchronized void enqueue(VoiceDirective directive) {
	}

	public static DirectiveQueue getInstance(Context context) {
		if (instance == null) {
			synchronized (DirectiveQueue.class) {
				if (instance == null) instance = new DirectiveQueue(context);
			}
		}
		return instance;
	}
}
