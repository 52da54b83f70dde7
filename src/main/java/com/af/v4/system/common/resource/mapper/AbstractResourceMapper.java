/*
 * Builds an alias registry from a classpath XML file named after the given type, with one entry
 * per element carrying that same tag name, kept in document order. Each entry holds the alias
 * under name plus the path and mobile attributes. Lookups by alias return only the alias and path.
 */
package com.af.v4.system.common.resource.mapper;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.core.io.ClassPathResource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 资源配置，读取类路径下的 logic.xml 或 sql.xml
 */
public abstract class AbstractResourceMapper {

	// 别名 -> name, path, mobile
	private final Map<String, Map<String, String>> allMap = new LinkedHashMap<>();

	// <cfg><logic alias='demo' path='demo.logic' mobile='true' /></cfg>
	protected AbstractResourceMapper(String type) {
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ClassPathResource(type + ".xml").getInputStream()).getElementsByTagName(type);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element node = (Element) nodes.item(i);
				String alias = node.getAttribute("alias");
				// A repeated alias overwrites the earlier value but keeps the first position,
				// since LinkedHashMap keeps insertion order. Map.of never sees null here, because
				// getAttribute returns a string even for an absent attribute.
				allMap.put(alias, Map.of("name", alias, "path", node.getAttribute("path"), "mobile", node.getAttribute("mobile")));
			}
		} catch (Exception e) {
			// A missing file or a parse failure aborts construction, so a subclass bean cannot
			// exist without its XML.
			throw new RuntimeException("读取" + type + ".xml失败", e);
		}
	}

	public Map<String, Map<String, String>> getAllMap() {
		return allMap;
	}

	public CommonResource<String> getValue(String alias) {
		Map<String, String> item = allMap.get(alias);
		// An unknown alias yields null, not an exception, so callers must check.
		return item == null ? null : new CommonResource<>(alias, item.get("path"));
	}

	public static class CommonResource<T> {

		private final String alias;
		private final String path;

		public CommonResource(String alias, String path) {
			this.alias = alias;
			this.path = path;
		}

		public String getAlias() {
			return alias;
		}

		public String getPath() {
			return path;
		}
	}
}
