/*
 * Plain data holder pairing a cover image URL with a title.
 */
package com.ixvenor.wzb.home;

public class HomeItem {
    public String coverUrl;
    public String title;
}
