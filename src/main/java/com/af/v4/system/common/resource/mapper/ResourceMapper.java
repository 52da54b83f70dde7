/*
 * Reads a resource file's whole text as UTF-8 from the classpath, under logics/ for LOGIC and
 * under sqls/ for any other type.
 */
package com.af.v4.system.common.resource.mapper;

import com.af.v4.system.common.resource.enums.ResourceType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

/**
 * 读取类路径下的 logics/<path> 或 sqls/<path>
 */
@Component
public class ResourceMapper {

	public String getString(ResourceType resourceType, String name, String path) {
		String folder = resourceType == ResourceType.LOGIC ? "logics/" : "sqls/";
		try {
			return new ClassPathResource(folder + path).getContentAsString(StandardCharsets.UTF_8);
		} catch (IOException e) {
			// The name only labels this error; the path alone selects the file.
			throw new RuntimeException("资源文件不存在: " + resourceType + " " + name, e);
		}
	}
}
