/*
 * Stand-in for the Umeng update SDK: the description of a newer build. There is none, so it
 * holds nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
