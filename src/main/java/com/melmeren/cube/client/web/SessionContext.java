/*
 * Holds one shared, thread-safe map of HTTP sessions keyed by string, reachable from any class.
 */
package com.melmeren.cube.client.web;

import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

public class SessionContext
{

    public static final ConcurrentHashMap<String, HttpSession> sessionMap = new ConcurrentHashMap<String, HttpSession>();

}
