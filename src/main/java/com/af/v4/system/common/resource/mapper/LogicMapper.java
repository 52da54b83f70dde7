/*
 * Spring bean holding the alias registry read from logic.xml.
 */
package com.af.v4.system.common.resource.mapper;

import org.springframework.stereotype.Component;

/**
 * Logic资源配置 logic.xml
 */
@Component
public class LogicMapper extends AbstractResourceMapper {

	public LogicMapper() {
		super("logic");
	}
}
