package com.r8;

/** A request to reload a weather page. */
public class RefreshArgs {
}
