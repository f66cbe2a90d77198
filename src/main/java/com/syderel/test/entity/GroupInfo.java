/*
 * Declares a type adding nothing to BaseInfo's inherited members.
 */
package com.syderel.test.entity;

public class GroupInfo extends BaseInfo {
}
