/*
 * Drives the /dir2 endpoint through MockMvc against the full application context and the test
 * resources. GET returns path,md5 entries joined by | and, unless /noxml is used, the XML
 * registries as well. POST with fileName returns the named file's text.
 */
package com.af.v4.system.common.mobile.controller;

import static org.hamcrest.Matchers.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.hamcrest.Matcher;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;

// src/test/resources/logic.xml: demo, zero（md5以0开头）, hidden（mobile='false'）
@SpringBootTest
@AutoConfigureMockMvc
class MobileLogicResourceControllerTest {

	@Autowired
	private MockMvc mvc;

	/**
	 * Performs the request and matches the whole response body as one string.
	 */
	private void expect(RequestBuilder request, Matcher<String> matcher) throws Exception {
		mvc.perform(request).andExpect(content().string(matcher));
	}

	@Test
	void listsFilesWithMd5AndXml() throws Exception {
		// The order check requires logic files, then logic.xml, then SQL files, then sql.xml.
		expect(get("/dir2"), stringContainsInOrder("logics/demo.logic,52bb5aa51e9141b5c4b0085b98b87c52|", "|/logic.xml,",
				"|sqls/demo.sql,9c74c63c0a91ee7d8745a7b588919b42|/sql.xml,"));
	}

	@Test
	void listsFilesWithoutXml() throws Exception {
		expect(get("/dir2/noxml"), allOf(containsString("logics/demo.logic,"), containsString("|sqls/demo.sql,"), not(containsString(".xml"))));
	}

	@Test
	void servesFilesAndXml() throws Exception {
		expect(post("/dir2").param("fileName", "logics/demo.logic"), is("return \"demo\";\n"));
		expect(post("/dir2").param("fileName", "sqls/demo.sql"), is("select 1 as demo\n"));
		mvc.perform(get("/dir2"));
		// The XML registry is served whether fileName has a leading slash or not.
		expect(post("/dir2").param("fileName", "logic.xml"), containsString("<logic alias='demo' path='demo.logic' />"));
		expect(post("/dir2").param("fileName", "/sql.xml"), containsString("<sql alias='demo' path='demo.sql' />"));
	}

	@Test
	void leavesOutEntriesNotForMobile() throws Exception {
		// Entries whose mobile attribute is false must not appear in the listing.
		expect(get("/dir2"), not(containsString("hidden")));
	}

	@Test
	void md5IsZeroPadded() throws Exception {
		// This expected hash starts with 0, so a listing that formatted the md5 without leading
		// zeros would fail this match.
		expect(get("/dir2"), containsString("logics/zero.logic,0fe98d7239db229047dd85bd322b7311|"));
	}
}
