/*
 * A class with no members.
 */
package com.cyrerix.shijiedaojia.ui;

public class DialogActivity {
}
