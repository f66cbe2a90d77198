/*
 * Declares a class with no fields or methods.
 */
package com.cyrerix.shijiedaojia.adapter;

public class FragmentAdapter {
}
