/*
 * Declares a class holding two private reference fields, an Integer count and an Object lock, both
 * null until assigned.
 */
package com.talrero.dnet.module.test;

public class Test {
	private Integer count;

	private Object lock;
}
