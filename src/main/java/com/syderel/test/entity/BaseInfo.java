/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.syderel.test.entity;

public class BaseInfo {
}
