/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.test.pull_to_refresh_view;

public class PullRefreshView {
}
