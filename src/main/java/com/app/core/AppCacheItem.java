package com.app.core;

/** A cache row that belongs to one account of a chat app. */
public class AppCacheItem extends CacheItem {
    public String account;
}
