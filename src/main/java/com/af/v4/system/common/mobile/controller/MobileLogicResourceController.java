/*
 * Serves mobile clients a manifest of the logic and SQL resources flagged for mobile, each paired
 * with the MD5 of its content, and then returns individual files on request. Both listing
 * endpoints go through getLogicMap/getSqlMap into getMap. getMap filters the entries, hashes each
 * resource's text via resourceMapper and builds a per-type XML listing. That XML is stored in the
 * static xmls map, so getFile returns null for an ".xml" name until a listing of that type has
 * been built.
 */
package com.af.v4.system.common.mobile.controller;

import com.af.v4.system.common.log.annotation.Log;
import com.af.v4.system.common.log.enums.BusinessType;
import com.af.v4.system.common.resource.enums.ResourceType;
import com.af.v4.system.common.resource.mapper.AbstractResourceMapper;
import com.af.v4.system.common.resource.mapper.LogicMapper;
import com.af.v4.system.common.resource.mapper.ResourceMapper;
import com.af.v4.system.common.resource.mapper.SqlMapper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 给手机端提供Logic和Sql资源
 */
@RestController
@RequestMapping("/dir2")
public class MobileLogicResourceController {

	// 获取所有文件及xml（手机端更新时用到）
	// 返回格式 文件路径，文件内容md5<p>
	// "logics/demo.logic,md5|/logic.xml,md5|sqls/demo.sql,md5|/sql.xml,md5"
	@Log(title = "getFiles", businessType = BusinessType.OTHER)
	@GetMapping(produces = "application/json")
	public String getFiles(){
		String result = "";
		result = result + getLogicMap(true);
		result = result + "|" + getSqlMap(true);
		return result;
	}

	// 获取所有文件，不含xml（手机端更新时用到）
	// 返回格式 文件路径，文件内容md5<p>
	// "logics/demo.logic,md5|sqls/demo.sql,md5"
	@Log(title = "getFilesNoXML", businessType = BusinessType.OTHER)
	@GetMapping(value = "/noxml", produces = "application/json")
	public String getFilesNoXML(){
		String result = "";
		// union drops empty parts, so if no logic is flagged for mobile the result is just the SQL
		// part, with no leading "|".
		result = union(result, getLogicMap(false), "|");
		result = union(result, getSqlMap(false), "|");
		return result;
	}
	
	@Log(title = "getFile", businessType = BusinessType.OTHER)
	@PostMapping(produces = "application/json")
	public String getFile(String fileName){
		if (fileName.endsWith(".xml")) {
			// "/logic.xml" yields "logic", the key getMap used when storing that XML.
			String type = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length() - 4);
			return xmls.get(type);
		}

		// Takes the text between the last "/" and the last ".", e.g. "logics/demo.logic" gives
		// "demo".
		String name = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
		AbstractResourceMapper.CommonResource<String> commonResource;
		ResourceType resourceType;
		String mainPath;
		// Any name not ending in "logic" is looked up as SQL.
		if(fileName.endsWith("logic")) {
			commonResource = logicMapper.getValue(name);
			resourceType = ResourceType.LOGIC;
		}else{
			commonResource = sqlMapper.getValue(name);
			resourceType = ResourceType.SQL;
		}
		mainPath = commonResource.getPath();
		// The alias from the mapper, not the requested name, is what resourceMapper is queried
		// with.
		name = commonResource.getAlias();

		return resourceMapper.getString(resourceType, name, mainPath);
	}

	private String getLogicMap(boolean hasXml) {
		Map<String, Map<String, String>> logicmap = logicMapper.getAllMap();
		return getMap(logicmap, "logic", hasXml);
	}
	
	private String getSqlMap(boolean hasXml) {
		Map<String, Map<String, String>> sqlmap = sqlMapper.getAllMap();
		return getMap(sqlmap, "sql", hasXml);
	}
	
	private String getMap(Map<String, Map<String, String>> resourcemap, String type, boolean hasXml) {
		StringBuilder result = new StringBuilder();
		StringBuilder xml = new StringBuilder("<cfg>");
		for(Map.Entry<String,Map<String, String>> entry:resourcemap.entrySet()){
			// Entries whose "mobile" value is missing or anything other than "true" are left out
			// of both the list and the XML.
			if(!"true".equals(entry.getValue().get("mobile")))
				continue;
			if (!result.toString().equals(""))
				result.append("|");
			String file = entry.getKey();
			String path = entry.getValue().get("path");
			ResourceType resourceType;
			if (type.equals("logic")) {
				file = "logics/" + file + ".logic";
				resourceType = ResourceType.LOGIC;
			} else {
				file = "sqls/" + file + ".sql";
				resourceType = ResourceType.SQL;
			}
			
			result.append(file).append(",").append(getMD5(resourceType, entry.getValue().get("name"), path));
			// Strips the "logics/" or "sqls/" prefix, so the XML path reads "demo.logic".
			file = file.substring(file.indexOf("/") + 1);
			xml.append("<").append(type).append(" alias='").append(entry.getKey())
			.append("' path='").append(file).append("' />");
		}
		xml.append("</cfg>");

		// 每次列表都更新xml，getFile给出的xml与所列md5一致
		xmls.put(type, xml.toString());
		
		if(!hasXml) {
			return result.toString();
		}
		
		// A separator is added only if entries were listed; with none, the result is just
		// "/logic.xml,md5".
		if (!result.toString().equals(""))
			result.append("|");
		result.append("/").append(type).append(".xml").append(",").append(getStringMD5(xml.toString()));
		return result.toString();
	}

	private String getMD5(ResourceType resourceType, String name, String path) {
		String str = resourceMapper.getString(resourceType, name, path);
		return getStringMD5(str);
	}

	// Md5 摘要
	private String getStringMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes("UTF-8"));
			// Signum 1 keeps the digest positive, and %032x restores leading zeros that BigInteger
			// drops, so the hash is always 32 hex characters.
			return String.format("%032x", new BigInteger(1, md.digest()));
		} catch (Exception e) {
			// Wraps checked failures, such as an unknown algorithm or encoding, so callers need no
			// throws clause.
			throw new RuntimeException("md5加密失败",e);
		}
	}

	private String union(String str1, String str2, String ch) {
		if(str1 == null || str1.equals("")) 
			return str2;
		if(str2 == null || str2.equals("")) 
			return str1;
		
		return str1 + ch + str2;
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(MobileLogicResourceController.class);

	/**
	 * Static and concurrent because every request rewrites it in getMap while getFile may read it
	 * at the same time.
	 */
	private static final Map<String, String> xmls=new ConcurrentHashMap<>();
	@Autowired private LogicMapper logicMapper;
	@Autowired private SqlMapper sqlMapper;
	@Autowired private ResourceMapper resourceMapper;

}
