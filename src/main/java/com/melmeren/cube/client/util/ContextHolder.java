/*
 * Exposes the Spring application context through a static getter: Spring calls
 * setApplicationContext when it creates this bean, and until then getApplicationContext returns
 * null.
 */
package com.melmeren.cube.client.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component("appContextHolder")
public class ContextHolder implements ApplicationContextAware
{
    
    /**
     * Static so code outside Spring can reach it; each call to setApplicationContext replaces the
     * stored context.
     */
    private static ApplicationContext appContext = null;
    
    public static ApplicationContext getApplicationContext()
    {
        return appContext;
    }
    
    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException
    {
        appContext = context;
    }
    
}
