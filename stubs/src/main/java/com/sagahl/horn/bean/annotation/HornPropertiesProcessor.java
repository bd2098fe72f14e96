/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.bean.annotation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessorAdapter;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Sets the fields annotated with HornBeanProperties (static ones too) from the settings file, before
 * any init method runs. A JVM system property of the same name wins over the file; an absent key
 * leaves the field as it is.
 */
public class HornPropertiesProcessor extends InstantiationAwareBeanPostProcessorAdapter {

	private final Properties settings;

	public HornPropertiesProcessor(Resource location) throws IOException {
		settings = PropertiesLoaderUtils.loadProperties(location);
	}

	public String getProperty(String key, String def) {
		return System.getProperty(key, settings.getProperty(key, def));
	}

	@Override
	public boolean postProcessAfterInstantiation(final Object bean, String beanName) throws BeansException {
		ReflectionUtils.doWithFields(bean.getClass(), new ReflectionUtils.FieldCallback() {
			public void doWith(Field field) throws IllegalAccessException {
				HornBeanProperties annotation = field.getAnnotation(HornBeanProperties.class);
				String value = annotation == null ? null : getProperty(annotation.value(), null);
				if (value != null) {
					ReflectionUtils.makeAccessible(field);
					field.set(bean, value);
				}
			}
		});
		return true;
	}
}
