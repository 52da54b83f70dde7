/*
 * Business operation kinds for the Log annotation; only OTHER exists.
 */
package com.af.v4.system.common.log.enums;

/**
 * 业务操作类型
 */
public enum BusinessType {
	OTHER
}
