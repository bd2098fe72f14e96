/*
 * Spring calls setApplicationContext when it creates this component, and the context and its
 * autowire factory are kept in static fields so that objects Spring does not manage can look up
 * beans or have their properties wired. Each static method reads those fields, so calling one
 * before Spring has set them fails with a NullPointerException.
 */
package com.melmeren.cube.server.util;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 
 * <p>
 * <b>静态获取 ApplicationContext 作用是在常规对象(非 Spring 管理)中，能够访问 Spring 管理的对象。</b>
 * </p>
 *
 */
@Component
public class ContextHolder implements ApplicationContextAware
{

    /**
     * Static, so every instance and every caller shares it; a later setApplicationContext call
     * replaces it.
     */
    private static ApplicationContext appContext = null;

    private static AutowireCapableBeanFactory autowireCapableBeanFactory;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        appContext = applicationContext;
        autowireCapableBeanFactory = applicationContext.getAutowireCapableBeanFactory();
    }

    public ApplicationContext getAppContext()
    {
        return appContext;
    }

    public static ApplicationContext getApplicationContext()
    {
        return appContext;
    }

    /**
     * 方法描述： 创建指定类的对象
     * 
     * @param clazz
     *          指定类的Class对象
     * @param isCheck
     *          是否为该类检查依赖性
     * @return 该类的对象实例
     */
    public static <T> T createBean(Class<T> clazz, boolean isCheck)
    {
        // The fields of the new object are filled by matching property names to bean names, and
        // isCheck is passed as the dependency check flag.
        return (T) autowireCapableBeanFactory.createBean(clazz, AutowireCapableBeanFactory.AUTOWIRE_BY_NAME,
                isCheck);
    }

    /**
     * 方法描述： 为该方法指定类注入属性
     * 
     * @param existingBean
     *          给指定类注入属性
     */
    public static void autowireBeanProperties(Object existingBean)
    {
        // Dependency checking is off, so properties with no bean of the same name are left
        // unchanged.
        autowireCapableBeanFactory.autowireBeanProperties(existingBean, AutowireCapableBeanFactory.AUTOWIRE_BY_NAME,
                false);
    }

    /**
     * <p>
     * 通过类型获得 Bean
     * </p>
     */
    public static <T> Map<String, T> getBeansOfType(Class<T> clazz)
    {
        return appContext.getBeansOfType(clazz);
    }

    /**
     * <p>
     * 通过类型获得 Bean
     * </p>
     */
    public static <T> T getBean(Class<T> clazz)
    {
        // Spring throws if no bean, or more than one bean, matches the type.
        return appContext.getBean(clazz);
    }

    /**
     * <p>
     * 通过名称获取 Bean.
     * </p>
     */
    public static Object getBean(String beanName)
    {
        return appContext.getBean(beanName);
    }


}
