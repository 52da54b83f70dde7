/*
 * Spring bean holding the alias registry read from sql.xml.
 */
package com.af.v4.system.common.resource.mapper;

import org.springframework.stereotype.Component;

/**
 * Sql资源配置 sql.xml
 */
@Component
public class SqlMapper extends AbstractResourceMapper {

	public SqlMapper() {
		super("sql");
	}
}
