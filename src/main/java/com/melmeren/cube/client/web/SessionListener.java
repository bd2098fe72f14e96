/*
 * Listens for HTTP session events; the servlet container calls these two methods when each session
 * is created and destroyed.
 */
package com.melmeren.cube.client.web;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener
{

    /**
     * 新创建一个session
     */
    @Override
    public void sessionCreated(HttpSessionEvent se)
    {

    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se)
    {

    }

}
