/*
 * Declares an empty public class with no fields or methods.
 */
package com.eldevan.common.tool;

public class ShareUtil {

}
