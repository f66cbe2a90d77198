/*
 * Declares a class with no fields or methods; images elsewhere load through ImageLoader.
 */
package com.cyrerix.shijiedaojia.image;

public class AsyncImageLoader {
}
