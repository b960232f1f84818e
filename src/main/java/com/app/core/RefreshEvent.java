package com.app.core;

/** Posted when junk was cleaned: the home tab drops its scan result and shows the clean state. */
public class RefreshEvent {
}
